/*
 * Presents a window of an ItemStackHandler as a vanilla Container. Container slot i reads and
 * writes handler slot start + i, so with start 1 and size 2, slots 0 and 1 map to handler slots 1
 * and 2. Reads, removals and clears all go straight to the handler, and stillValid always allows
 * access.
 */
package com.dalbevia.portabletablets.item.EnchantingTablet;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ItemHandlerSubContainer implements Container {
    private final ItemStackHandler handler;
    /**
     * start + size must not exceed the handler's slot count, because indexes are passed on without
     * a range check.
     */
    private final int start, size;

    public ItemHandlerSubContainer(ItemStackHandler handler, int start, int size){
        this.handler = handler; this.start = start; this.size = size;
    }

    @Override public int getContainerSize() { return size; }
    @Override public boolean isEmpty() {
        for (int i = 0; i < size; i++) if (!handler.getStackInSlot(start + i).isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) { return handler.getStackInSlot(start + slot); }
    /**
     * Extracts for real, since the simulate flag is false.
     */
    @Override public ItemStack removeItem(int slot, int amount) { return handler.extractItem(start + slot, amount, false); }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = handler.getStackInSlot(start + slot); handler.setStackInSlot(start + slot, ItemStack.EMPTY); return s;
    }
    @Override public void setItem(int slot, ItemStack stack) { handler.setStackInSlot(start + slot, stack); }
    /**
     * A stack grown or shrunk in place is written back by setting the first slot to the stack it
     * holds, which makes the handler save all of its slots.
     */
    @Override public void setChanged() { handler.setStackInSlot(start, handler.getStackInSlot(start)); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { for (int i = 0; i < size; i++) handler.setStackInSlot(start + i, ItemStack.EMPTY); }
}
