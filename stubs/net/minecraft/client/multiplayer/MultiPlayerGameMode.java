// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: sends a menu button click to the server menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** On the server: the open menu with that id handles the click, then syncs. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = minecraft.serverPlayer;
        if (player.containerMenu.containerId == containerId && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
