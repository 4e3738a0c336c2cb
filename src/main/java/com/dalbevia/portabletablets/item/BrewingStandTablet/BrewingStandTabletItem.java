/*
 * A tablet item carrying a portable brewing stand with five handler slots: three bottles, an
 * ingredient and blaze fuel. Brew time, fuel, last brew time and the next particle tick live in
 * the tablet's data. Using it opens a brewing menu through BrewingStandTabletOpener. On the
 * server, tickBrew runs each tick while the tablet sits in an inventory or lies on the ground. It
 * refuels from blaze powder and counts a 400-tick brew down while the ingredient can mix with at
 * least one bottle, then converts the bottles and uses up one ingredient and one fuel. Particles
 * tinted by the bottles show progress, with a burst when a brew completes.
 */
package com.dalbevia.portabletablets.item.BrewingStandTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BrewingStandTabletItem extends Item {
        /**
         * Public keys, since BrewingTabletData reads and writes the same brew time and fuel
         * entries.
         */
        public static final String NBT_INV = "BrewInv";
        public static final String NBT_BREW_TIME = "BrewTime";
        public static final String NBT_FUEL = "Fuel";

        /**
         * Handler slot count: indexes 0 to 2 hold bottles, 3 the ingredient and 4 the fuel.
         */
        public static final int SIZE = 5;

        public static final String NBT_PARTICLE_NEXT = "BrewParticleNext";
        public static final String NBT_LAST_BREW_TIME = "BrewLastTime";
        private static final int[] BOTTLE_SLOTS = { 0, 1, 2 };
        private static final int INGREDIENT_SLOT = 3;
        private static final int FUEL_SLOT = 4;

        /**
         * Ticks per brew, counted down from this value to 0.
         */
        private static final int BREW_TOTAL = 400;

        public BrewingStandTabletItem(Properties props) {
                super(props);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
                return BrewingStandTabletOpener.open(level, player, hand);
        }

        @Override
        public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
                // Only the server ticks the brew, so client copies never change the stored state.
                if (level.isClientSide)
                        return;
                tickBrew(stack, level, entity);
        }

        @Override
        public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
                if (!entity.level().isClientSide) {
                        tickBrew(stack, entity.level(), entity);
                }
                // Returning false lets the normal item-entity update run as well, so a dropped
                // tablet still brews and keeps falling and merging as usual.
                return false;
        }

        /**
         * The tablet's data changes on most ticks, so the re-equip animation plays only on a slot
         * change or a different item, not on every data write.
         */
        public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
                if (slotChanged)
                        return true;
                return oldStack.getItem() != newStack.getItem();
        }

        /**
         * Does nothing when the stack has no handler, and the cast assumes the handler is an
         * ItemStackHandler.
         */
        private void tickBrew(ItemStack stack, Level level, @Nullable Entity holder) {
                TabletItemHandlerProvider.get(stack).ifPresent(cap -> {
                        ItemStackHandler h = (ItemStackHandler) cap;

                        // Missing keys read as 0, so a fresh tablet starts with no brew in
                        // progress and no fuel.
                        int brewTime = TabletData.read(stack).getInt(NBT_BREW_TIME);
                        int prevTime = TabletData.read(stack).getInt(NBT_LAST_BREW_TIME);
                        int fuel = TabletData.read(stack).getInt(NBT_FUEL);

                        ItemStack ingredient = h.getStackInSlot(INGREDIENT_SLOT);

                        // auto-fill blaze fuel
                        if (fuel <= 0) {
                                // Refuelling happens only once fuel reaches 0: one blaze powder
                                // gives 20 fuel, and each completed brew costs 1, so one powder
                                // lasts 20 brews.
                                ItemStack fuelStack = h.getStackInSlot(FUEL_SLOT);
                                if (fuelStack.is(Items.BLAZE_POWDER)) {
                                        fuelStack.shrink(1);
                                        h.setStackInSlot(FUEL_SLOT, fuelStack);
                                        fuel = 20;
                                }
                        }

                        boolean canBrew = false;
                        boolean brewed = false;
                        // Brewing is possible when the ingredient is a valid brewing ingredient
                        // and at least one non-empty bottle slot has a mix with it.
                        if (!ingredient.isEmpty() && level.potionBrewing().isIngredient(ingredient)) {
                                NonNullList<ItemStack> inputs = NonNullList.withSize(SIZE, ItemStack.EMPTY);
                                for (int i = 0; i < SIZE; i++)
                                        inputs.set(i, h.getStackInSlot(i));

                                for (int bottleSlot : BOTTLE_SLOTS) {
                                        if (!inputs.get(bottleSlot).isEmpty()
                                                        && level.potionBrewing().hasMix(inputs.get(bottleSlot),
                                                                        ingredient)) {
                                                canBrew = true;
                                                break;
                                        }
                                }
                        }

                        if (fuel > 0 && canBrew) {
                                // A new brew starts at 400 and is decremented on the same tick, so
                                // the first tick leaves 399 and the 400th tick reaches 0 and
                                // completes.
                                if (brewTime <= 0)
                                        brewTime = BREW_TOTAL;

                                brewTime--;

                                if (brewTime == 0) {
                                        brewed = true;
                                        for (int bottleSlot : BOTTLE_SLOTS) {
                                                ItemStack in = h.getStackInSlot(bottleSlot);
                                                if (in.isEmpty())
                                                        continue;

                                                ItemStack out = level.potionBrewing().mix(ingredient, in);
                                                // Only bottles the mix actually changes are
                                                // replaced; the others stay as they were.
                                                if (!out.isEmpty() && !ItemStack.isSameItemSameComponents(out, in)) {
                                                        h.setStackInSlot(bottleSlot, out);
                                                }
                                        }

                                        // The remainder is read before shrinking and fills the
                                        // slot only when the ingredient stack is used up.
                                        ItemStack ingr = h.getStackInSlot(INGREDIENT_SLOT);
                                        ItemStack remainder = ingr.getCraftingRemainingItem();
                                        ingr.shrink(1);

                                        if (ingr.isEmpty() && !remainder.isEmpty())
                                                ingr = remainder;
                                        h.setStackInSlot(INGREDIENT_SLOT, ingr);

                                        fuel = Math.max(0, fuel - 1);

                                        // Sound needs a position, so a null holder brews silently.
                                        if (holder != null) {
                                                level.playSound(null, holder.getX(), holder.getY(), holder.getZ(),
                                                                SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS,
                                                                1.0f, 1.0f);
                                        }
                                }
                        } else {
                                // Losing fuel or a possible mix resets progress to 0 instead of
                                // pausing it.
                                brewTime = 0;
                        }

                        TabletData.putInt(stack, NBT_BREW_TIME, brewTime);
                        TabletData.putInt(stack, NBT_FUEL, fuel);

                        // Particles
                        if (level instanceof ServerLevel sLevel && holder != null) {
                                if (brewTime > 0) {
                                        spawnBrewingParticles(sLevel, holder, stack, h, false);
                                }
                                // Burst when a brew completes: previous > 0 && now == 0, and not
                                // when one is cut short
                                if (prevTime > 0 && brewTime == 0 && brewed) {
                                        spawnBrewingParticles(sLevel, holder, stack, h, true);
                                }
                        }

                        // Saved after the particle check so that the next tick's prevTime is this
                        // tick's final brew time.
                        TabletData.putInt(stack, NBT_LAST_BREW_TIME, brewTime);

                });
        }

        /**
         * Steady emissions are limited by the stored next tick, while a burst ignores the limit
         * but still pushes the next steady emission 6 ticks ahead.
         */
        private static void spawnBrewingParticles(ServerLevel level, Entity holder, ItemStack tablet,
                        ItemStackHandler h, boolean burst) {
                long now = level.getGameTime();
                long next = TabletData.read(tablet).getLong(NBT_PARTICLE_NEXT);

                // Steady rate limit
                if (!burst && now < next)
                        return;

                // Set next steady tick (about 3 bursts/sec)
                TabletData.putLong(tablet, NBT_PARTICLE_NEXT, now + 6L);

                Vec3 pos = getBrewingParticlePos(holder, tablet);

                int color = getPotionColorFromBottles(h);
                // Unpacks 0xRRGGBB into 0 to 1 floats; the fallback 0x7F3FBF gives about 0.50,
                // 0.25 and 0.75.
                float r = ((color >> 16) & 255) / 255.0f;
                float g = ((color >> 8) & 255) / 255.0f;
                float b = (color & 255) / 255.0f;

                RandomSource rand = level.random;

                // Tight spawn around the particle origin
                int count = burst ? 22 : 7;
                double spread = burst ? 0.18 : 0.10;

                // Each particle is offset uniformly within half the spread per axis, which is plus
                // or minus 0.09 for a burst and 0.05 for steady emission.
                for (int i = 0; i < count; i++) {
                        double x = pos.x + (rand.nextDouble() - 0.5) * spread;
                        double y = pos.y + (rand.nextDouble() - 0.5) * spread;
                        double z = pos.z + (rand.nextDouble() - 0.5) * spread;

                        level.sendParticles(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, r, g, b),
                                        x, y, z, 1, 0, 0, 0, 0.0);

                        if (burst) {
                                // Every fourth burst particle adds smoke: i = 0, 4, 8, 12, 16 and
                                // 20 give 6 puffs out of 22.
                                if (i % 4 == 0) {
                                        level.sendParticles(ParticleTypes.SMOKE, x, y, z, 1, 0, 0.02, 0, 0.0);
                                }
                        }
                }
        }

        /**
         * The first bottle slot with a nonzero potion color wins; empty slots and zero colors are
         * skipped.
         */
        private static int getPotionColorFromBottles(ItemStackHandler h) {
                for (int i = 0; i < 3; i++) {
                        ItemStack s = h.getStackInSlot(i);
                        if (s.isEmpty())
                                continue;
                        var contents = s.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
                        int c = contents.getColor();
                        if (c != 0)
                                return c; // has custom/base color
                }
                return 0x7F3FBF; // fallback purple-ish
        }

        /**
         * Particle origin in front of the holder at chest height, shifted to the side
         * of the hand holding the tablet.
         * If tossed/dropped, spawns at the item entity.
         */
        private static Vec3 getBrewingParticlePos(Entity holder, ItemStack tablet) {
                // A dropped tablet emits 0.45 above its item entity instead of using the holder's
                // facing.
                if (holder instanceof ItemEntity itemEnt) {
                        return itemEnt.position().add(0, 0.45, 0);
                }

                float yawDeg = holder.getYRot();
                double yawRad = Math.toRadians(yawDeg);

                // Player-forward in XZ
                Vec3 forward = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
                // Perpendicular to forward in XZ (points to the player's left)
                Vec3 right = new Vec3(Math.cos(yawRad), 0, Math.sin(yawRad));

                // Base: around chest height, slightly forward so it’s “at the tablet”
                Vec3 base = holder.position()
                                .add(0, 1.12, 0)
                                .add(forward.scale(0.52));

                if (holder instanceof Player p) {
                        // Identity comparison, so only this exact stack in a hand counts; a tablet
                        // held anywhere else gets the centred default.
                        boolean heldMain = p.getMainHandItem() == tablet;
                        boolean heldOff = p.getOffhandItem() == tablet;

                        if (heldMain || heldOff) {
                                HumanoidArm mainArm = p.getMainArm();

                                boolean isRightHand;
                                if (heldMain) {
                                        isRightHand = (mainArm == HumanoidArm.RIGHT);
                                } else {
                                        isRightHand = (mainArm != HumanoidArm.RIGHT); // offhand opposite
                                }

                                // right hand -> right of player, against the left-pointing
                                // vector; left hand -> left of player
                                double side = isRightHand ? -0.24 : 0.24;

                                // The held position ends 0.62 ahead of the holder, 0.24 to the
                                // holding hand's side and 1.14 up.
                                return base.add(forward.scale(0.10)).add(right.scale(side)).add(0, 0.02, 0);
                        }
                }

                // Default if held elsewhere/didn’t match
                return base.add(0, 0.02, 0);
        }

}
