/*
 * Polls the open-chest-tablet key once per client tick, after the tick, and asks the server to
 * open the tablet by sending an OpenChestTabletC2SPacket.
 */
package com.dalbevia.portabletablets.client;

import com.dalbevia.portabletablets.network.OpenChestTabletC2SPacket;
import com.dalbevia.portabletablets.registry.ModKeybinds;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "portabletablets", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientKeybindHandler {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Only fire when not in a screen
        if (mc.screen != null) return;

        // consumeClick takes one queued press per call, so several presses within one tick are
        // sent on later ticks, one packet per tick.
        if (ModKeybinds.OPEN_CHEST_TABLET.consumeClick()) {
            PacketDistributor.sendToServer(new OpenChestTabletC2SPacket());
        }
    }
}
