/*
 * Provides a smithing menu opened from a tablet held in a hand rather than from a placed block.
 * The menu stays open no matter where the player goes. When the player takes a result, the server
 * adds a small burst of electric spark particles at a point in front of the hand that opened it.
 * That hand is fixed at construction, and it is used only by the static, yaw-based position
 * helper.
 */
package com.dalbevia.portabletablets.item.SmithingTablet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PortableSmithingMenu extends SmithingMenu {

    /**
     * Decides which side of the player the particles appear on. It is never changed after
     * construction.
     */
    private final InteractionHand openedFromHand;

    public PortableSmithingMenu(int id, Inventory inv, ContainerLevelAccess access, InteractionHand openedFromHand) {
        super(id, inv, access);
        this.openedFromHand = openedFromHand;
    }

    @Override
    public boolean stillValid(Player player) {
        // Returning true on every call means the menu does not close because of distance or a
        // missing block, which lets it work from a held item.
        return true;
    }

    @Override
    protected void onTake(Player player, ItemStack result) {
        // The parent's take handling runs first, so the inputs are used up before any particles
        // are sent.
        super.onTake(player, result);

        // Particles are sent only on the server, which broadcasts them to nearby clients. On the
        // client this branch is skipped.
        if (player.level() instanceof ServerLevel level) {
            Vec3 frontPos = getTabletFrontPos(player, openedFromHand);
            // Sends 10 sparks, spread 0.08 horizontally and 0.06 vertically, with speed 0.02.
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    frontPos.x, frontPos.y, frontPos.z,
                    10,
                    0.08, 0.06, 0.08,
                    0.02
            );
        }
    }

    // Approximate position just in front of the tablet held in the given hand
    private static Vec3 getTabletFrontPos(Player player, InteractionHand hand) {
        float yawDeg = player.getYRot();
        double yawRad = Math.toRadians(yawDeg);

        // Yaw 0 gives forward (0,0,1) and right (-1,0,0). Pitch is ignored, so the point stays
        // level.
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        Vec3 right = new Vec3(-Math.cos(yawRad), 0.0, -Math.sin(yawRad));

        // The base point is 1.12 blocks up and 0.55 blocks forward. At yaw 0 with the player at
        // (0, 64, 0), base is (0, 65.12, 0.55).
        Vec3 base = player.position()
                .add(0.0, 1.12, 0.0)
                .add(forward.scale(0.55));

        HumanoidArm mainArm = player.getMainArm();
        boolean isRightHand;
        // The main hand sits on the player's main arm. The off hand is on the opposite arm, so a
        // left-handed player's off hand counts as the right hand.
        if (hand == InteractionHand.MAIN_HAND) {
            isRightHand = (mainArm == HumanoidArm.RIGHT);
        } else {
            isRightHand = (mainArm != HumanoidArm.RIGHT);
        }

        double side = isRightHand ? 0.24 : -0.24;

        // Continuing the yaw 0 case with the right hand: forward adds 0.10 to z, right times 0.24
        // gives x -0.24, and the lift makes y 65.15. The result is (-0.24, 65.15, 0.65).
        return base
                .add(forward.scale(0.10))
                .add(right.scale(side))
                .add(0.0, 0.03, 0.0);
    }
}
