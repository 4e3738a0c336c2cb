// Stand-in for Minecraft 1.21.1's Slot: one container slot placed in a menu.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /**
     * Empty in this stub, unlike Minecraft's Slot, which takes how many items copy has beyond
     * original and, when that is above zero, passes copy and that count to an
     * onQuickCraft(ItemStack, int) hook that subclasses override.
     */
    public void onQuickCraft(ItemStack original, ItemStack copy) {
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    /** Takes up to count (at most decrement) when the player may pick it up. */
    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        if (!mayPickup(player)) return Optional.empty();
        if (!allowModification(player) && decrement < getItem().getCount()) return Optional.empty();
        ItemStack removed = remove(Math.min(count, decrement));
        if (removed.isEmpty()) return Optional.empty();
        if (getItem().isEmpty()) set(ItemStack.EMPTY);
        return Optional.of(removed);
    }

    /** Puts up to count of the stack in when it may be placed; returns what is left. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack current = getItem();
        int n = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (n <= 0) return stack;
        if (current.isEmpty()) {
            set(stack.split(n));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(n);
            current.grow(n);
            set(current);
        }
        return stack;
    }
}
