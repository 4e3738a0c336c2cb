/*
 * Defines the enchanting tablet item, whose use hands off to EnchantingTabletOpener and which
 * expires the Open flag that opener writes into the tablet data. While the stack sits in an
 * inventory, each server tick checks OpenTick and clears Open once the gap exceeds 40 ticks.
 */
package com.dalbevia.portabletablets.item.EnchantingTablet;

import com.dalbevia.portabletablets.item.TabletData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EnchantingTableTabletItem extends Item {
    public static final String NBT_INV = "EnchantInv";
    public static final int SIZE = 3;

    public EnchantingTableTabletItem(Properties props) { super(props); }
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return EnchantingTabletOpener.open(level, player, hand);
    }


    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // clear the open flag once more than 40 ticks have passed since OpenTick
        if (!level.isClientSide) {
            CompoundTag data = TabletData.read(stack);
            if (data != null && data.getBoolean("Open")) {
                long t = data.getLong("OpenTick");
                // With OpenTick 1000, the flag still stands at game time 1040 and is cleared at
                // 1041.
                if (level.getGameTime() - t > 40) {
                    TabletData.putBoolean(stack, "Open", false);
                }
            }
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(
            ItemStack oldStack,
            ItemStack newStack,
            boolean slotChanged
    ) {
        // Only a slot change or a different item replays the equip animation, so data writes such
        // as the Open flag leave the held item still.
        if (slotChanged) {
            return true;
        }
        return oldStack.getItem() != newStack.getItem();
    }

}
