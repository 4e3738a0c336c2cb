/*
 * Runs smelting for every smelting tablet players carry, once per server level tick, whether or
 * not the menu is open. For each tablet it burns down the fuel counter, looks up a cooking recipe
 * of the type the mode selects, lights new fuel when a recipe fits the output, and advances or
 * decays cook progress. Slot contents are written through the tablet's item handler and counters
 * through SmeltingTabletItem. While a tablet burns, it plays a furnace crackle at the player,
 * throttled per tablet id.
 */
package com.dalbevia.portabletablets.item.SmeltingTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.items.ItemStackHandler;

@EventBusSubscriber
public class SmeltingTabletTicker {

    /**
     * Holds the next game time at which each tablet may crackle, keyed by the id from getTabletId;
     * a tablet's entry is removed once it stops burning.
     */
    private static final Map<UUID, Long> NEXT_CRACKLE = new HashMap<>();

    private static UUID getTabletId(ItemStack stack) {
        CompoundTag tag = TabletData.read(stack);
        // The first call for a tablet without an id assigns a random one and stores it, so later
        // calls return the same id.
        if (!tag.hasUUID("TabletId")) {
            tag.putUUID("TabletId", UUID.randomUUID());
            TabletData.update(stack, t -> t.putUUID("TabletId", tag.getUUID("TabletId")));
        }
        return tag.getUUID("TabletId");
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post e) {
        // Smelting only advances on the server; clients get the results through sync.
        if (e.getLevel().isClientSide()) return;
        var level = (ServerLevel) e.getLevel();

        level.players().forEach(player -> {
            ItemStack off = player.getOffhandItem();
            // The offhand is checked on its own because Inventory.items holds only the 36 main and
            // hotbar slots.
            if (off.is(ModItems.SMELTING_TABLET.get())) tickTablet(level, player, off);

            // main inventory only; the offhand was ticked above
            for (int i=0;i<player.getInventory().items.size();i++) {
                ItemStack s = player.getInventory().getItem(i);
                if (s.is(ModItems.SMELTING_TABLET.get())) tickTablet(level, player, s);
            }

            // Every 5 ticks, for example at game times 100 and 105, changes are pushed to the
            // player's inventory menu, even when the player carries no tablet.
            if (level.getGameTime() % 5L == 0L) {
                player.getInventory().setChanged();
                player.inventoryMenu.broadcastChanges();
            }

        });
    }

    // Recipe type used for each mode
    private static RecipeType<? extends AbstractCookingRecipe>
    recipeTypeForMode(SmeltingTabletMode mode) {
        return switch (mode) {
            case BLAST  -> RecipeType.BLASTING;
            case SMOKER -> RecipeType.SMOKING;
            case FURNACE -> RecipeType.SMELTING;
        };
    }
    private static int cookTimeForMode(SmeltingTabletMode mode) {
        // Blasting and smoking take half the furnace time: 100 ticks instead of 200.
        return (mode == SmeltingTabletMode.FURNACE) ? 200 : 100;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tickTablet(ServerLevel level, ServerPlayer player, ItemStack tablet) {
        if (!(tablet.getItem() instanceof SmeltingTabletItem)) return;

        TabletItemHandlerProvider.get(tablet).ifPresent(cap -> {
            // Slots are written below with setStackInSlot, which needs an ItemStackHandler.
            if (!(cap instanceof ItemStackHandler inv)) return;

            ItemStack input  = inv.getStackInSlot(SmeltingTabletMenu.SLOT_INPUT);
            ItemStack fuel   = inv.getStackInSlot(SmeltingTabletMenu.SLOT_FUEL);
            ItemStack result = inv.getStackInSlot(SmeltingTabletMenu.SLOT_RESULT);

            SmeltingTabletMode mode = SmeltingTabletItem.getMode(tablet);
            RecipeType smeltRType = recipeTypeForMode(mode);

            int burn = SmeltingTabletItem.getBurnTime(tablet);

            // Burn drops by one each tick whether or not anything cooks, so lit fuel is spent even
            // with empty input.
            if (burn > 0) { burn--; SmeltingTabletItem.setBurnTime(tablet, burn); }

            boolean canSmelt = !input.isEmpty();
            Optional<RecipeHolder<?>> recipeOpt = Optional.empty();
            ItemStack recipeResult = ItemStack.EMPTY;
            if (canSmelt) {
                recipeOpt = level.getRecipeManager()
                        .getRecipeFor(smeltRType, new SingleRecipeInput(input), level);
                if (recipeOpt.isPresent()) {
                    var holder = recipeOpt.get();
                    var value  = holder.value();
                    if (value instanceof AbstractCookingRecipe ac) {
                        // Copied so that later writes to the result slot never touch the recipe's
                        // stored stack.
                        recipeResult = ac.getResultItem(level.registryAccess()).copy();
                    }
                }
            }
            boolean hasRecipe = !recipeResult.isEmpty();
            // Output fits when the result slot is empty, or holds the same item and components
            // with room for one more batch: 63 plus 1 fits under a max of 64, but 64 plus 1 does
            // not.
            boolean outputFits = hasRecipe && (result.isEmpty()
                    || (ItemStack.isSameItemSameComponents(result, recipeResult)
                    && result.getCount() + recipeResult.getCount() <= result.getMaxStackSize()));

            // Light if needed
            if (burn == 0 && hasRecipe && outputFits && !fuel.isEmpty()) {
                int fuelTime = fuel.getBurnTime(smeltRType);
                if (fuelTime <= 0) fuelTime = fuel.getBurnTime(null); // vanilla fallback
                if (fuelTime > 0) {
                    burn = fuelTime;
                    SmeltingTabletItem.setBurnTime(tablet, fuelTime);
                    SmeltingTabletItem.setBurnTotal(tablet, fuelTime);
                    ItemStack fuelCopy = fuel.copy(); fuelCopy.shrink(1);
                    // When the last unit of a fuel with a remainder is used, such as a lava
                    // bucket, the remainder replaces it.
                    if (fuelCopy.isEmpty() && fuel.hasCraftingRemainingItem()) fuelCopy = fuel.getCraftingRemainingItem();

                    inv.setStackInSlot(SmeltingTabletMenu.SLOT_FUEL, fuelCopy);
                }
            }

            int cook = SmeltingTabletItem.getCookTime(tablet);
            int cookTotal = cookTimeForMode(mode);
            // The total is rewritten from the mode on every tick, so a value set elsewhere lasts
            // only until then.
            SmeltingTabletItem.setCookTotal(tablet, cookTotal);

            if (burn > 0 && hasRecipe && outputFits) {
                cook++;
                // Each finished cook adds one recipe result and removes one input; in FURNACE
                // mode, 200 burning ticks make one item.
                if (cook >= cookTotal) {
                    cook = 0;
                    if (result.isEmpty()) {
                        inv.setStackInSlot(SmeltingTabletMenu.SLOT_RESULT, recipeResult.copy());
                    } else {
                        ItemStack newRes = result.copy();
                        newRes.grow(recipeResult.getCount());
                        inv.setStackInSlot(SmeltingTabletMenu.SLOT_RESULT, newRes);
                    }
                    ItemStack newIn = input.copy(); newIn.shrink(1);
                    inv.setStackInSlot(SmeltingTabletMenu.SLOT_INPUT, newIn);
                }
                SmeltingTabletItem.setCookTime(tablet, cook);
            } else if (cook > 0) {
                // Without burn or a fitting recipe, progress falls back by 2 per tick, so 150
                // ticks of progress is gone after 75 ticks.
                cook = Math.max(0, cook - 2);
                SmeltingTabletItem.setCookTime(tablet, cook);
            }
        });

        // Sounds
        if (SmeltingTabletItem.getBurnTime(tablet) > 0) {
            var id = getTabletId(tablet);
            long now = level.getGameTime();
            long next = NEXT_CRACKLE.getOrDefault(id, 0L);
            if (now >= next) {
                if (level.random.nextInt(3) == 0) {
                    level.playSound(null, player.blockPosition(),
                            SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS,
                            0.6f, 1.0f + (level.random.nextFloat() - 0.5f) * 0.2f);
                }
                // A crackle is tried at most once every 80 ticks per tablet and plays on one try
                // in three.
                NEXT_CRACKLE.put(id, now + 80L);
            }
        } else {
            // Calling getTabletId here gives an unlit tablet an id when it has none.
            NEXT_CRACKLE.remove(getTabletId(tablet));
        }

        if (level.getGameTime() % 5L == 0L) {
            player.getInventory().setChanged();
            player.inventoryMenu.broadcastChanges();
        }

    }
}
