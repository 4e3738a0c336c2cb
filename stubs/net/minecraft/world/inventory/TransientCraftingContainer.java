// Stand-in for Minecraft 1.21.1's TransientCraftingContainer: a grid that tells its menu of every change.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        addListener(menu::slotsChanged);
    }
}
