/*
 * Server and client container for the smelting tablet. It has three tablet slots backed by the
 * tablet's item handler, then the 36 main-inventory and hotbar slots, plus five data slots that
 * mirror the tablet's burn, cook and mode values to the screen. The tablet is found by its
 * inventory index: broadcastChanges and clickMenuButton re-read that index instead of trusting the
 * captured stack, and they refresh the handler so writes made by the ticker are seen. Mode buttons
 * from the screen arrive in clickMenuButton, which empties the input and result slots and resets
 * cook progress before it switches.
 */
package com.dalbevia.portabletablets.item.SmeltingTablet;

import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModMenuTypes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class SmeltingTabletMenu extends AbstractContainerMenu {

    /**
     * Captured once at construction; stillValid compares the slot's stack to it by identity.
     */
    public final ItemStack tablet; // live tablet (server uses for mode & progress)

    // Store which slot the tablet occupies in the player's inventory (main inv index or offhand 40)
    private final int slotIndexInInventory;
    private final Inventory playerInv;
    /**
     * The provider's handler is cast to ItemStackHandler; when it is absent, the three tablet
     * slots are not added.
     */
    private final ItemStackHandler tabletHandler; // may be null if cap missing

    /**
     * Standalone data slots hold plain ints that container sync sends to the client, and the
     * screen reads them through the accessors below.
     */
    private final DataSlot burn = DataSlot.standalone();
    private final DataSlot burnTotal = DataSlot.standalone();
    private final DataSlot cook = DataSlot.standalone();
    private final DataSlot cookTotal = DataSlot.standalone();
    private final DataSlot mode = DataSlot.standalone();

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;

    public SmeltingTabletMenu(int id, Inventory inv, int slot) {
        super(ModMenuTypes.SMELTING_TABLET.get(), id);
        this.slotIndexInInventory = slot;
        this.playerInv = inv;
        this.tablet = inv.getItem(slot);
        this.tabletHandler = (ItemStackHandler) TabletItemHandlerProvider.get(tablet).orElse(null);

        if (tabletHandler != null) {
            // Alias for this menu, used inside the anonymous slot classes below.
            SmeltingTabletMenu self = this;
            // Inputs can't accept another tablet (and never itself)
            this.addSlot(new SlotItemHandler(tabletHandler, SLOT_INPUT, 56, 17) {
                @Override public boolean mayPlace(ItemStack s) { return !self.isBlocked(s); }
            });
            this.addSlot(new SlotItemHandler(tabletHandler, SLOT_FUEL, 56, 53) {
                @Override public boolean mayPlace(ItemStack s) { return !self.isBlocked(s); }
            });
            // Output always deny input
            this.addSlot(new SlotItemHandler(tabletHandler, SLOT_RESULT, 116, 35) {
                // Items only leave this slot; the ticker fills it through the handler directly.
                @Override public boolean mayPlace(ItemStack s) { return false; }
            });
        }
        // player inventory
        for (int row=0; row<3; row++)
            for (int col=0; col<9; col++)
                this.addSlot(new Slot(inv, col + row*9 + 9, 8 + col*18, 84 + row*18));
        // The main rows use container indices 9 to 35 and the hotbar uses 0 to 8; added after the
        // three tablet slots, they take menu indices 3 to 38, which quickMoveStack relies on.
        for (int col=0; col<9; col++)
            this.addSlot(new Slot(inv, col, 8 + col*18, 142));

        // Registration order fixes each data slot's sync index, so both sides must add them in
        // this order.
        this.addDataSlot(burn);
        this.addDataSlot(burnTotal);
        this.addDataSlot(cook);
        this.addDataSlot(cookTotal);
        this.addDataSlot(mode);

        // Seeds the data slots so the first sync already carries the tablet's values.
        syncFromStack();
    }

    /**
     * Refuses a stack when it is empty, equals the open tablet in item and components, or is any
     * tablet from this mod.
     */
    private boolean isBlocked(ItemStack stack) {
        if (stack.isEmpty()) return true;
        if (ItemStack.isSameItemSameComponents(stack, tablet)) return true;
        return isAnyPortableTablet(stack);
    }

    private static boolean isAnyPortableTablet(ItemStack stack) {
        var key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Matches by registry name: any item in the portabletablets namespace whose path ends in
        // _tablet, for example portabletablets:smelting_tablet.
        return key != null && key.getNamespace().equals("portabletablets") && key.getPath().endsWith("_tablet");
    }

    /**
     * Copies the captured tablet's counters into the data slots. When the stack is not a smelting
     * tablet, it uses zeros with a cook total of 200, so the screen's ratio still has a non-zero
     * divisor.
     */
    private void syncFromStack() {
        if (tablet.getItem() instanceof SmeltingTabletItem) {
            burn.set(SmeltingTabletItem.getBurnTime(tablet));
            burnTotal.set(SmeltingTabletItem.getBurnTotal(tablet));
            cook.set(SmeltingTabletItem.getCookTime(tablet));
            cookTotal.set(SmeltingTabletItem.getCookTotal(tablet));
            mode.set(SmeltingTabletItem.getMode(tablet).id);
        } else {
            burn.set(0); burnTotal.set(0); cook.set(0); cookTotal.set(200); mode.set(0);
        }
    }

    @Override
    public void broadcastChanges() {
        // live-read the current stack instead of the stale captured one
        ItemStack current = playerInv.getItem(slotIndexInInventory);
        if (current.getItem() instanceof SmeltingTabletItem) {
            // make sure the handler sees the current stack
            if (tabletHandler instanceof TabletItemHandlerProvider provider) {
                provider.refreshFromStack();
            }

            burn.set(SmeltingTabletItem.getBurnTime(current));
            burnTotal.set(SmeltingTabletItem.getBurnTotal(current));
            cook.set(SmeltingTabletItem.getCookTime(current));
            cookTotal.set(SmeltingTabletItem.getCookTotal(current));
            mode.set(SmeltingTabletItem.getMode(current).id);
        } else {
            burn.set(0); burnTotal.set(0); cook.set(0); cookTotal.set(200); mode.set(0);
        }
        // The data slots are set before super.broadcastChanges, which compares them with the
        // values last sent and sends the ones that changed.
        super.broadcastChanges();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The ticker writes the tablet through another handler, so re-read it before the click too.
        if (tabletHandler instanceof TabletItemHandlerProvider provider) provider.refreshFromStack();
        super.clicked(slotId, button, clickType, player);
    }

    @Override public boolean stillValid(Player player) {
        ItemStack current = player.getInventory().getItem(slotIndexInInventory);
        // The menu stays open only while that index holds the very stack object captured at
        // construction, and it is still a smelting tablet.
        return current == tablet && current.getItem() instanceof SmeltingTabletItem;
    }

    // Inventory GUI buttons: change mode
    @Override
    public boolean clickMenuButton(Player player, int id) {
        var inv = player.getInventory();
        ItemStack current = inv.getItem(slotIndexInInventory);
        // Rejects the button when the slot no longer holds a smelting tablet.
        if (!(current.getItem() instanceof SmeltingTabletItem)) return false;

        // The screen's squares send ids 0, 1 and 2; byId turns any other id into FURNACE.
        var newMode = SmeltingTabletMode.byId(id);
        var oldMode = SmeltingTabletItem.getMode(current);
        // Picking the current mode leaves the items and the progress untouched.
        if (newMode == oldMode) return true;

        // Eject input and result back to the player
        TabletItemHandlerProvider.get(current).ifPresent(h -> {
            ejectSlotToPlayer(player, h, SLOT_INPUT);
            ejectSlotToPlayer(player, h, SLOT_RESULT);
        });

        // Reset progress
        SmeltingTabletItem.setCookTime(current, 0);
        // The ticker overwrites this with the mode's own total on its next pass.
        SmeltingTabletItem.setCookTotal(current, 200);
        SmeltingTabletItem.setMode(current, newMode);

        // Setting the data slot and then broadcasting pushes the new mode to the client at once.
        mode.set(newMode.id);
        broadcastChanges();
        return true;
    }

    private static void ejectSlotToPlayer(Player player, IItemHandler h, int slot) {
        var s = h.getStackInSlot(slot);
        if (s.isEmpty()) return;
        // Extracts the whole stack, and whatever the player's inventory cannot take is dropped at
        // the player.
        var extracted = h.extractItem(slot, s.getCount(), false);
        if (!extracted.isEmpty() && !player.getInventory().add(extracted))
            player.drop(extracted, false);
    }

    // Accessors for Screen
    public int getBurn() { return burn.get(); }
    public int getBurnTotal() { return burnTotal.get(); }
    public int getCook() { return cook.get(); }
    public int getCookTotal() { return cookTotal.get(); }
    public SmeltingTabletMode getMode() { return SmeltingTabletMode.byId(mode.get()); }
    /**
     * The flame shows while burn is above zero.
     */
    public boolean isLit() { return getBurn() > 0; }
    /**
     * Scales the remaining burn to a pixel height, treating a total of zero or less as 200; burn
     * 800 of 1600 over 13 pixels gives 6.
     */
    public int getBurnProgressScaled(int pixels) {
        int bt = getBurnTotal();
        if (bt <= 0) bt = 200;
        return (int)(pixels * ((float)getBurn() / bt));
    }
    /**
     * Same scaling for cook progress; cook 100 of 200 over 23 pixels gives 11.
     */
    public int getCookProgressScaled(int pixels) {
        int ct = getCookTotal();
        if (ct <= 0) ct = 200;
        return (int)(pixels * ((float)getCook() / ct));
    }

    // Shift-click: tablet slots ↔ player inventory
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stackInSlot = slot.getItem();
        ItemStack copy = stackInSlot.copy();

        // Tablet slots are menu indices 0 to 2 and player slots 3 to 38, so the end-exclusive
        // bound 39 covers all 36 player slots.
        int tabletEnd   = SmeltingTabletItem.INV_SIZE; // [0,3)
        int playerStart = SmeltingTabletItem.INV_SIZE;
        int playerEnd   = 39; // 3..38 inclusive → main+hotbar; offhand is not in menu

        boolean moved;
        // Shift-clicking a tablet slot sends the stack to the player, filling from the end so the
        // hotbar (indices 30 to 38) comes first. Shift-clicking a player slot tries input first
        // and tries fuel only when input takes none of the stack; mayPlace still refuses tablets.
        if (index < tabletEnd) {
            // from tablet → player
            moved = this.moveItemStackTo(stackInSlot, playerStart, playerEnd, true);
            if (!moved) return ItemStack.EMPTY;
        } else {
            // from player → tablet (only input or fuel)
            if (!this.moveItemStackTo(stackInSlot, SLOT_INPUT, SLOT_INPUT + 1, false)
                    && !this.moveItemStackTo(stackInSlot, SLOT_FUEL, SLOT_FUEL + 1, false))
                return ItemStack.EMPTY;
        }

        // An emptied source slot is cleared, and a partly moved one is marked changed so the new
        // count is saved.
        if (stackInSlot.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();

        slot.onTake(player, stackInSlot);
        return copy;
    }
}
