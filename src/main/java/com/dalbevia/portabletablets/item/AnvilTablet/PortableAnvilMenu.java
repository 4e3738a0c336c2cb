/*
 * An anvil menu opened from a held tablet item instead of an anvil block. It stays open wherever
 * the player is. When the result is taken, it charges the level cost, clears or shrinks the inputs
 * and rolls the break chance. A break damages the tablet in the opening hand, or the first one
 * found elsewhere, and plays the destroy sound; otherwise the use sound plays. Either way, crit
 * particles are sent near the opening hand.
 */
package com.dalbevia.portabletablets.item.AnvilTablet;

import com.dalbevia.portabletablets.item.PortableMenuTabletItem;
import com.dalbevia.portabletablets.item.TabletMenuType;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

public class PortableAnvilMenu extends AnvilMenu {
    /**
     * Hand that opened the menu; it picks the first stack checked, the damage slot and the
     * particle side.
     */
    private final InteractionHand openedFromHand;

    public PortableAnvilMenu(int id, Inventory inv, ContainerLevelAccess access, InteractionHand openedFromHand) {
        super(id, inv, access);
        this.openedFromHand = openedFromHand;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true, so neither distance nor a missing block closes the menu.
        return true;
    }

    @Override
    protected void onTake(Player player, ItemStack result) {

        // Players with instabuild pay no levels and, below, never roll a break.
        if (!player.getAbilities().instabuild) {
            player.giveExperienceLevels(-this.getCost());
        }
        // Read before the inputs are cleared, because the hook is handed both input stacks.
        float breakChance = CommonHooks.onAnvilRepair(
                player,
                result,
                this.inputSlots.getItem(0),
                this.inputSlots.getItem(1));
        this.inputSlots.setItem(0, ItemStack.EMPTY);

        // With a positive material cost, only that many are removed: 5 items at cost 2 leave 3,
        // while a count equal to or below the cost empties the slot. With no such cost the second
        // slot is emptied whole.
        if (this.repairItemCountCost > 0) {
            ItemStack mat = this.inputSlots.getItem(1);
            if (!mat.isEmpty() && mat.getCount() > this.repairItemCountCost) {
                mat.shrink(this.repairItemCountCost);
                this.inputSlots.setItem(1, mat);
            } else {
                this.inputSlots.setItem(1, ItemStack.EMPTY);
            }
        } else {
            this.inputSlots.setItem(1, ItemStack.EMPTY);
        }

        this.setMaximumCost(0L);

        boolean broke = !player.getAbilities().instabuild && player.getRandom().nextFloat() < breakChance;
        if (broke) {
            // A break damages the tablet instead of an anvil block; the stored hand may no longer
            // hold the anvil tablet, so a search follows.
            ItemStack candidate = player.getItemInHand(this.openedFromHand);
            if (!isAnvilTablet(candidate)) {
                candidate = findAnvilTablet(player);
            }

            if (!candidate.isEmpty()) {
                // The slot is derived from the stored hand even when the stack came from the wider
                // search.
                candidate.hurtAndBreak(1, player,
                        this.openedFromHand == InteractionHand.MAIN_HAND
                                ? EquipmentSlot.MAINHAND
                                : EquipmentSlot.OFFHAND);
                player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_DESTROY, SoundSource.PLAYERS,
                        1.0F, 1.0F);
            }
        } else {
            player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0F,
                    1.0F);
        }

        spawnAnvilCritParticles(player, this.openedFromHand);
    }

    private static void spawnAnvilCritParticles(Player player, InteractionHand hand) {
        var level = player.level();
        if (level instanceof ServerLevel server) {

            // Starts 0.35 along the look direction from the eyes, then drops 0.35, placing it
            // about chest height in front.
            var origin = player.getEyePosition().add(player.getLookAngle().scale(0.35)).add(0.0, -0.35, 0.0);

            double side = 0.22;

            var mainArm = player.getMainArm();
            // True when the opening hand sits on the player's right, e.g. the off hand of a
            // left-handed player.
            boolean rightHand = (hand == InteractionHand.MAIN_HAND && mainArm == HumanoidArm.RIGHT)
                    || (hand == InteractionHand.OFF_HAND && mainArm == HumanoidArm.LEFT);

            var look = player.getLookAngle();

            // (-z, 0, x) turns the horizontal look direction a quarter turn to the player's right.
            var right = new Vec3(-look.z, 0.0, look.x).normalize();
            if (!rightHand)
                right = right.scale(-1.0);

            var pos = origin.add(right.scale(side));

            int count = 10;
            double dx = 0.08, dy = 0.06, dz = 0.08;
            double speed = 0.12;

            // Ten crits spread by the given offsets, sent by the server so nearby clients see
            // them.
            server.sendParticles(
                    ParticleTypes.CRIT,
                    pos.x, pos.y, pos.z,
                    count, dx, dy, dz, speed);
        }
    }

    /**
     * Checks main hand, then off hand, then inventory slots from index 0, returning the live stack
     * or EMPTY.
     */
    private static ItemStack findAnvilTablet(Player player) {
        if (isAnvilTablet(player.getMainHandItem()))
            return player.getMainHandItem();
        if (isAnvilTablet(player.getOffhandItem()))
            return player.getOffhandItem();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (isAnvilTablet(s))
                return s;
        }
        return ItemStack.EMPTY;
    }

    private static boolean isAnvilTablet(ItemStack stack) {
        var item = stack.getItem();
        // Empty stacks and non-tablet items fail the instanceof test and give false.
        return item instanceof PortableMenuTabletItem tablet && tablet.getType() == TabletMenuType.ANVIL;
    }
}
