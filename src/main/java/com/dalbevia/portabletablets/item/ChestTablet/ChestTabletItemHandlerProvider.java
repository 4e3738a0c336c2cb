/*
 * Item handler for a chest tablet stack that refuses empty stacks, any chest tablet, and any stack
 * with the same item and components as the tablet that owns the handler, so a tablet cannot be
 * stored inside itself.
 */
package com.dalbevia.portabletablets.item.ChestTablet;

import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;

import net.minecraft.world.item.ItemStack;

public class ChestTabletItemHandlerProvider extends TabletItemHandlerProvider {
    private final ItemStack owner;

    public ChestTabletItemHandlerProvider(ItemStack stack, int size, String nbtKey) {
        super(stack, size, nbtKey);
        this.owner = stack;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // REJECT if not a valid stack
        if (stack.isEmpty()) return false;

        // Reject any tablets
        if (stack.getItem() instanceof ChestTabletItem) return false;

        if (ItemStack.isSameItemSameComponents(stack, owner)) {
            return false;
        }
        return true;
    }

}
