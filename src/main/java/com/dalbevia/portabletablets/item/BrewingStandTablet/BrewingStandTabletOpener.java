/*
 * Opens a vanilla brewing stand menu backed by the tablet. On the server it wraps the tablet's
 * handler in a BrewingTabletContainer and the tablet's data in a BrewingTabletData, then opens a
 * BrewingStandMenu subclass that refreshes the container from tablet data before each broadcast
 * and each click. The client opens nothing itself and only reports success.
 */
package com.dalbevia.portabletablets.item.BrewingStandTablet;

import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BrewingStandTabletOpener {

    public static InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (!level.isClientSide) {
            // With no handler on the stack, no menu opens, yet the call still reports success.
            TabletItemHandlerProvider.get(stack).ifPresent(cap -> {
                // cap is runtime backing handler for THIS tablet
                ItemStackHandler handler = (ItemStackHandler) cap;

                BrewingTabletContainer container = new BrewingTabletContainer(handler);
                BrewingTabletData data = new BrewingTabletData(stack);

                player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new BrewingStandMenu(id, inv, container, data) {
                            @Override
                            public void broadcastChanges() {
                                // Refreshed before each broadcast so what the tablet's own ticking
                                // changed is what gets sent to the client.
                                if (!p.level().isClientSide) {
                                    container.refreshFromTabletData();
                                }
                                super.broadcastChanges();
                            }

                            @Override
                            public void clicked(int slotId, int button, ClickType clickType, Player player) {
                                // The same refresh before a click, so it doesn't write stale
                                // contents back over a brew.
                                if (!p.level().isClientSide) {
                                    container.refreshFromTabletData();
                                }
                                super.clicked(slotId, button, clickType, player);
                            }

                            @Override
                            public boolean stillValid(Player p) {
                                // There is no block position to check distance against, so the
                                // menu closes only once the tablet's stack is moved out of its
                                // slot and left empty.
                                return !stack.isEmpty();
                            }
                        },
                        Component.translatable("item.portabletablets.brewing_stand_tablet")));
            });
        }

        // Success on the client and consume on the server, with the held stack unchanged.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
