// Stand-in for Minecraft 1.21.1's ShapelessRecipe: matches when the grid holds exactly these items, anywhere.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapelessRecipe(ItemStack result, List<Item> ingredients) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // This matches plain items by removal; each of the game's ingredients may accept several
        // items.
        List<Item> left = new ArrayList<>(ingredients);
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty() && !left.remove(stack.getItem())) return false;
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }
}
