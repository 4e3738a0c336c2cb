// Stand-in for Minecraft 1.21.1's AbstractCookingRecipe: one input item cooked into a result by a furnace type.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * There is no cooking time or experience here, unlike the game's cooking recipes.
 */
public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final RecipeType<?> type;
    private final Item ingredient;
    private final ItemStack result;

    protected AbstractCookingRecipe(RecipeType<?> type, Item ingredient, ItemStack result) {
        this.type = type;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return input.item().is(ingredient);
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }
}
