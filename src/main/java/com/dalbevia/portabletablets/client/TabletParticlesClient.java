package com.dalbevia.portabletablets.client;

import com.dalbevia.portabletablets.item.PortableMenuTabletItem;
import com.dalbevia.portabletablets.item.SmeltingTablet.SmeltingTabletItem;
import com.dalbevia.portabletablets.item.TabletMenuType;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-only cosmetic particles for ender chest tablets and burning smelting tablets, held or
 * lying on the ground within SCAN_RADIUS blocks of the player.
 */
@EventBusSubscriber(modid = "portabletablets", value = Dist.CLIENT)
public class TabletParticlesClient {

    private static final RandomSource RAND = RandomSource.create();
    private static final int SCAN_RADIUS = 12;
    private static final int MAX_ITEM_ENTITIES = 32;

    /**
     * Drives the cadence: held checks run every 2nd tick and ground scans every 3rd, so both run
     * on every 6th tick.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        tickCounter++;

        Level level = mc.level;
        Player player = mc.player;

        // --------------------------------------------------
        // Ender Chest Tablet particles
        // --------------------------------------------------
        boolean didHeld = false;
        if (tickCounter % 2 == 0) {
            // The off hand is tried only if the main hand spawned nothing, including when it lost
            // its random roll.
            didHeld = spawnForHeld(level, player, player.getMainHandItem(), true)
                    || spawnForHeld(level, player, player.getOffhandItem(), false);
        }
        // Dropped tablets are skipped on any tick where a held tablet already produced particles.
        if (!didHeld && tickCounter % 3 == 0) {
            spawnForDropped(level, player);
        }

        // --------------------------------------------------
        // Smelting Tablet particles (burning only)
        // --------------------------------------------------
        float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(false);

        if (tickCounter % 2 == 0) {
            spawnFurnaceIfActiveHeld(level, player, partialTick);
        }
        if (tickCounter % 3 == 0) {
            spawnFurnaceIfActiveDropped(level, player);
        }
    }

    // =========================
    // HELD (Ender Chest Tablet)
    // =========================
    private static boolean spawnForHeld(Level level, Player player, ItemStack stack, boolean mainHand) {
        if (!isEnderChestTablet(stack)) return false;

        // A 1-in-3 roll on each even tick gives roughly one burst every 6 ticks per hand.
        if (RAND.nextInt(3) != 0) return false;

        // Approximate hand offsets (main hand to the right, off hand to the left) relative to
        // player yaw.
        double forward = 0.35;
        double side = mainHand ? 0.18 : -0.18;
        double height = 1.0;

        double yawRad = Math.toRadians(player.getYRot());
        // At yaw 0 the forward axis is (0, +1) and the right axis is (-1, 0). At yaw 90 the forward
        // axis is (-1, 0).
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        double rx = -Math.cos(yawRad);
        double rz = -Math.sin(yawRad);

        double baseX = player.getX() + (fx * forward) + (rx * side);
        double baseY = player.getY() + height;
        double baseZ = player.getZ() + (fz * forward) + (rz * side);

        spawnVanillaEnderChestPortal(level, baseX, baseY, baseZ, RAND);
        return true;
    }

    // =========================
    // DROPPED (Ender Chest Tablet)
    // =========================
    private static void spawnForDropped(Level level, Player player) {
        AABB box = player.getBoundingBox().inflate(SCAN_RADIUS);
        for (ItemEntity itemEntity : level.getEntitiesOfClass(ItemEntity.class, box)) {
            if (isEnderChestTablet(itemEntity.getItem())) {
                // Only the first matching entity in scan order can spawn particles. A failed
                // 1-in-2 roll ends the scan for this tick instead of trying the next tablet.
                if (RAND.nextInt(2) != 0) return;

                double baseX = itemEntity.getX();
                double baseY = itemEntity.getY();
                double baseZ = itemEntity.getZ();

                spawnVanillaEnderChestPortal(level, baseX, baseY, baseZ, RAND);
                return;
            }
        }
    }

    // =========================
    // Helpers (Ender Chest Tablet)
    // =========================
    private static boolean isEnderChestTablet(ItemStack stack) {
        Item item = stack.getItem();
        if (item instanceof PortableMenuTabletItem tablet) {
            return tablet.getType() == TabletMenuType.ENDERCHEST;
        }
        return false;
    }

    /**
     * Ender Chest-like particles (PORTAL): 3 particles per spawn with random +/-0.25 offsets
     * and random velocity.
     */
    private static void spawnVanillaEnderChestPortal(
            Level level,
            double baseX,
            double baseY,
            double baseZ,
            RandomSource rand
    ) {
        // 3 particles per spawn
        for (int i = 0; i < 3; i++) {
            int signX = rand.nextInt(2) * 2 - 1; // -1 or 1
            int signZ = rand.nextInt(2) * 2 - 1; // -1 or 1

            // Each particle lands 0.25 to either side of the base on X and Z. Its horizontal
            // velocity uses the same sign, so it moves in the direction of its offset.
            double x = baseX + 0.25 * signX;
            double y = baseY + rand.nextFloat(); // 0..1
            double z = baseZ + 0.25 * signZ;

            double vx = rand.nextFloat() * signX;
            // Vertical speed stays within +/-0.0625.
            double vy = (rand.nextFloat() - 0.5) * 0.125;
            double vz = rand.nextFloat() * signZ;

            level.addParticle(ParticleTypes.PORTAL, x, y, z, vx, vy, vz);
        }
    }

    // =========================
    // Smelting Tablet active particles
    // =========================

    /**
     * Spawns vanilla furnace-like particles from a world position + yaw.
     */
    private static void spawnFurnaceParticlesFromPos(Level level, Vec3 base, float yawRad) {
        // Forward relative to the entity's body yaw (0 = south).
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);

        double off = 0.18;
        // The same jitter, within +/-0.06, is added to both X and Z, so it only shifts along one
        // diagonal.
        double rand = (RAND.nextDouble() * 0.12) - 0.06;

        double x = base.x + fx * off + rand;
        double y = base.y + RAND.nextDouble() * 0.06;
        double z = base.z + fz * off + rand;

        // A bit of SMOKE + FLAME
        level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0, 0.0, 0.0);
        level.addParticle(ParticleTypes.FLAME, x, y, z, 0.0, 0.0, 0.0);
    }

    private static void spawnFurnaceIfActiveHeld(Level level, Player player, float partialTick) {
        // Interpolating with partialTick keeps the particle direction in step with the rendered
        // frame rather than the last tick.
        float yawRad = (float) Math.toRadians(Mth.rotLerp(partialTick, player.yBodyRotO, player.getYRot()));

        if (isFurnaceTabletActive(player.getMainHandItem())) {
            // The main hand takes precedence. The off hand is checked only when the main hand
            // holds no active smelting tablet.
            if (RAND.nextInt(2) != 0) return;

            Vec3 pos = getHandWorldPos(player, true, partialTick);
            spawnFurnaceParticlesFromPos(level, pos, yawRad);
            return;
        }

        if (isFurnaceTabletActive(player.getOffhandItem())) {
            if (RAND.nextInt(2) != 0) return;

            Vec3 pos = getHandWorldPos(player, false, partialTick);
            spawnFurnaceParticlesFromPos(level, pos, yawRad);
        }
    }

    private static void spawnFurnaceIfActiveDropped(Level level, Player player) {
        AABB box = player.getBoundingBox().inflate(SCAN_RADIUS);
        for (ItemEntity itemEntity : level.getEntitiesOfClass(ItemEntity.class, box)) {
            ItemStack stack = itemEntity.getItem();
            if (!isFurnaceTabletActive(stack)) continue;

            // As with ender chest tablets, one failed roll ends the scan for this tick.
            if (RAND.nextInt(2) != 0) return;

            // Raised 0.2 above the item entity's origin.
            Vec3 base = new Vec3(itemEntity.getX(), itemEntity.getY() + 0.2, itemEntity.getZ());

            // For dropped items, the best "facing" direction is the player yaw (approx).
            float yawRad = (float) Math.toRadians(player.getYRot());

            spawnFurnaceParticlesFromPos(level, base, yawRad);
            return;
        }
    }

    private static boolean isFurnaceTabletActive(ItemStack stack) {
        // Active means the stack reports a burn time above zero.
        return stack.getItem() instanceof SmeltingTabletItem
                && SmeltingTabletItem.getBurnTime(stack) > 0;
    }

    /**
     * Approximates the position of the right/left hand for placing particles:
     * the player's position at hand height, shifted sideways for the off hand.
     */
    private static Vec3 getHandWorldPos(Player player, boolean mainHand, float partialTick) {
        Vec3 hand = player.getPosition(partialTick);

        if (!mainHand) {
            // Only the off hand is shifted, 0.35 against the right vector. At yaw 0, right is (-1,
            // 0, 0), so the point moves +0.35 on X.
            float bodyYawRad = Mth.rotLerp(partialTick, player.yBodyRotO, player.getYRot()) * ((float) Math.PI / 180F);
            Vec3 right = new Vec3(-Mth.cos(bodyYawRad), 0.0, -Mth.sin(bodyYawRad));
            hand = hand.subtract(right.scale(0.35));
        }

        // Both hands end up at the held particles' hand height, 1.0 above the interpolated feet.
        return hand.add(0.0, 1.0, 0.0);
    }
}
