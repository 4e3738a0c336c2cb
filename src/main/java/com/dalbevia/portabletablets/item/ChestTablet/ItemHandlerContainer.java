package com.dalbevia.portabletablets.item.ChestTablet;

import com.dalbevia.portabletablets.item.EnchantingTablet.ItemHandlerSubContainer;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Exposes all of the handler's slots as a container, refusing whatever the handler refuses.
 */
public class ItemHandlerContainer extends ItemHandlerSubContainer {
    private final ItemStackHandler handler;

    public ItemHandlerContainer(ItemStackHandler handler, ItemStack tablet) {
        super(handler, 0, handler.getSlots());
        this.handler = handler;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return handler.isItemValid(slot, stack);
    }
}
