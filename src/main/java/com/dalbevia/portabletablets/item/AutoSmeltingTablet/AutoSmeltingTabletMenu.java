/*
 * Lets a player edit the filters of the auto-smelting tablet in one inventory slot, using two
 * one-item ghost slots (input and fuel) and a read-only result preview above the 36 player slots.
 * Clicks, shift-clicks and the ghost container listener write the filters back to the tablet on
 * the server, then recompute the result from the cooking recipe of the current mode. Six data
 * slots mirror the tablet's enabled flag, mode and burn/cook timers, and broadcastChanges reloads
 * them before each sync so the screen can draw them. Button id 0 toggles enabled and ids 1-3 pick
 * a mode. Mode changes and ghost clicks are refused on the server while the tablet is enabled.
 */
package com.dalbevia.portabletablets.item.AutoSmeltingTablet;

import com.dalbevia.portabletablets.registry.ModMenuTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class AutoSmeltingTabletMenu extends AbstractContainerMenu {

    /**
     * Indices into the three-slot ghost container. clicked compares them with Slot.index, which is
     * the slot's position in this menu; the two agree only because the ghost slots are the first
     * ones added.
     */
    public static final int GHOST_INPUT = 0;
    public static final int GHOST_FUEL  = 1;
    public static final int GHOST_RESULT= 2;

    // Layout (176x166)
    private static final int INPUT_X = 56,  INPUT_Y = 17;
    private static final int FUEL_X  = 56,  FUEL_Y  = 53;
    private static final int RESULT_X= 116, RESULT_Y= 35;

    // Player inv
    private static final int INV_X0 = 8, INV_Y0 = 84, STEP = 18;

    /**
     * Menu indices: ghost slots are 0-2, so playerInvStartIndex is 3, main inventory is 3-29 and
     * hotbar is 30-38.
     */
    private final int ghostStartIndex;
    private final int playerInvStartIndex;

    private final Inventory playerInv;
    /**
     * Inventory slot of the tablet; clickMenuButton re-reads this slot on each press instead of
     * using the stack captured below.
     */
    private final int tabletSlotIndex;
    private final ItemStack tablet;

    private final DataSlot enabled = DataSlot.standalone();
    private final DataSlot mode = DataSlot.standalone();
    private final DataSlot burn = DataSlot.standalone();
    private final DataSlot burnTotal = DataSlot.standalone();
    private final DataSlot cook = DataSlot.standalone();
    private final DataSlot cookTotal = DataSlot.standalone();

    private final SimpleContainer ghost = new SimpleContainer(3);
    /**
     * Set while updateGhostResultServer writes the result slot, because that write fires the ghost
     * listener, which would otherwise call updateGhostResultServer again without end.
     */
    private boolean refreshingGhostResult = false;

    public AutoSmeltingTabletMenu(int id, Inventory inv, int tabletSlotIndex) {
        super(ModMenuTypes.AUTO_SMELTING_TABLET.get(), id);

        this.playerInv = inv;
        // The listener fires on every ghost setItem, including the result slot and the restore
        // below.
        ghost.addListener(c -> onGhostChanged());

        this.tabletSlotIndex = tabletSlotIndex;
        this.tablet = inv.getItem(tabletSlotIndex);

        // filtri
        ghostStartIndex = this.slots.size();

        this.addSlot(new GhostSlot(ghost, GHOST_INPUT, INPUT_X, INPUT_Y));
        this.addSlot(new GhostSlot(ghost, GHOST_FUEL,  FUEL_X,  FUEL_Y));
        this.addSlot(new ResultGhostSlot(ghost, GHOST_RESULT, RESULT_X, RESULT_Y));

        // inventario
        this.playerInvStartIndex = this.slots.size();

        // Main inventory uses container indices 9-35 in three rows at y 84, 102 and 120; for
        // example, row 1, col 2 is index 20 at x 44, y 102.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.addSlot(new Slot(inv, col + row * 9 + 9, INV_X0 + col * STEP, INV_Y0 + row * STEP));

        // Hotbar indices 0-8 sit 58 pixels below the first row, at y 142.
        for (int col = 0; col < 9; col++)
            this.addSlot(new Slot(inv, col, INV_X0 + col * STEP, INV_Y0 + 58));

        this.addDataSlot(enabled);
        this.addDataSlot(mode);
        this.addDataSlot(burn);
        this.addDataSlot(burnTotal);
        this.addDataSlot(cook);
        this.addDataSlot(cookTotal);

        // Must run before the filters are restored, since updateGhostResultServer picks its recipe
        // type from the mode data slot filled here.
        syncFromTabletNBT();

        // Restoring a saved filter fires the listener, which writes both ghost slots straight back
        // and refreshes the result, so both filters are read before either is set.
        if (!tablet.isEmpty() && tablet.getItem() instanceof AutoSmeltingTabletItem) {
            ItemStack savedInput = AutoSmeltingTabletItem.getGhostInput(tablet);
            ItemStack savedFuel = AutoSmeltingTabletItem.getGhostFuel(tablet);
            this.ghost.setItem(GHOST_INPUT, savedInput);
            this.ghost.setItem(GHOST_FUEL,  savedFuel);
        }

        // Covers the case where nothing was restored, so the result slot still reflects the
        // current input and mode; on the client this does nothing.
        updateGhostResultServer();
    }

    public boolean isEnabledClient() { return this.enabled.get() == 1; }
    public AutoSmeltingMode getMode() { return AutoSmeltingMode.fromId(this.mode.get()); }
    public boolean isLit() { return this.burn.get() > 0; }

    /**
     * Integer scaling with 200 as the fallback total; burn 100 of 200 at 13 pixels gives 1300 /
     * 200 = 6.
     */
    public int getBurnProgressScaled(int px) {
        int b = this.burn.get();
        int bt = this.burnTotal.get(); if (bt <= 0) bt = 200;
        return b * px / bt;
    }

    public int getCookProgressScaled(int px) {
        int c = this.cook.get();
        int ct = this.cookTotal.get(); if (ct <= 0) ct = 200;
        return c * px / ct;
    }

    /**
     * This reads the tablet whose filters the clicks edit, so it stays locked if moved to another
     * slot; toggling enabled takes effect on the next click.
     */
    private boolean isLockedServer() {
        // Ghost slots are locked while the tablet is enabled.
        return AutoSmeltingTabletItem.isEnabled(this.tablet);
    }

    /**
     * When the stack is no longer the tablet item, the data slots keep their last values.
     */
    private void syncFromTabletNBT() {
        if (tablet.getItem() instanceof AutoSmeltingTabletItem) {
            this.enabled.set(AutoSmeltingTabletItem.isEnabled(tablet) ? 1 : 0);
            this.mode.set(AutoSmeltingTabletItem.getMode(tablet).id);

            this.burn.set(AutoSmeltingTabletItem.getBurnTime(tablet));
            this.burnTotal.set(AutoSmeltingTabletItem.getBurnTotal(tablet));
            this.cook.set(AutoSmeltingTabletItem.getCookTime(tablet));
            this.cookTotal.set(AutoSmeltingTabletItem.getCookTotal(tablet));
        }
    }

    @Override
    public void broadcastChanges() {
        // Reloading before every sync lets timer changes written to the tablet elsewhere reach the
        // client.
        syncFromTabletNBT();
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client reports success without changing anything; only the server edits the tablet.
        if (player.level().isClientSide) return true;

        ItemStack current = player.getInventory().getItem(tabletSlotIndex);
        if (!(current.getItem() instanceof AutoSmeltingTabletItem)) return false;

        if (id != 0 && AutoSmeltingTabletItem.isEnabled(current)) return true; // lock mode changes only when enabled

        if (id == 0) {
            boolean newState = !AutoSmeltingTabletItem.isEnabled(current);
            AutoSmeltingTabletItem.setEnabled(current, newState);
            this.enabled.set(newState ? 1 : 0);
            player.getInventory().setChanged();
            player.inventoryMenu.broadcastChanges();
            broadcastChanges();
            return true;
        }

        // Screen ids 1-3 map to furnace, blast and smoker; id 1 and any unknown id fall to
        // FURNACE.
        AutoSmeltingMode newMode = switch (id) {
            case 2 -> AutoSmeltingMode.BLAST;
            case 3 -> AutoSmeltingMode.SMOKER;
            default -> AutoSmeltingMode.FURNACE;
        };

        AutoSmeltingTabletItem.setMode(current, newMode);
        // The data slot must be set before the refresh, because updateGhostResultServer reads the
        // mode from it.
        this.mode.set(newMode.id);

        // refresh result rapido quando cambio mode
        updateGhostResultServer();

        // Marks the inventory dirty and pushes the edited stack through the player's own menu as
        // well as this one.
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
        broadcastChanges();
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ghost slots never use vanilla click handling, so the carried stack is never moved or
        // consumed.
        if (slotId >= 0 && slotId < this.slots.size()) {
            Slot s = this.slots.get(slotId);

            if (s != null && s.container == ghost) {

                if (s.index == GHOST_RESULT) return;

                // lock input/fuel solo se tablet enabled
                if (!player.level().isClientSide && isLockedServer()) return;

                ItemStack carried = this.getCarried();

                if (!carried.isEmpty()) {

                    // NO tablet nella mano (lato client usa carried, quindi evitiamo qui)
                    if (s.index == GHOST_INPUT && carried.getItem() instanceof AutoSmeltingTabletItem) return;

                    // Mantieni carried (come funziona per i ghost) ma switcha quantità a 1
                    s.set(carried.copyWithCount(1));

                    if (!player.level().isClientSide) {
                        if (s.index == GHOST_INPUT) AutoSmeltingTabletItem.setGhostInput(tablet, ghost.getItem(GHOST_INPUT));
                        if (s.index == GHOST_FUEL)  AutoSmeltingTabletItem.setGhostFuel(tablet,  ghost.getItem(GHOST_FUEL));

                        updateGhostResultServer();
                        broadcastChanges();
                        player.getInventory().setChanged();
                        player.inventoryMenu.broadcastChanges();
                    }

                } else {
                    // niente in mano -> vuota lo slot
                    s.set(ItemStack.EMPTY);

                    if (!player.level().isClientSide) {
                        AutoSmeltingTabletItem.setGhostInput(tablet, ghost.getItem(GHOST_INPUT));
                        AutoSmeltingTabletItem.setGhostFuel(tablet,  ghost.getItem(GHOST_FUEL));
                        updateGhostResultServer();
                        player.getInventory().setChanged();
                        player.inventoryMenu.broadcastChanges();
                        broadcastChanges();
                    }
                }

                if (!player.level().isClientSide) {
                    updateGhostResultServer();
                    broadcastChanges();
                }
                return;
            }
        }
        // Player inventory slots keep vanilla click behaviour.
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= this.slots.size()) return ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        // Shift-click: player -> ghost input/fuel (1 item)
        if (index >= playerInvStartIndex) {
            // Only player slots reach this branch; shift-clicking a ghost slot falls through to
            // the empty return.
            if (!player.level().isClientSide && isLockedServer()) return ItemStack.EMPTY;

            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) return ItemStack.EMPTY;
            // As with a click, no auto-smelting tablet becomes a filter.
            if (stack.getItem() instanceof AutoSmeltingTabletItem) return ItemStack.EMPTY;

            // Any item with a burn time becomes the fuel filter, so an item that is both fuel and
            // smeltable never lands in the input slot this way.
            boolean isFuel = stack.getBurnTime(null) > 0;
            if (isFuel) ghost.setItem(GHOST_FUEL, stack.copyWithCount(1));
            else ghost.setItem(GHOST_INPUT, stack.copyWithCount(1));

            if (!player.level().isClientSide) {
                AutoSmeltingTabletItem.setGhostInput(tablet, ghost.getItem(GHOST_INPUT));
                AutoSmeltingTabletItem.setGhostFuel(tablet,  ghost.getItem(GHOST_FUEL));
                updateGhostResultServer();
                player.getInventory().setChanged();
                player.inventoryMenu.broadcastChanges();
                broadcastChanges();
            }

            // Returning empty ends vanilla's shift-click loop and leaves the source stack
            // untouched.
            return ItemStack.EMPTY; // fantasma non si sposta
        }

        return ItemStack.EMPTY;
    }

    /**
     * FURNACE and any other mode map to SMELTING.
     */
    private static RecipeType<? extends AbstractCookingRecipe> recipeTypeForMode(AutoSmeltingMode mode) {
        return switch (mode) {
            case BLAST -> RecipeType.BLASTING;
            case SMOKER -> RecipeType.SMOKING;
            default -> RecipeType.SMELTING;
        };
    }

    /**
     * Clears the result when the input is empty; otherwise shows one item of the recipe output, or
     * nothing when no recipe matches.
     */
    private void updateGhostResultServer() {
        Level level = this.playerInv.player.level();
        if (level.isClientSide) return;

        refreshingGhostResult = true;
        try {
            ItemStack in = ghost.getItem(GHOST_INPUT);
            if (in.isEmpty()) {
                ghost.setItem(GHOST_RESULT, ItemStack.EMPTY);
                return;
            }

            RecipeType<? extends AbstractCookingRecipe> type = recipeTypeForMode(getMode());
            ItemStack out = AutoSmeltingTabletTicker.getCookingResult((ServerLevel) level, type, in);

            // copia con quantità 1, non usare out direttamente
            ghost.setItem(GHOST_RESULT, out.isEmpty() ? ItemStack.EMPTY : out.copyWithCount(1));
        } finally {
            // The finally block clears the flag on the early return and on exceptions, so later
            // listener calls still run.
            refreshingGhostResult = false;
        }
    }


    /**
     * Handles edits that arrive through ghost.setItem, including the restore in the constructor.
     * It stores both filters and refreshes the result, and skips the result slot's own write.
     */
    private void onGhostChanged() {
        if (refreshingGhostResult) return;
        if (playerInv == null) return;
        if (playerInv.player.level().isClientSide) return;

        AutoSmeltingTabletItem.setGhostInput(tablet, ghost.getItem(GHOST_INPUT));
        AutoSmeltingTabletItem.setGhostFuel(tablet,  ghost.getItem(GHOST_FUEL));

        updateGhostResultServer();
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu is never closed by this check, wherever the tablet ends up.
        return true;
    }

    /**
     * Filter slot that holds a one-item copy and can never be taken from.
     */
    private static class GhostSlot extends Slot {
        public GhostSlot(Container c, int index, int x, int y) { super(c, index, x, y); }
        @Override public boolean mayPickup(Player p) { return false; }
        @Override public int getMaxStackSize() { return 1; }

        @Override
        public void set(ItemStack stack) {
            if (!stack.isEmpty()) stack = stack.copyWithCount(1);
            super.set(stack);
        }
    }

    /**
     * Filled only by updateGhostResultServer through the container; players can neither take from
     * it nor place into it.
     */
    private static class ResultGhostSlot extends Slot {
        public ResultGhostSlot(Container c, int index, int x, int y) { super(c, index, x, y); }
        @Override public boolean mayPickup(Player p) { return false; }
        @Override public boolean mayPlace(ItemStack s) { return false; }
    }
}
