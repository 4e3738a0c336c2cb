/*
 * Runs after every server-side player tick and, for each enabled auto-crafting tablet in the
 * inventory, crafts its stored 3x3 pattern from the player's own items. A burst looks up the
 * crafting recipe for the pattern, then loops: it checks that every ingredient is present outside
 * the armour slots, removes one set, returns crafting remainders and then the result, and drops
 * anything that does not fit. A burst stops after one maximum stack's worth of crafts or when
 * ingredients run out. If anything was crafted, smoke is puffed at the tablet and an open crafting
 * menu is synced. Nothing runs until init registers an instance on the NeoForge event bus.
 */
package com.dalbevia.portabletablets.item.AutoCraftingTablet;

import com.dalbevia.portabletablets.item.TabletData;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class AutoCraftingTicker {

    /**
     * Each call registers a new instance, so calling it twice would give two handlers that each
     * craft every tick.
     */
    public static void init() {
        NeoForge.EVENT_BUS.register(new AutoCraftingTicker());
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post e) {
        Player player = e.getEntity();
        Level level = player.level();
        // Crafting changes inventories, so it runs only on the logical server, which then syncs
        // clients.
        if (level.isClientSide) return;

        var inv = player.getInventory();
        // Every slot is scanned, so two enabled tablets each run their own burst in the same tick.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!(stack.getItem() instanceof AutoCraftingTabletItem)) continue;
            if (!AutoCraftingTabletItem.isEnabled(stack)) continue;
            craftBurst(level, player, stack);
        }
    }

    /**
     * Reads the pattern, resolves its recipe once, then repeats the same assembled output for each
     * craft.
     */
    private void craftBurst(Level level, Player player, ItemStack tablet) {
        ItemStack[] pattern = gridFromNBT(tablet);
        // null means the tablet has no usable pattern yet.
        if (pattern == null) return;

        // The nine cells fill the grid row by row, so pattern index 0 to 2 is the top row.
        CraftingInput grid3x3 = CraftingInput.of(3, 3, Arrays.asList(pattern));
        Optional<RecipeHolder<CraftingRecipe>> opt =
                level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid3x3, level);
        if (opt.isEmpty()) return;

        RecipeHolder<CraftingRecipe> holder = opt.get();
        CraftingRecipe recipe = holder.value();
        ItemStack out = recipe.assemble(grid3x3, level.registryAccess());
        if (out.isEmpty()) return;

        int crafted = 0;
        // Crafts, not items, are capped. Example: a recipe giving 4 of an item that stacks to 64
        // may run 64 times in one tick, making 256 items.
        int maxStack = out.getMaxStackSize();

        // The check comes first because consumeOneFromInventory removes whatever it finds and
        // would take part of a set if some ingredient were missing.
        while (crafted < maxStack && canConsumeOneFromInventory(player, pattern)) {
            consumeOneFromInventory(player, pattern);

            // Give leftovers
            for (ItemStack ing : pattern) {
                if (!ing.isEmpty()) {
                    // Each non-empty cell is checked on every craft, so a pattern with two cells
                    // that leave a remainder returns two items per craft.
                    ItemStack remainder = ing.getCraftingRemainingItem();
                    if (!remainder.isEmpty()) {
                        if (!player.getInventory().add(remainder)) {
                            player.drop(remainder, false);
                        }
                    }
                }
            }

            // Give result
            ItemStack produced = out.copy();
            produced.onCraftedBy(level, player, produced.getCount());
            if (player instanceof ServerPlayer sp) {
                // The recipe is awarded on every craft, not once per burst.
                sp.awardRecipes(List.of(holder));
            }
            if (!player.getInventory().add(produced)) {
                player.drop(produced, false);
            }

            crafted++;
        }

        if (crafted > 0) {
            spawnWhiteSmoke(player, tablet);
            // Pushes the changed slots to the client only when the player has the crafting menu
            // open.
            if (player.containerMenu instanceof AutoCraftingMenu acm) acm.broadcastChanges();
        }
    }

    private void spawnWhiteSmoke(Player player, ItemStack tablet) {
        Level level = player.level();
        if (!(level instanceof ServerLevel sl)) return;

        // If tablet is in hands, emit smoke from the hand
        if (player.getMainHandItem() == tablet || player.getOffhandItem() == tablet) {
            boolean mainHand = player.getMainHandItem() == tablet;
            Vec3 handPos = getHandItemOrigin(player, mainHand);
            spawnSmoke(sl, handPos);
            return;
        }

        // Otherwise, emit from the dropped item entity if it's nearby
        for (ItemEntity ie : sl.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(2.5))) {
            ItemStack is = ie.getItem();
            if (ItemStack.isSameItemSameComponents(is, tablet)) {
                Vec3 pos = ie.position().add(0.0, 0.05, 0.0);
                spawnSmoke(sl, pos);
                break;
            }
        }
    }

    private void spawnSmoke(ServerLevel sl, Vec3 pos) {
        // Arguments after the position are particle count, spread on each axis and speed: 28 cloud
        // and 10 poof particles.
        sl.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y, pos.z, 28, 0.08, 0.06, 0.08, 0.10);
        sl.sendParticles(ParticleTypes.POOF,   pos.x, pos.y, pos.z,  10, 0.05, 0.03, 0.05, 0.03);
    }

    private Vec3 getHandItemOrigin(Player player, boolean mainHand) {
        Vec3 look = player.getLookAngle().normalize();
        Vec3 up = new Vec3(0, 1, 0);
        // look × up points to the player's right. Example: facing south, (0,0,1) × (0,1,0) gives
        // (-1,0,0), which is west.
        Vec3 right = look.cross(up);
        // Looking straight up or down makes the cross product zero, so a fixed x axis stands in to
        // avoid normalising a zero vector.
        if (right.lengthSqr() < 1.0E-6) right = new Vec3(1, 0, 0);
        right = right.normalize();

        // The side is right when the main arm is right and the main hand is used, or when the main
        // arm is left and the offhand is used.
        boolean rightHand = (player.getMainArm() == HumanoidArm.RIGHT) == mainHand;
        double sideSign = rightHand ? 1.0 : -1.0;

        // Approx item render position; tweak to taste
        return player.position()
                .add(0.0, player.getBbHeight() * 0.68, 0.0)
                .add(look.scale(0.48))
                .add(right.scale(0.28 * sideSign))
                .add(0.0, -0.10, 0.0);
    }

    /**
     * Merges the pattern into totals per item and components, then sums matching stacks across
     * slots. Example: three cells of the same plank need 3; slots of 2 and 2 give 3-2=1, then -1,
     * so it passes.
     */
    private boolean canConsumeOneFromInventory(Player player, ItemStack[] pattern) {
        SimpleContainer req = new SimpleContainer(9);
        for (ItemStack p : pattern) if (!p.isEmpty()) addLike(req, p.copyWithCount(1));

        for (int i = 0; i < req.getContainerSize(); i++) {
            ItemStack need = req.getItem(i);
            if (need.isEmpty()) continue;
            int remaining = need.getCount();

            for (int s = 0; s < player.getInventory().getContainerSize(); s++) {
                // Indices from INVENTORY_SIZE up to SLOT_OFFHAND are armour; the offhand slot is
                // still used.
                if (s >= Inventory.INVENTORY_SIZE && s < Inventory.SLOT_OFFHAND) continue; // worn armour
                ItemStack have = player.getInventory().getItem(s);
                if (!ItemStack.isSameItemSameComponents(have, need)) continue;
                remaining -= have.getCount();
                if (remaining <= 0) break;
            }
            if (remaining > 0) return false;
        }
        return true;
    }

    /**
     * Builds the same totals as the check and removes them slot by slot in inventory order,
     * relying on the check having passed.
     */
    private void consumeOneFromInventory(Player player, ItemStack[] pattern) {
        SimpleContainer req = new SimpleContainer(9);
        for (ItemStack p : pattern) if (!p.isEmpty()) addLike(req, p.copyWithCount(1));

        for (int i = 0; i < req.getContainerSize(); i++) {
            ItemStack need = req.getItem(i);
            if (need.isEmpty()) continue;
            int remaining = need.getCount();

            for (int s = 0; s < player.getInventory().getContainerSize(); s++) {
                if (s >= Inventory.INVENTORY_SIZE && s < Inventory.SLOT_OFFHAND) continue; // worn armour
                ItemStack have = player.getInventory().getItem(s);
                if (!ItemStack.isSameItemSameComponents(have, need)) continue;

                int take = Math.min(remaining, have.getCount());
                // shrink works on the live inventory stack, so a slot that reaches zero becomes
                // empty.
                have.shrink(take);
                remaining -= take;
                if (remaining <= 0) break;
            }
        }
    }

    /**
     * Returns null when there is no Pattern tag or fewer than nine entries. Entries past the ninth
     * are ignored.
     */
    private ItemStack[] gridFromNBT(ItemStack tablet) {
        CompoundTag t = TabletData.read(tablet);
        // Pattern must be a list of compound tags with at least nine entries; an empty compound is
        // an empty cell.
        if (!t.contains("Pattern")) return null;
        // A Pattern tag that is not a list of compounds reads as an empty list and fails the size
        // check below.
        ListTag list = t.getList("Pattern", Tag.TAG_COMPOUND);
        if (list.size() < 9) return null;
        ItemStack[] g = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            CompoundTag ct = list.getCompound(i);
            g[i] = ct.isEmpty() ? ItemStack.EMPTY : TabletData.loadStack(ct);
        }
        return g;
    }

    /**
     * Adds the stack to the first slot holding the same item and components, otherwise to the
     * first empty slot. Nine slots hold the most distinct ingredients a 3x3 pattern can have.
     */
    private void addLike(SimpleContainer bag, ItemStack stack) {
        for (int i = 0; i < bag.getContainerSize(); i++) {
            ItemStack cur = bag.getItem(i);
            // An empty slot never matches a non-empty stack, so a match is checked before an empty
            // slot is claimed.
            if (ItemStack.isSameItemSameComponents(cur, stack)) { cur.grow(stack.getCount()); return; }
            if (cur.isEmpty()) { bag.setItem(i, stack); return; }
        }
    }
}
