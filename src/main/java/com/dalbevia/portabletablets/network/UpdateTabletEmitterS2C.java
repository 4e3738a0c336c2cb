/*
 * A server-to-client message that moves an existing tablet sound to a different entity. The codec
 * writes the tablet UUID and then the entity id as a varint. The handler calls
 * TabletRecordClient.updateEmitter on the client's main thread, and that method ignores tablets
 * without an active sound.
 */
package com.dalbevia.portabletablets.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateTabletEmitterS2C(UUID tabletId, int emitterEntityId) implements CustomPacketPayload {

    public static final Type<UpdateTabletEmitterS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("portabletablets", "update_tablet_emitter")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateTabletEmitterS2C> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        // The write order is UUID then varint, and the reader below must keep this
                        // order.
                        buf.writeUUID(msg.tabletId);
                        buf.writeVarInt(msg.emitterEntityId);
                    },
                    buf -> new UpdateTabletEmitterS2C(buf.readUUID(), buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateTabletEmitterS2C msg, IPayloadContext context) {
        // The handler only retargets an existing sound. It cannot start one, because updateEmitter
        // does nothing for unknown ids.
        context.enqueueWork(() -> TabletRecordClient.updateEmitter(msg.tabletId, msg.emitterEntityId));
    }
}
