package com.dalbevia.portabletablets.item.ChestTablet;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu slot that refuses empty stacks, any chest tablet, and any stack with the same item and
 * components as the owning tablet.
 */
public class NoChestTabletSlot extends Slot {
    private final ItemStack ownerTablet;

    public NoChestTabletSlot(Container container, int index, int x, int y, ItemStack ownerTablet) {
        super(container, index, x, y);
        this.ownerTablet = ownerTablet;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (stack.isEmpty()) return false;

        //Prevent ChestTabletItem from being placed in the tablet
        if (stack.getItem() instanceof ChestTabletItem) return false;

        //Prevents this tablet itself from being placed in the tablet
        if (!ownerTablet.isEmpty() && ItemStack.isSameItemSameComponents(stack, ownerTablet)) return false;

        return true;
    }
}
