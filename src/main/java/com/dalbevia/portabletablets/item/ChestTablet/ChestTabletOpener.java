/*
 * Opens the chest tablet menu on the server, either from the hand via open or from a stack given
 * directly via openFromCurio. Both look up the tablet's item handler, wrap it with the tablet in
 * an ItemHandlerContainer, play the chest-open sound at the player and open a ChestTabletMenu
 * titled with the chest tablet name. When no handler is present, nothing opens and no sound plays.
 */
package com.dalbevia.portabletablets.item.ChestTablet;

import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ChestTabletOpener {

    public static InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack tablet = player.getItemInHand(hand);
        if (!level.isClientSide) {
            TabletItemHandlerProvider.get(tablet).ifPresent(cap -> {
                // The capability is cast to ItemStackHandler, so a handler of another type would
                // throw here.
                ItemStackHandler handler = (ItemStackHandler) cap;
                ItemHandlerContainer container = new ItemHandlerContainer(handler, tablet);
                // A null player makes the sound go to everyone nearby, the opener included.
                level.playSound(null, player.blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.PLAYERS, 1f, 1f);
                player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ChestTabletMenu(id, inv, container, tablet),
                        Component.translatable("item.portabletablets.chest_tablet")));
            });
        }
        // Reports success whether or not a menu opened: SUCCESS on the client and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(tablet, level.isClientSide);
    }

    public static void openFromCurio(ServerPlayer player, ItemStack tablet) {
        if (!player.level().isClientSide) {
            TabletItemHandlerProvider.get(tablet).ifPresent(cap -> {
                ItemStackHandler handler = (ItemStackHandler)cap;
                ItemHandlerContainer container = new ItemHandlerContainer(handler, tablet);
                player.level().playSound(
                        null, player.blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.PLAYERS, 1f, 1f
                );
                player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new ChestTabletMenu(id, inv, container, tablet),
                        Component.translatable("item.portabletablets.chest_tablet")
                ));
            });
        }
    }
}
