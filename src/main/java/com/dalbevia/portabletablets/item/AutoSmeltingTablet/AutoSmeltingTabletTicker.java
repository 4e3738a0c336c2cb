/*
 * Advances auto-smelting tablets on the server at the end of each player tick. Each enabled tablet
 * runs one furnace-like step, and its burn time, cook progress and the single item being cooked
 * are kept in the tablet's stored data. A step pulls one item matching the ghost input from the
 * rest of the inventory and looks up a cooking recipe for the tablet's mode. When the burn has run
 * out it consumes one ghost-fuel item, and cooking only advances while burn is positive. Results,
 * fuel remainders and inputs with no recipe go back to the player or are dropped at the player,
 * and every fifth game tick the inventory is marked changed and broadcast.
 */
package com.dalbevia.portabletablets.item.AutoSmeltingTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.registry.ModItems;

import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME)
public class AutoSmeltingTabletTicker {

    /**
     * Key of the compound holding the one item currently being cooked; when the key is absent the
     * tablet has no work input.
     */
    private static final String NBT_WORK_INPUT = "WorkInput";

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post e) {
        // Only the server advances tablets, and the casts to ServerPlayer and ServerLevel below
        // depend on this early return.
        if (e.getEntity().level().isClientSide)
            return;

        ServerPlayer player = (ServerPlayer) e.getEntity();
        ServerLevel level = (ServerLevel) player.level();

        // Every container slot is scanned, armour and offhand included, so each enabled tablet
        // anywhere in the inventory ticks on its own and receives its slot index so it never pulls
        // from itself.
        for (int tabletSlot = 0; tabletSlot < player.getInventory().getContainerSize(); tabletSlot++) {
            ItemStack tablet = player.getInventory().getItem(tabletSlot);
            if (!tablet.is(ModItems.AUTO_SMELTING_TABLET.get()))
                continue;
            if (!AutoSmeltingTabletItem.isEnabled(tablet))
                continue;

            tickOne(level, player, tablet, tabletSlot);
        }

        // Tablet data is written in place every tick, but syncing happens only once per 5 game
        // ticks, so clients can see progress up to 4 ticks late.
        if (level.getGameTime() % 5L == 0L) {
            player.getInventory().setChanged();
            player.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Any mode other than SMOKER or BLAST, FURNACE included, uses smelting recipes.
     */
    private static RecipeType<? extends AbstractCookingRecipe> recipeType(AutoSmeltingMode mode) {
        return switch (mode) {
            case SMOKER -> RecipeType.SMOKING;
            case BLAST -> RecipeType.BLASTING;
            default -> RecipeType.SMELTING;
        };
    }

    /**
     * FURNACE mode needs 200 fueled ticks per item; every other mode needs 100.
     */
    private static int cookTotal(AutoSmeltingMode mode) {
        return mode == AutoSmeltingMode.FURNACE ? 200 : 100;
    }

    /**
     * Order matters: burn decays first, even when nothing can cook, then a work input is ensured,
     * the recipe and output space are checked, fuel is refilled if needed, and only then does
     * cooking advance.
     */
    private static void tickOne(ServerLevel level, ServerPlayer player, ItemStack tablet, int tabletInvSlot) {
        AutoSmeltingMode mode = AutoSmeltingTabletItem.getMode(tablet);
        RecipeType<? extends AbstractCookingRecipe> rType = recipeType(mode);

        ItemStack ghostInput = AutoSmeltingTabletItem.getGhostInput(tablet);
        ItemStack ghostFuel = AutoSmeltingTabletItem.getGhostFuel(tablet);

        int burn = AutoSmeltingTabletItem.getBurnTime(tablet);
        int cook = AutoSmeltingTabletItem.getCookTime(tablet);
        int cookTot = cookTotal(mode);

        // Keep the stored cook total in sync with the current mode
        AutoSmeltingTabletItem.setCookTotal(tablet, cookTot);

        // Decay burn
        if (burn > 0) {
            burn -= 1;
            AutoSmeltingTabletItem.setBurnTime(tablet, burn);
        }

        // The work input has already been removed from the player, so each path below either cooks
        // it, hands it back or leaves it stored; it is never simply discarded.
        ItemStack workInput = getWorkInput(tablet);

        // A new item is pulled only when none is stored, and exactly one is taken.
        if (workInput.isEmpty() && !ghostInput.isEmpty()) {
            ItemStack pulled = pullOneMatchingFromPlayer(player, ghostInput, tabletInvSlot);
            if (!pulled.isEmpty()) {
                workInput = pulled;
                setWorkInput(tablet, pulled);
            }
        }

        // Without input, progress decays by 2 per tick; a furnace at 150/200 falls back to 0 after
        // 75 idle ticks.
        if (workInput.isEmpty()) {
            if (cook > 0) {
                cook = Math.max(0, cook - 2);
                AutoSmeltingTabletItem.setCookTime(tablet, cook);
            }
            return;
        }

        ItemStack recipeResult = getCookingResult(level, rType, workInput);
        boolean hasRecipe = !recipeResult.isEmpty();

        // The stored item has no recipe for the current mode, for example after a mode change, so
        // it is returned and the slot cleared, letting the next tick pull again.
        if (!hasRecipe) {
            giveToPlayerOrDrop(player, workInput.copy());
            setWorkInput(tablet, ItemStack.EMPTY);
            if (cook > 0) {
                cook = Math.max(0, cook - 2);
                AutoSmeltingTabletItem.setCookTime(tablet, cook);
            }
            return;
        }

        // A copy is passed because canFitInInventory shrinks its argument; when the result will
        // not fit, the input stays stored while progress decays.
        boolean canFitOutput = canFitInInventory(player, recipeResult.copy());
        if (!canFitOutput) {
            if (cook > 0) {
                cook = Math.max(0, cook - 2);
                AutoSmeltingTabletItem.setCookTime(tablet, cook);
            }
            return;
        }

        // Fuel
        if (burn == 0 && !ghostFuel.isEmpty()) {

            // Burn time for this recipe type, falling back to the generic one
            int fuelTime = ghostFuel.getBurnTime(rType);
            if (fuelTime <= 0) {
                fuelTime = ghostFuel.getBurnTime(null);
            }

            // An item with no positive burn time under either lookup is never pulled, so a
            // non-fuel ghost fuel leaves the tablet unfueled.
            if (fuelTime > 0) {
                ItemStack fuelOne = pullOneMatchingFromPlayer(player, ghostFuel, tabletInvSlot);
                if (!fuelOne.isEmpty()) {
                    // Use actual fuel duration
                    AutoSmeltingTabletItem.setBurnTime(tablet, fuelTime);
                    AutoSmeltingTabletItem.setBurnTotal(tablet, fuelTime);

                    // Remainders such as the empty bucket left by a lava bucket go back to the
                    // player.
                    if (fuelOne.hasCraftingRemainingItem()) {
                        ItemStack rem = fuelOne.getCraftingRemainingItem();
                        if (!rem.isEmpty())
                            giveToPlayerOrDrop(player, rem);
                    }
                }
            }
        }

        // The refill above writes only to the stored data while the local burn is still 0, so it
        // is read again here.
        burn = AutoSmeltingTabletItem.getBurnTime(tablet);

        // Progress 1 tick
        if (burn > 0) {
            // Progress grows by 1 per fueled tick; in BLAST mode the 100th fueled tick yields the
            // result, clears the work input and resets progress to 0.
            cook += 1;

            if (cook >= cookTot) {
                cook = 0;
                giveToPlayerOrDrop(player, recipeResult.copy());
                setWorkInput(tablet, ItemStack.EMPTY);
            }
            AutoSmeltingTabletItem.setCookTime(tablet, cook);
        } else {
            // No fuel: cooking progress decays
            if (cook > 0) {
                cook = Math.max(0, cook - 2);
                AutoSmeltingTabletItem.setCookTime(tablet, cook);
            }
        }

    }

    /**
     * Matches against a one-item copy so the input's count never affects the lookup, and returns
     * EMPTY for empty input or when no recipe of the type matches.
     */
    public static ItemStack getCookingResult(ServerLevel level, RecipeType<? extends AbstractCookingRecipe> type,
            ItemStack input) {
        if (input.isEmpty())
            return ItemStack.EMPTY;

        Optional<? extends RecipeHolder<? extends AbstractCookingRecipe>> opt = level.getRecipeManager()
                .getRecipeFor(type, new SingleRecipeInput(input.copyWithCount(1)), level);

        if (opt.isEmpty())
            return ItemStack.EMPTY;

        // Copied so callers can hand the result to the inventory without altering the recipe's own
        // result stack.
        return opt.get().value().getResultItem(level.registryAccess()).copy();
    }

    // -------------------------
    // Work-input storage in NBT
    // -------------------------

    private static ItemStack getWorkInput(ItemStack tablet) {
        // A missing entry, or one that is not a compound, counts as no work input.
        var tag = TabletData.read(tablet);
        if (!tag.contains(NBT_WORK_INPUT, Tag.TAG_COMPOUND))
            return ItemStack.EMPTY;
        return TabletData.loadStack(tag.getCompound(NBT_WORK_INPUT));
    }

    private static void setWorkInput(ItemStack tablet, ItemStack stack) {
        TabletData.update(tablet, tag -> {
            if (stack.isEmpty()) {
                tag.remove(NBT_WORK_INPUT);
            } else {
                // Only a single item is ever stored, whatever the count of the given stack.
                tag.put(NBT_WORK_INPUT, TabletData.saveStack(stack.copyWithCount(1)));
            }
        });
    }

    // -------------------------
    // Player inventory helpers
    // -------------------------

    private static ItemStack pullOneMatchingFromPlayer(ServerPlayer player, ItemStack filter, int tabletInvSlot) {
        // Takes one item from the first matching slot in slot order, skipping the tablet's own
        // slot; a match needs the same item and the same components, and the source stack shrinks
        // in place.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (i == tabletInvSlot)
                continue;
            // Worn armour is never pulled.
            if (i >= Inventory.INVENTORY_SIZE && i < Inventory.SLOT_OFFHAND)
                continue;

            ItemStack have = player.getInventory().getItem(i);
            if (have.isEmpty())
                continue;

            if (ItemStack.isSameItemSameComponents(have, filter)) {
                ItemStack one = have.copy();
                one.setCount(1);
                have.shrink(1);
                return one;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Estimate only: fills partial stacks first, then accepts any empty main slot, the only empty
     * slots that add fills. Shrinks the given stack, so callers pass a copy.
     */
    private static boolean canFitInInventory(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty())
            return true;

        // simple capacity check against inventory
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack cur = player.getInventory().getItem(i);
            if (cur.isEmpty())
                continue;
            if (ItemStack.isSameItemSameComponents(cur, stack) && cur.getCount() < cur.getMaxStackSize()) {
                // Example: a one-ingot result against a stack of 63 ingots with a limit of 64
                // moves 1 and returns true.
                int canMove = Math.min(stack.getCount(), cur.getMaxStackSize() - cur.getCount());
                stack.shrink(canMove);
                if (stack.isEmpty())
                    return true;
            }
        }
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            if (player.getInventory().getItem(i).isEmpty())
                return true;
        }
        return false;
    }

    private static void giveToPlayerOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty())
            return;

        // When add reports failure, the stack is thrown from the player instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
