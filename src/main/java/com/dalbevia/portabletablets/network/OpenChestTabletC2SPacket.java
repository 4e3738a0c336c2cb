/*
 * An empty client-to-server request that asks the server to open the chest tablet the player has
 * equipped in a curios slot. It carries no data, so its codec writes nothing. The server handler
 * looks up the tablet and opens it, and it does nothing if no tablet is found.
 */
package com.dalbevia.portabletablets.network;

import com.dalbevia.portabletablets.item.ChestTablet.ChestTabletItem;
import com.dalbevia.portabletablets.item.ChestTablet.ChestTabletOpener;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenChestTabletC2SPacket() implements CustomPacketPayload {

    public static final Type<OpenChestTabletC2SPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("portabletablets", "open_chest_tablet")
    );

    /**
     * The unit codec writes no bytes and decodes every message to this single shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChestTabletC2SPacket> STREAM_CODEC =
            StreamCodec.unit(new OpenChestTabletC2SPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenChestTabletC2SPacket payload, IPayloadContext context) {
        // Only a ServerPlayer context proceeds. Any other player type is ignored.
        if (context.player() instanceof ServerPlayer player) {
            // The work is deferred to the server's main thread so the inventory lookup and menu
            // opening don't run on the network thread.
            context.enqueueWork(() -> {
                ItemStack tablet = findChestTablet(player);
                // An empty stack means no tablet was found, so nothing opens.
                if (tablet.isEmpty()) return;
                ChestTabletOpener.openFromCurio(player, tablet);
            });
        }
    }

    /**
     * Delegates the search to ChestTabletItem.findInCurios. An empty stack means nothing was
     * found.
     */
    public static ItemStack findChestTablet(ServerPlayer player) {
        return ChestTabletItem.findInCurios(player);
    }
}
