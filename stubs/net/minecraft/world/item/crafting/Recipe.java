// Stand-in for Minecraft 1.21.1's Recipe: matches an input and makes a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I extends RecipeInput> {
    boolean matches(I input, Level level);

    ItemStack assemble(I input, HolderLookup.Provider registries);

    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeType<?> getType();
}
