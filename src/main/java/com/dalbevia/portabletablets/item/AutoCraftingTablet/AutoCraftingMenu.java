/*
 * Runs a portable crafting menu whose 3x3 grid holds one-count ghost copies that define a pattern:
 * placing a stack there copies it without taking it, and the result slot only previews the
 * matching recipe. An enabled flag lives in the tablet's data, and a data slot mirrors it to the
 * client. While the flag is set, grid edits and shift-clicks are refused. Switching it on saves
 * the grid and pattern and crafts repeatedly from real inventory items. The grid is saved to the
 * tablet on close and reloaded on open, and the slot order (0 result, 1 to 9 grid, 10 to 36 main
 * inventory, 37 to 45 hotbar) is what clicked and quickMoveStack index by.
 */
package com.dalbevia.portabletablets.item.AutoCraftingTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.registry.ModMenuTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class AutoCraftingMenu extends AbstractContainerMenu {

    /**
     * Keys inside the tablet's data: the lock flag, the one-per-cell pattern written on enabling,
     * and the grid written on close, on enabling and on grid changes while locked.
     */
    private static final String NBT_ENABLED      = "Enabled";
    private static final String NBT_PATTERN      = "Pattern";
    private static final String NBT_GRID_CONTENTS= "GridContents";

    /**
     * Drag-painting state: the cursor stack when the drag began, whether the drag belongs to the
     * grid, and the slot ids already painted, so each cell gets a ghost once per drag.
     */
    private ItemStack dragSnapshot = ItemStack.EMPTY;
    private boolean dragActive = false;
    private final Set<Integer> dragTouched = new HashSet<>();


    /**
     * Menu slot indices, fixed by the order of addSlot calls in the constructor.
     */
    public static final int RESULT_INDEX = 0;
    public static final int GRID_START   = 1; // 1..9 crafting cells

    private final Player player;
    private final ItemStack tablet;

    /**
     * Built with this menu as owner, so changes to the grid call slotsChanged, which recomputes
     * the preview.
     */
    private final TransientCraftingContainer craftGrid; // 3x3
    private final ResultContainer result;              // read-only
    /**
     * Holds 1 when enabled and 0 otherwise; registered with addDataSlot so the client reads the
     * value the server sets.
     */
    private final DataSlot enabledDS = DataSlot.standalone();

    // Layout
    private static final int GRID_X0   = 26;
    /**
     * Pixel offsets within the 176x166 screen; neighbouring slots are STEP apart, so grid row 1,
     * column 2 sits at 26+36, 17+18 = 62, 35.
     */
    private static final int GRID_Y0   = 17;
    private static final int RESULT_X  = 134;
    private static final int RESULT_Y  = 35;
    private static final int INV_X0    = 8;
    private static final int INV_Y0    = 84;
    private static final int STEP      = 18;

    public AutoCraftingMenu(int id, Inventory inv, ItemStack tablet) {
        super(ModMenuTypes.AUTO_CRAFTING.get(), id);
        this.player = inv.player;
        this.tablet = tablet;

        this.craftGrid = new TransientCraftingContainer(this, 3, 3);
        this.result = new ResultContainer();

        // Added first, so it takes menu index 0, matching RESULT_INDEX.
        this.addSlot(new LockableResultSlot(player, craftGrid, result, RESULT_INDEX, RESULT_X, RESULT_Y));

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                int x = GRID_X0 + col * STEP;
                int y = GRID_Y0 + row * STEP;
                // Row-major container index; row 2, column 1 gives 1+6 = 7, which becomes menu
                // slot 8 because the result slot comes first.
                int idx = col + row * 3;
                this.addSlot(new LockableSlot(craftGrid, idx, x, y));
            }
        }

        // Player inventory (standard)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 are the main rows; the hotbar below uses indices 0 to
                // 8 and sits 58 pixels under the main block's top.
                this.addSlot(new Slot(inv, col + row * 9 + 9, INV_X0 + col * STEP, INV_Y0 + row * STEP));
            }
        }
        for (int hot = 0; hot < 9; ++hot) {
            this.addSlot(new Slot(inv, hot, INV_X0 + hot * STEP, INV_Y0 + 58));
        }

        // Read/sync "Enabled" from tablet NBT
        this.addDataSlot(enabledDS);
        // The starting value comes from the flag stored on the tablet stack this menu was given.
        enabledDS.set(TabletData.read(tablet).getBoolean(NBT_ENABLED) ? 1 : 0);

        // If locked on open, start from a clean, cancelled state
        if (isLocked()) resetDragStateHard();

        // Load saved grid contents & prime result
        loadGridFromNBT();
        // On the client updateResult returns at once, so the preview there arrives through server
        // sync.
        updateResult();
    }

    /* ---------------------------------------------------------- */
    /* CraftingInput                                              */
    /* ---------------------------------------------------------- */

    private CraftingInput craftingInput() {
        // Cells are read in row-major order so the input matches the grid as placed.
        List<ItemStack> items = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) items.add(craftGrid.getItem(i));
        return CraftingInput.of(3, 3, items);
    }

    /* ---------------------------------------------------------- */
    /* Core menu contract                                         */
    /* ---------------------------------------------------------- */

    @Override public boolean stillValid(Player p) { return true; }

    /**
     * Reads the tablet's data on every call, so a toggle counts at once on the side that made it;
     * isLockedClient reads the synced data slot instead.
     */
    public boolean isLocked() {
        return TabletData.read(tablet).getBoolean(NBT_ENABLED);
    }

    public boolean isLockedClient() { return enabledDS.get() != 0; }
    public boolean isEnabled() { return isLockedClient(); }

    /**
     * Writes a count-1 copy of source into the given menu slot, or empties it when source is
     * empty; source itself is left unchanged.
     */
    private void putGhostIntoGridSlot(int slotIndex, ItemStack source) {
        Slot s = this.slots.get(slotIndex);
        if (s == null) return;
        if (!source.isEmpty()) {
            ItemStack ghost = source.copy();
            ghost.setCount(1);
            s.set(ghost);
        } else {
            s.set(ItemStack.EMPTY);
        }
        s.setChanged();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Server only: cancels any drag, empties the cursor and saves the grid, so reopening the
        // tablet restores the pattern.
        if (!player.level().isClientSide) {
            resetDragStateHard();
            this.setCarried(ItemStack.EMPTY);
            try {
                // resetQuickCraft is private in the superclass, so it is reached by reflection;
                // any failure is swallowed.
                var m = AbstractContainerMenu.class.getDeclaredMethod("resetQuickCraft");
                m.setAccessible(true);
                m.invoke(this);
            } catch (Throwable ignored) {}
            saveGridToNBTFull(); // always capture current grid on close
        }
    }

    // Server: toggle via button id 0
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0, the screen's toggle hit box, is handled; other ids fall through to false.
        if (id == 0) {
            if (!player.level().isClientSide) {
                // A stack on the cursor is real, so it goes back to the player before the cursor is
                // cleared.
                if (!getCarried().isEmpty() && !player.getInventory().add(getCarried())) player.drop(getCarried(), false);
                resetDragStateHard();
                this.setCarried(ItemStack.EMPTY);
                try {
                    var m = AbstractContainerMenu.class.getDeclaredMethod("resetQuickCraft");
                    m.setAccessible(true);
                    m.invoke(this);
                } catch (Throwable ignored) {}

                // The returned value is taken as the new state and copied into the data slot so
                // the client indicator follows.
                boolean enabled = AutoCraftingTabletItem.toggle(tablet);
                enabledDS.set(enabled ? 1 : 0);

                // Clear any drag state again after the toggle
                resetDragStateHard();

                // On enabling, the grid and pattern are saved, then crafting repeats from the
                // inventory until an ingredient runs short or 1,000,000 crafts are done.
                if (enabled) {
                    saveGridToNBTFull();
                    savePatternToNBTFromGrid();
                    autoCraftBurstFromInventory(player, 1_000_000);
                }
                broadcastChanges();
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean canDragTo(Slot slot) {
        // Grid cells refuse drags while locked; every other slot keeps the default drag rule.
        if (slot != null && slot.container == craftGrid) {
            return !isLocked(); // only when unlocked
        }
        return super.canDragTo(slot);
    }

    /* ---------------------------------------------------------- */
    /* Preview + auto-craft                                       */
    /* ---------------------------------------------------------- */

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == craftGrid) {
            updateResult();
            if (isLocked()) saveGridToNBTFull(); // safety if external code moved ghosts
        }
    }

    /**
     * Server only: shows the assembled output of the recipe matching the grid, or empty when none
     * matches; no grid item is consumed.
     */
    private void updateResult() {
        Level level = player.level();
        if (level.isClientSide) return;

        Optional<RecipeHolder<CraftingRecipe>> opt =
                level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, craftingInput(), level);

        if (opt.isPresent()) {
            CraftingRecipe recipe = opt.get().value();
            ItemStack out = recipe.assemble(craftingInput(), level.registryAccess());
            result.setItem(RESULT_INDEX, out);
        } else {
            result.setItem(RESULT_INDEX, ItemStack.EMPTY);
        }
        broadcastChanges();
    }

    /**
     * Empty cells are stored as empty compounds, so the list always has nine entries and keeps
     * each ingredient's position.
     */
    private void savePatternToNBTFromGrid() {
        ListTag list = new ListTag();
        for (int i = 0; i < 9; i++) {
            ItemStack s = craftGrid.getItem(i);
            CompoundTag it = new CompoundTag();
            if (!s.isEmpty()) {
                it = TabletData.saveStack(s.copyWithCount(1));
            }
            list.add(it);
        }
        TabletData.update(tablet, tag -> tag.put(NBT_PATTERN, list));
    }

    /* ---------------------------------------------------------- */
    /* Shift-click mapping                                        */
    /* ---------------------------------------------------------- */

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // While locked, shift-click moves nothing anywhere in the menu.
        if (isLocked()) return ItemStack.EMPTY;

        // Half-open menu ranges: grid 1 to 9, main inventory 10 to 36, hotbar 37 to 45; index 0 is
        // in none of them, so the result slot falls through to returning empty.
        final int gridStart = GRID_START;
        final int gridEnd   = gridStart + 9;
        final int invStart  = gridEnd;
        final int invEnd    = invStart + 27;
        final int hotStart  = invEnd;
        final int hotEnd    = hotStart + 9;

        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        boolean isGrid = (index >= gridStart && index < gridEnd);
        boolean isInv  = (index >= invStart  && index < invEnd);
        boolean isHot  = (index >= hotStart  && index < hotEnd);

        // A ghost is only cleared; returning empty ends the caller's repeat loop and gives the
        // player nothing.
        if (isGrid) {
            // clear the ghost (no item added)
            slot.set(ItemStack.EMPTY);
            slot.setChanged();
            updateResult();
            return ItemStack.EMPTY;
        }

        // otherwise (inventory/hotbar) move as normal
        boolean moved = false;
        // Main inventory stacks go to the hotbar and hotbar stacks to the main inventory, never
        // into the grid.
        if (isInv) {
            moved = moveItemStackTo(stack, hotStart, hotEnd, false);
        } else if (isHot) {
            moved = moveItemStackTo(stack, invStart, invEnd, false);
        }
        if (!moved) return ItemStack.EMPTY;

        // moveItemStackTo shrinks stack in place; an emptied source slot is cleared, a partly
        // moved one is marked changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return copy;
    }

    /**
     * Copies the grid as nine one-count stacks so crafting uses a fixed pattern even if the grid
     * changes later.
     */
    private ItemStack[] gridToPattern() {
        ItemStack[] arr = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            ItemStack s = craftGrid.getItem(i);
            arr[i] = s.isEmpty() ? ItemStack.EMPTY : s.copyWithCount(1);
        }
        return arr;
    }

    /**
     * Reports whether one craft's worth of every ingredient is in the inventory, without changing
     * anything.
     */
    private boolean canConsumeOneFromInventory(Player player, ItemStack[] pattern) {
        SimpleContainer need = new SimpleContainer(9);
        // Requirements are merged per distinct item. For example, eight cobblestone cells become
        // one need of count 8, checked against the total of every slot the inventory exposes but
        // the worn armour.
        for (ItemStack s : pattern) if (!s.isEmpty()) addLike(need, s.copyWithCount(1));
        for (int i = 0; i < need.getContainerSize(); i++) {
            ItemStack req = need.getItem(i);
            if (req.isEmpty()) continue;
            // Counts across slots add up, so a need of 8 can be met by stacks of 5 and 3.
            int remaining = req.getCount();
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                if (slot >= Inventory.INVENTORY_SIZE && slot < Inventory.SLOT_OFFHAND) continue; // worn armour
                ItemStack have = player.getInventory().getItem(slot);
                if (ItemStack.isSameItemSameComponents(have, req)) {
                    remaining -= have.getCount();
                    if (remaining <= 0) break;
                }
            }
            if (remaining > 0) return false;
        }
        return true;
    }

    /**
     * Takes the merged requirements by scanning slots in index order, so hotbar indices 0 to 8 are
     * used first; it relies on canConsumeOneFromInventory having just returned true.
     */
    private void consumeOneFromInventory(Player player, ItemStack[] pattern) {
        SimpleContainer need = new SimpleContainer(9);
        for (ItemStack s : pattern) if (!s.isEmpty()) addLike(need, s.copyWithCount(1));
        for (int i = 0; i < need.getContainerSize(); i++) {
            ItemStack req = need.getItem(i);
            if (req.isEmpty()) continue;
            int remaining = req.getCount();
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                if (slot >= Inventory.INVENTORY_SIZE && slot < Inventory.SLOT_OFFHAND) continue; // worn armour
                ItemStack have = player.getInventory().getItem(slot);
                if (ItemStack.isSameItemSameComponents(have, req)) {
                    int take = Math.min(remaining, have.getCount());
                    have.shrink(take);
                    remaining -= take;
                    if (remaining <= 0) break;
                }
            }
        }
    }

    /**
     * Server path from clickMenuButton: resolves the recipe once from the live grid, then runs up
     * to maxCrafts crafts from inventory items.
     */
    private void autoCraftBurstFromInventory(Player player, int maxCrafts) {
        Level level = player.level();
        // get recipe for current grid (live)
        Optional<RecipeHolder<CraftingRecipe>> opt =
                level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, craftingInput(), level);
        if (opt.isEmpty()) return;

        RecipeHolder<CraftingRecipe> recipeHolder = opt.get();
        CraftingRecipe recipe = recipeHolder.value();
        ItemStack resultItem = recipe.assemble(craftingInput(), level.registryAccess());
        // A recipe that assembles nothing stops the burst before any ingredient is taken.
        if (resultItem.isEmpty()) return;

        ItemStack[] pattern = gridToPattern();
        int crafted = 0;

        // The check runs before each craft, so the loop ends on the first shortfall; e.g. 20
        // planks with a four-plank pattern gives 5 crafts.
        while (crafted < maxCrafts && canConsumeOneFromInventory(player, pattern)) {
            consumeOneFromInventory(player, pattern);

            // give back remaining items for each used ingredient (buckets/bottles etc)
            for (ItemStack ing : pattern) {
                if (ing.isEmpty()) continue;
                ItemStack rem = ing.getCraftingRemainingItem();
                if (!rem.isEmpty()) {
                    if (!player.getInventory().add(rem)) player.drop(rem, false);
                }
            }

            // A fresh copy for each craft, because Inventory.add shrinks the stack it stores.
            ItemStack out = resultItem.copy();
            out.onCraftedBy(level, player, out.getCount());

            if (player instanceof ServerPlayer sp) {
                sp.awardRecipes(List.of(recipeHolder)); // record unlocks
            }

            // Whatever does not fit in the inventory is dropped at the player.
            if (!player.getInventory().add(out)) player.drop(out, false);

            crafted++;
        }

        // refresh ghost copy to whatever the recipe currently makes
        result.setItem(RESULT_INDEX, recipe.assemble(craftingInput(), level.registryAccess()));
        if (crafted > 0) broadcastChanges();
    }



    /**
     * Merges stack into the first slot holding the same item and components, or else puts it in
     * the first empty slot; a four-plank, one-stick pattern gives planks 4 and stick 1, and nine
     * cells never outrun nine slots.
     */
    private void addLike(SimpleContainer bag, ItemStack stack) {
        for (int i = 0; i < bag.getContainerSize(); i++) {
            ItemStack cur = bag.getItem(i);
            if (ItemStack.isSameItemSameComponents(cur, stack)) { cur.grow(stack.getCount()); return; }
            if (cur.isEmpty()) { bag.setItem(i, stack); return; }
        }
    }

    /* ---------------------------------------------------------- */
    /* NBT helpers                                                */
    /* ---------------------------------------------------------- */

    private void saveGridToNBTFull() {
        // Same nine-entry layout as the pattern list, with empty compounds for empty cells, so
        // loadGridFromNBT can restore positions.
        ListTag list = new ListTag();
        for (int i = 0; i < 9; i++) {
            ItemStack s = craftGrid.getItem(i);
            CompoundTag it = new CompoundTag();
            if (!s.isEmpty()) {
                ItemStack one = s.copyWithCount(1);
                it = TabletData.saveStack(one);
            }
            list.add(it);
        }
        TabletData.update(tablet, tag -> tag.put(NBT_GRID_CONTENTS, list));
    }


    private void loadGridFromNBT() {
        CompoundTag tag = TabletData.read(tablet);
        // Without saved contents the grid stays as it is; extra entries beyond nine are ignored,
        // and stored counts are cut to 1.
        if (!tag.contains(NBT_GRID_CONTENTS, Tag.TAG_LIST)) return;
        ListTag list = tag.getList(NBT_GRID_CONTENTS, Tag.TAG_COMPOUND);
        for (int i = 0; i < Math.min(9, list.size()); i++) {
            CompoundTag it = list.getCompound(i);
            ItemStack stack = it.isEmpty() ? ItemStack.EMPTY : TabletData.loadStack(it);
            if (!stack.isEmpty() && stack.getCount() > 1) stack.setCount(1);
            craftGrid.setItem(i, stack);
        }
    }

    /* ---------------------------------------------------------- */
    /* Click handling                                             */
    /* ---------------------------------------------------------- */

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Clicks on the result slot never reach vanilla, so the preview can't be taken by any
        // click type.
        if (slotId == RESULT_INDEX) return;

        // Locked: grid clicks are dropped, and every other slot behaves normally.
        if (isLocked()) {
            if (slotId >= GRID_START && slotId < (GRID_START + 9)) return;
            super.clicked(slotId, button, type, player);
            return;
        }

        // Drag events are split: grid drags paint ghosts here, while drags elsewhere go to
        // vanilla.
        if (type == ClickType.QUICK_CRAFT) {
            int header = AbstractContainerMenu.getQuickcraftHeader(button);
            boolean isGrid = (slotId >= GRID_START && slotId < (GRID_START + 9));

            if (header == AbstractContainerMenu.QUICKCRAFT_HEADER_START) {
                // The game starts a drag outside any slot, so a drag becomes the grid's at the first
                // grid cell it passes; until then it is vanilla's.
                dragActive = isGrid;
                dragTouched.clear();
                // The cursor stack is copied before painting so the end of the drag can restore
                // it.
                dragSnapshot = this.getCarried().copy();
                if (dragActive) {
                    dragTouched.add(slotId);
                    putGhostIntoGridSlot(slotId, dragSnapshot);
                    updateResult();
                } else {
                    super.clicked(slotId, button, type, player);
                }
            }
            else if (header == AbstractContainerMenu.QUICKCRAFT_HEADER_CONTINUE) {
                if (isGrid) {
                    dragActive = true;
                    // Set.add is false for a slot already painted, so going back over a cell
                    // paints nothing new.
                    if (dragTouched.add(slotId)) {
                        putGhostIntoGridSlot(slotId, dragSnapshot);
                        updateResult();
                    }
                } else {
                    super.clicked(slotId, button, type, player);
                }
            }
            else if (header == AbstractContainerMenu.QUICKCRAFT_HEADER_END) {
                if (dragActive) {
                    // The cursor goes back to its pre-drag stack, so painting ghosts costs
                    // nothing, and vanilla's half-done drag is dropped.
                    resetDragStateHard();
                    this.setCarried(dragSnapshot.copy());
                    this.setRemoteCarried(dragSnapshot.copy());
                    broadcastChanges();
                    // Cleared after the restore so the next drag starts fresh.
                    dragActive = false;
                    dragTouched.clear();
                    dragSnapshot = ItemStack.EMPTY;
                    updateResult();
                } else {
                    super.clicked(slotId, button, type, player);
                }
            }
            return;
        }


        // Unlocked grid cells: swapping, throwing and cloning are ignored, shift-click clears, and
        // a plain click paints or clears.
        if (slotId >= GRID_START && slotId < (GRID_START + 9)) {
            if (type == ClickType.SWAP || type == ClickType.THROW || type == ClickType.CLONE) return;

            if (type == ClickType.QUICK_MOVE) {
                Slot s = this.slots.get(slotId);
                if (s != null) { s.set(ItemStack.EMPTY); s.setChanged(); updateResult(); }
                return;
            }

            // A non-empty cursor paints a ghost and stays as it was; an empty cursor clears the
            // cell.
            if (type == ClickType.PICKUP) {
                ItemStack carried = this.getCarried();
                if (!carried.isEmpty()) {
                    putGhostIntoGridSlot(slotId, carried);
                    updateResult();
                } else {
                    Slot s = this.slots.get(slotId);
                    if (s != null && s.hasItem()) { s.set(ItemStack.EMPTY); s.setChanged(); updateResult(); }
                }
                return;
            }
        }

        super.clicked(slotId, button, type, player);
    }

    /**
     * Double-click collection skips the preview and the ghost cells, so it gathers only real
     * stacks.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        if (slot.index == RESULT_INDEX) return false;
        if (slot.container == craftGrid) return false; // don't include ghosts
        return super.canTakeItemForPickAll(stack, slot);
    }


    /**
     * Grid slot that holds at most one item and refuses placing and taking while the tablet is
     * locked.
     */
    private class LockableSlot extends Slot {
        public LockableSlot(Container c, int index, int x, int y) { super(c, index, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return !isLocked() && super.mayPlace(stack); }
        @Override public boolean mayPickup(Player player) { return !isLocked() && super.mayPickup(player); }

        public int getMaxStackSize() { return 1; }
        public int getMaxStackSize(ItemStack stack) { return 1; }

        /**
         * Unlocked, the slot takes a one-count copy and returns carried unchanged, so placing
         * costs nothing; locked, vanilla insertion runs.
         */
        @Override
        public ItemStack safeInsert(
                ItemStack carried,
                int toInsert
        ) {
            if (!isLocked()) {
                if (!carried.isEmpty()) {
                    var ghost = carried.copy();
                    ghost.setCount(1);
                    this.set(ghost);
                } else {
                    this.set(ItemStack.EMPTY);
                }
                return carried;
            }
            return super.safeInsert(carried, toInsert);
        }

        /**
         * Unlocked, removal just clears the ghost and yields no item, so ghosts never reach the
         * cursor.
         */
        @Override
        public Optional<ItemStack> tryRemove(int amount, int limit, Player player) {
            if (!isLocked()) {
                if (hasItem()) {
                    this.set(ItemStack.EMPTY);
                    this.setChanged();
                }
                return Optional.empty();
            }
            return super.tryRemove(amount, limit, player);
        }

        /**
         * The stack given here is itself cut to count 1, not copied first.
         */
        @Override
        public void set(ItemStack stack) {
            if (!stack.isEmpty() && stack.getCount() > 1) {
                stack.setCount(1);
            }
            super.set(stack);
        }
    }


    /**
     * Shows the recipe preview; pickup is always refused.
     */
    private class LockableResultSlot extends ResultSlot {
        public LockableResultSlot(Player p, CraftingContainer grid, Container resultInv, int index, int x, int y) {
            super(p, grid, resultInv, index, x, y);
        }
        public boolean mayPickup(Player player) { return false; } // ghost only
    }

    /**
     * Empties the cursor as well as the drag state; callers that must keep the cursor set it again
     * afterwards.
     */
    private void resetDragStateHard() {
        // Best-effort: try vanilla reset first, fall back to clearing the fields directly
        this.setCarried(ItemStack.EMPTY);
        try {
            var m = AbstractContainerMenu.class.getDeclaredMethod("resetQuickCraft");
            m.setAccessible(true);
            m.invoke(this);
        } catch (Throwable ignored) {
            // Fallback: clears the superclass's drag fields by name, ignoring any failure.
            try {
                var fSlots = AbstractContainerMenu.class.getDeclaredField("quickcraftSlots");
                fSlots.setAccessible(true);
                var set = (Set<?>) fSlots.get(this);
                if (set != null) set.clear();

                var fType = AbstractContainerMenu.class.getDeclaredField("quickcraftingType");
                fType.setAccessible(true);
                fType.setInt(this, 0);

                var fFlag = AbstractContainerMenu.class.getDeclaredField("quickcrafting");
                fFlag.setAccessible(true);
                fFlag.setBoolean(this, false);

                var fRem = AbstractContainerMenu.class.getDeclaredField("quickcraftingRemainder");
                fRem.setAccessible(true);
                fRem.setInt(this, 0);
            } catch (Throwable ignored2) {}
        }
    }
}
