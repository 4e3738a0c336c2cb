// Stand-in for Minecraft 1.21.1's RecipeType: the kinds of recipe the mod looks up.
package net.minecraft.world.item.crafting;

/**
 * This is a final class here; the game's RecipeType is a registered interface.
 */
public final class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("crafting");
    public static final RecipeType<AbstractCookingRecipe> SMELTING = new RecipeType<>("smelting");
    public static final RecipeType<AbstractCookingRecipe> BLASTING = new RecipeType<>("blasting");
    public static final RecipeType<AbstractCookingRecipe> SMOKING = new RecipeType<>("smoking");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
