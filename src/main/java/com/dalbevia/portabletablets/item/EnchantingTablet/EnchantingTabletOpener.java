/*
 * Opens the enchanting tablet menu on the server for the held stack. It first stamps the Open flag
 * and OpenTick into the stack's data, then passes the stack and its item handler straight to
 * EnchantingTabletMenu without a container wrapper.
 */
package com.dalbevia.portabletablets.item.EnchantingTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

public class EnchantingTabletOpener {
    public static InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The Open flag and the tick it was set (OpenTick) are written before the menu opens,
            // even if no handler is found. inventoryTick clears the flag 40 ticks after OpenTick.
            TabletData.putBoolean(stack, "Open", true);
            TabletData.putLong(stack, "OpenTick", level.getGameTime());
            TabletItemHandlerProvider.get(stack).ifPresent(cap -> {
                // The cast assumes the capability is an ItemStackHandler; any other handler type
                // throws here.
                ItemStackHandler handler = (ItemStackHandler) cap;
                // The menu gets the same stack that was just stamped, so its data already carries
                // Open and OpenTick when the menu is built.
                player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new EnchantingTabletMenu(id, inv, stack, handler),
                        Component.translatable("item.portabletablets.enchanting_tablet_header")
                ));
            });
        }
        // Success is reported even when no handler was found: SUCCESS on the client and CONSUME on
        // the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

}
