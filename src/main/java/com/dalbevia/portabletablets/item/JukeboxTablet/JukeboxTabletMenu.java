/*
 * Container menu for the jukebox tablet. It holds 27 tablet slots backed by the tablet's item
 * handler, followed by 27 main inventory slots and 9 hotbar slots. Two data slots mirror the
 * tablet's on flag and locked slot to the client, and the server refreshes them from the live
 * stack on every broadcastChanges. The tablet slots read these values to refuse taking from or
 * placing into the locked slot while the jukebox is on. Button 0 toggles the jukebox, clears its
 * playback fields and stops sound when turning off. Shift-clicks move tablet stacks to the player
 * and move only jukebox-playable items into the tablet.
 */
package com.dalbevia.portabletablets.item.JukeboxTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModMenuTypes;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class JukeboxTabletMenu extends AbstractContainerMenu {

    public final ItemStack tablet;
    private final int slotIndexInInventory;

    /**
     * Values are synced as ints: on holds 1 or 0, and locked holds a tablet slot index or -1.
     */
    private final DataSlot on = DataSlot.standalone();
    private final DataSlot locked = DataSlot.standalone();
    private final Inventory playerInv;

    public boolean isOnClientOrServer() {
        return on.get() == 1;
    }

    public static int getLockedSlot(ItemStack stack) {
        CompoundTag tag = TabletData.read(stack);
        if (tag == null) return -1;
        // Returns -1 when the key is absent, whereas JukeboxTabletItem.getLockedSlot returns 0 in
        // that case.
        return tag.contains("LockedSlot") ? tag.getInt("LockedSlot") : -1;
    }

    public int getLockedSlotData() {
        return locked.get();
    }

    /**
     * Menu index ranges with exclusive ends are 0–26 for the tablet, 27–53 for the main inventory
     * and 54–62 for the hotbar. These hold only if the handler was present and all 27 tablet slots
     * were added.
     */
    private static final int TABLET_SLOTS = JukeboxTabletItem.SIZE;
    private static final int PLAYER_INV_START = TABLET_SLOTS;
    private static final int PLAYER_INV_END = PLAYER_INV_START + 27;
    private static final int HOTBAR_START = PLAYER_INV_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    /**
     * Each tablet slot reads the menu's synced values, so the client and the server apply the same
     * lock.
     */
    public static class LockedSlotItemHandler extends SlotItemHandler {
        private final JukeboxTabletMenu menu;
        private final int internalIndex;

        public LockedSlotItemHandler(JukeboxTabletMenu menu, IItemHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
            this.menu = menu;
            this.internalIndex = index;
        }

        @Override
        public boolean mayPickup(Player player) {
            // While the jukebox is on, the slot whose index equals the locked value is frozen. For
            // example, locked = 4 blocks the fifth tablet slot.
            if (menu.isOnClientOrServer() && menu.getLockedSlotData() == internalIndex) return false;
            return super.mayPickup(player);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            if (menu.isOnClientOrServer() && menu.getLockedSlotData() == internalIndex) return false;
            // Accepts only stacks with the jukebox-playable component and skips the handler's own
            // placement check.
            return stack.has(DataComponents.JUKEBOX_PLAYABLE);
        }
    }

    public JukeboxTabletMenu(int id, Inventory inv, int slotIndexInInventory) {
        super(ModMenuTypes.JUKEBOX_TABLET.get(), id);
        this.slotIndexInInventory = slotIndexInInventory;
        // The exact stack instance is kept because stillValid compares by identity.
        this.tablet = inv.getItem(slotIndexInInventory);
        this.playerInv = inv;

        // Tablet 9x3 inventory (27 slots)
        TabletItemHandlerProvider.get(tablet).ifPresent(handler -> {
            int idx = 0;
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 9; ++col) {
                    int baseY = 17;
                    // Slots are spaced 18 px apart from (8, 17), so idx = col + row * 9 follows
                    // the handler's slot order.
                    addSlot(new LockedSlotItemHandler(this, handler, idx, 8 + col * 18, baseY + row * 18));
                    ++idx;
                }
            }
        });

        // Player Inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9–35 form the main grid, and 0–8 are the hotbar.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Player Hotbar
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, 142));
        }

        addDataSlot(on);
        addDataSlot(locked);
        // On the client these starting values are overwritten by the server's through data-slot
        // sync.
        on.set(JukeboxTabletItem.isOn(tablet) ? 1 : 0);
        locked.set(JukeboxTabletItem.getLockedSlot(tablet));
    }

    @Override
    public boolean stillValid(Player player) {
        // The tablet slots edit this very stack, so the menu closes once it leaves its slot.
        ItemStack current = player.getInventory().getItem(slotIndexInInventory);
        return current == tablet && current.getItem() instanceof JukeboxTabletItem;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button 0 is the power toggle, and any other id falls through to the default handling.
        if (id == 0) {
            ItemStack current = player.getInventory().getItem(slotIndexInInventory);
            if (current.getItem() instanceof JukeboxTabletItem) {
                // Reads the live stack in the slot rather than the cached tablet field.
                boolean newState = !JukeboxTabletItem.isOn(current);

                JukeboxTabletItem.setOn(current, newState);
                JukeboxTabletItem.setRemainingTicks(current, 0);

                // Both branches clear the sound, start time, length and lock, so each toggle
                // starts from a clean state. Only turning off also stops sound that is already
                // playing.
                if (newState) {
                    JukeboxTabletItem.setSoundId(current, "");
                    JukeboxTabletItem.setStartedTime(current, 0L);
                    JukeboxTabletItem.setLengthTicks(current, 0);
                    JukeboxTabletItem.clearLockedSlot(current);
                } else {
                    JukeboxTabletItem.setSoundId(current, "");
                    JukeboxTabletItem.setStartedTime(current, 0L);
                    JukeboxTabletItem.setLengthTicks(current, 0);
                    JukeboxTabletItem.clearLockedSlot(current);

                    // Stop playback when toggling OFF
                    JukeboxTabletPlaybackManager.forceStopForEmitter(player, current);
                }

                // Pushes the new state to the client at once so the slot lock matches on both
                // sides.
                on.set(newState ? 1 : 0);
                locked.set(JukeboxTabletItem.getLockedSlot(current));
                broadcastChanges();
                return true;
            }
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public void broadcastChanges() {
        // If the tablet has left its slot, this reports off and unlocked so that no tablet slot
        // stays blocked.
        ItemStack current = playerInv.getItem(slotIndexInInventory);
        if (current.getItem() instanceof JukeboxTabletItem) {
            on.set(JukeboxTabletItem.isOn(current) ? 1 : 0);
            locked.set(JukeboxTabletItem.getLockedSlot(current));
        } else {
            on.set(0);
            locked.set(-1);
        }
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            ItemStack copy = stackInSlot.copy();

            if (index < TABLET_SLOTS) {
                // TABLET -> PLAYER: Move Whole Stack
                if (!this.moveItemStackTo(stackInSlot, PLAYER_INV_START, HOTBAR_END, true)) {
                    return ItemStack.EMPTY;
                }
                // Receives the stack before and after the move so the slot can react to the amount
                // removed.
                slot.onQuickCraft(stackInSlot, copy);
            } else {
                // PLAYER -> TABLET: only jukebox-playable items
                if (stackInSlot.has(DataComponents.JUKEBOX_PLAYABLE)) {
                    if (!this.moveItemStackTo(stackInSlot, 0, TABLET_SLOTS, false)) {
                        return ItemStack.EMPTY;
                    }
                } else {
                    // Non-playable items stay where they are, and returning EMPTY ends the
                    // shift-click.
                    return ItemStack.EMPTY;
                }
            }

            // moveItemStackTo shrinks stackInSlot in place, so an empty remainder clears the slot.
            if (stackInSlot.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            slot.onTake(player, stackInSlot);
            // A non-empty result lets the caller repeat the quick move while the slot still holds
            // the same item.
            return copy;
        }
        return ItemStack.EMPTY;
    }

    public boolean isOnClient() {
        // Reads the synced value, so on the client it reflects the server's last broadcast.
        return this.on.get() == 1;
    }
}
