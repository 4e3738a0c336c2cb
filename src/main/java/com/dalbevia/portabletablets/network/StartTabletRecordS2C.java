/*
 * A server-to-client message that starts a record sound for one tablet. It names the tablet by
 * UUID, the entity the sound follows, the sound id, and the game time the playback started. The
 * codec writes these fields in a fixed order, and the handler passes them to
 * TabletRecordClient.start on the client's main thread.
 */
package com.dalbevia.portabletablets.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StartTabletRecordS2C(UUID tabletId, int emitterEntityId, ResourceLocation soundId, long startedGameTime)
        implements CustomPacketPayload {

    public static final Type<StartTabletRecordS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("portabletablets", "start_tablet_record")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, StartTabletRecordS2C> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        // The write order is UUID, varint, resource location, varlong, and the
                        // reader below must use the same order.
                        buf.writeUUID(msg.tabletId);
                        buf.writeVarInt(msg.emitterEntityId);
                        buf.writeResourceLocation(msg.soundId);
                        buf.writeVarLong(msg.startedGameTime);
                    },
                    buf -> new StartTabletRecordS2C(
                            buf.readUUID(),
                            buf.readVarInt(),
                            buf.readResourceLocation(),
                            buf.readVarLong()
                    )
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StartTabletRecordS2C msg, IPayloadContext context) {
        // The sound manager and ACTIVE map are touched only from enqueued work, not from the
        // network thread.
        context.enqueueWork(() ->
                TabletRecordClient.start(msg.tabletId, msg.emitterEntityId, msg.soundId, msg.startedGameTime)
        );
    }
}
