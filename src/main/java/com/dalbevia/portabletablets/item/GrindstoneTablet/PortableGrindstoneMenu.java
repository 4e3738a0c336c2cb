/*
 * Wraps the vanilla grindstone menu so it works without a block. It never checks distance or block
 * presence for validity, and it spawns a burst of crit particles whenever the output is taken from
 * the result slot. The click override copies the result slot before passing the click to the
 * standard handling, then compares the slot afterwards to decide whether anything was removed.
 */
package com.dalbevia.portabletablets.item.GrindstoneTablet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PortableGrindstoneMenu extends GrindstoneMenu {
    private static final int RESULT_SLOT = 2;

    public PortableGrindstoneMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(id, inv, access);
    }

    @Override
    public boolean stillValid(Player p) {
        // Always reports valid, so no block position or distance is checked against the player.
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        ItemStack before = ItemStack.EMPTY;
        if (slotId == RESULT_SLOT && slotId >= 0 && slotId < this.slots.size()) {
            // A copy is needed because the click may shrink or replace the slot's stack in place,
            // which would leave nothing to compare against afterwards.
            before = this.getSlot(RESULT_SLOT).getItem().copy();
        }

        super.clicked(slotId, button, clickType, player);

        if (!before.isEmpty() && slotId == RESULT_SLOT) {
            ItemStack after = this.getSlot(RESULT_SLOT).getItem();
            // Any of three changes counts as a take: the slot is now empty, holds fewer items, or
            // holds a different item or components. For example, a result of 1 that becomes empty
            // spawns particles.
            boolean taken = after.isEmpty()
                    || after.getCount() < before.getCount()
                    || !ItemStack.isSameItemSameComponents(after, before);

            if (taken) {
                spawnGrindstoneUseParticles(player);
            }
        }
    }

    private static void spawnGrindstoneUseParticles(Player player) {
        Level level = player.level();
        // Particles are sent only from the server, which forwards them to nearby clients, so a
        // client-side call does nothing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 look = player.getLookAngle();
        // The point sits at 55% of the player's height, 0.35 blocks ahead horizontally along the
        // look direction, with only a tenth of the vertical look component.
        Vec3 pos = player.position()
                .add(0.0D, player.getBbHeight() * 0.55D, 0.0D)
                .add(look.x * 0.35D, look.y * 0.10D, look.z * 0.35D);

        // Sends 12 crit particles spread by 0.12, 0.08 and 0.12 on x, y and z, with speed 0.18.
        serverLevel.sendParticles(
                ParticleTypes.CRIT,
                pos.x, pos.y, pos.z,
                12,
                0.12D,
                0.08D,
                0.12D,
                0.18D
        );
    }
}
