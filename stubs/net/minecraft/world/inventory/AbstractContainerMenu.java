// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: slots, data slots, the cursor stack, clicks and sync to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int QUICKCRAFT_HEADER_START = 0;
    public static final int QUICKCRAFT_HEADER_CONTINUE = 1;
    public static final int QUICKCRAFT_HEADER_END = 2;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private int quickcraftType;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new LinkedHashSet<>();
    /** The client's copy of this menu, which broadcastChanges keeps in step (null on the client). */
    public AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The stand-in's own helper for its menus: the three rows of the player's main inventory, then the hotbar 58 pixels below the top row. */
    void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Nothing to keep: broadcastChanges sends the cursor to the client every time. */
    public void setRemoteCarried(ItemStack stack) {
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Within 8 blocks of the block the menu was opened at (always, when it has none). */
    protected static boolean stillValid(ContainerLevelAccess access, Player player) {
        // Checks only the 8-block distance, whereas the game's version also takes a block and
        // fails once that block is gone.
        return access.evaluate((level, pos) -> player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0).orElse(true);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    /** On the server, a stack left on the cursor goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.level().isClientSide) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Copies every slot, data slot and the cursor to the client's menu. */
    public void broadcastChanges() {
        // The game sends only the slots and data that changed since the last send and tells the
        // menu's listeners; this writes every value straight into the remote menu.
        if (remote == null) return;
        for (int i = 0; i < Math.min(slots.size(), remote.slots.size()); i++) remote.slots.get(i).set(slots.get(i).getItem().copy());
        for (int i = 0; i < Math.min(dataSlots.size(), remote.dataSlots.size()); i++) remote.dataSlots.get(i).set(dataSlots.get(i).get());
        remote.setCarried(carried.copy());
    }

    public static int getQuickcraftHeader(int button) {
        return button & 3;
    }

    public static int getQuickcraftType(int button) {
        return button >> 2 & 3;
    }

    public static int getQuickcraftMask(int header, int type) {
        return header & 3 | (type & 3) << 2;
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_CRAFT) {
            quickCraft(slotId, button);
            return;
        }
        if (quickcraftStatus != 0) {
            resetQuickCraft();
            return;
        }
        // Only PICKUP and QUICK_MOVE act below; SWAP, CLONE, THROW and PICKUP_ALL do nothing, and
        // slot -999, which drops the cursor in the game, is just ignored.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.PICKUP) {
            pickup(slot, button, player);
        } else if (clickType == ClickType.QUICK_MOVE && slot.mayPickup(player)) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
        }
    }

    /** Left click takes or places all, right click half or one; different stacks swap. */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack held = slot.getItem();
        if (held.isEmpty()) {
            if (!carried.isEmpty()) setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? held.getCount() : (held.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                // Only reached when the slot accepts the cursor stack; when it refuses, as a
                // result slot does, the game still pulls a matching stack onto the cursor, which
                // never happens here.
                if (ItemStack.isSameItemSameComponents(held, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    setCarried(held);
                }
            }
        }
        slot.setChanged();
    }

    /** Dragging: start, then each slot passed over, then the cursor spread evenly (or one each) over them. */
    private void quickCraft(int slotId, int button) {
        int header = getQuickcraftHeader(button);
        if (header == QUICKCRAFT_HEADER_START) {
            // Any type starts a drag here, whereas the game allows type 2, a full stack per slot,
            // only for players with infinite materials; here type 2 places one per slot like type
            // 1.
            quickcraftType = getQuickcraftType(button);
            quickcraftStatus = 1;
            quickcraftSlots.clear();
        } else if (quickcraftStatus != 1) {
            resetQuickCraft();
        } else if (header == QUICKCRAFT_HEADER_CONTINUE) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            boolean fits = slot.getItem().isEmpty() || ItemStack.isSameItemSameComponents(slot.getItem(), carried);
            if (!carried.isEmpty() && fits && slot.mayPlace(carried) && canDragTo(slot) && carried.getCount() > quickcraftSlots.size()) {
                quickcraftSlots.add(slot);
            }
        } else {
            int each = quickcraftSlots.isEmpty() ? 0 : quickcraftType == 0 ? carried.getCount() / quickcraftSlots.size() : 1;
            for (Slot slot : quickcraftSlots) {
                int n = Math.min(each, slot.getMaxStackSize(carried) - slot.getItem().getCount());
                if (n <= 0) continue;
                slot.set(carried.copyWithCount(slot.getItem().getCount() + n));
                carried.shrink(n);
            }
            resetQuickCraft();
        }
    }

    private void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    /** Merges into matching stacks in [start, end) first, then into the first empty slot that accepts it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                    if (n > 0) {
                        there.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** The stand-in's own helper for its menus: shift-click between the menu's own first slots [0, split) and the player's slots after them. */
    ItemStack quickMoveBetween(int index, int split) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        boolean moved = index < split ? moveItemStackTo(stack, split, slots.size(), true) : moveItemStackTo(stack, 0, split, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}
