/*
 * Provides a stonecutter menu opened from a held tablet that stays valid regardless of distance.
 * After the parent has built its slots, the constructor swaps the result slot for a wrapper. The
 * wrapper refuses placement, delegates taking to the original slot, and then has the server emit
 * stone fragment particles in front of the hand that opened the menu. The particle point is
 * computed from yaw only, in the same way as the smithing tablet.
 */
package com.dalbevia.portabletablets.item.StonecutterTablet;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class PortableStonecutterMenu extends StonecutterMenu {

    private final InteractionHand openedFromHand;

    public PortableStonecutterMenu(int id, Inventory inv, ContainerLevelAccess access, InteractionHand openedFromHand) {
        super(id, inv, access);
        this.openedFromHand = openedFromHand;

        // Index 1 is used as the parent's result slot. The original is captured before it is
        // replaced so the wrapper can delegate to it.
        Slot vanillaResult = this.slots.get(1);

        // Replace the vanilla result slot so taking a result spawns particles at the tablet
        Slot myResult = new Slot(vanillaResult.container, vanillaResult.getContainerSlot(), vanillaResult.x, vanillaResult.y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Nothing can be put into the result slot by hand.
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // The replaced slot's own take uses the input and sets up the result again.
                vanillaResult.onTake(player, stack);

                // Particles are sent only from the server, after the vanilla take handling.
                if (player.level() instanceof ServerLevel level) {
                    Vec3 frontPos = getTabletFrontPos(player, openedFromHand);
                    // The particles use plain stone block bits whatever material is being cut.
                    BlockParticleOption stoneBits = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState());

                    // Sends 18 particles, spread 0.10 horizontally and 0.06 vertically, with speed
                    // 0.06.
                    level.sendParticles(
                            stoneBits,
                            frontPos.x, frontPos.y, frontPos.z,
                            18,
                            0.10, 0.06, 0.10,
                            0.06
                    );
                }
            }
        };

        // The swap has to happen after super has added the slots. It writes into the same
        // position, so the slot count and order stay the same.
        this.slots.set(1, myResult);
    }

    @Override
    public boolean stillValid(Player player) {
        // Returning true on every call keeps the menu open without a nearby block.
        return true;
    }

    /**
     * For yaw 90, forward is (-1, 0, 0) and right is (0, 0, -1). With the right hand the point
     * lands at the player's position plus (-0.65, 1.12, -0.24).
     */
    private static Vec3 getTabletFrontPos(Player player, InteractionHand hand) {
        float yawDeg = player.getYRot();
        double yawRad = Math.toRadians(yawDeg);

        // Yaw 0 gives forward (0,0,1) and right (-1,0,0).
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        Vec3 right = new Vec3(-Math.cos(yawRad), 0.0, -Math.sin(yawRad));

        Vec3 base = player.position()
                .add(0.0, 1.10, 0.0)
                .add(forward.scale(0.55));

        HumanoidArm mainArm = player.getMainArm();
        // The main hand follows the main arm, and the off hand takes the opposite arm.
        boolean isRightHand = (hand == InteractionHand.MAIN_HAND) ? (mainArm == HumanoidArm.RIGHT) : (mainArm != HumanoidArm.RIGHT);
        double side = isRightHand ? 0.24 : -0.24;

        return base.add(forward.scale(0.10)).add(right.scale(side)).add(0.0, 0.02, 0.0);
    }
}
