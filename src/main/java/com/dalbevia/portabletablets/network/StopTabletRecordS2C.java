/*
 * A server-to-client message that carries only the tablet UUID. Its handler stops that tablet's
 * record sound and forgets it.
 */
package com.dalbevia.portabletablets.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StopTabletRecordS2C(UUID tabletId) implements CustomPacketPayload {

    public static final Type<StopTabletRecordS2C> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("portabletablets", "stop_tablet_record")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, StopTabletRecordS2C> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> buf.writeUUID(msg.tabletId),
                    buf -> new StopTabletRecordS2C(buf.readUUID())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StopTabletRecordS2C msg, IPayloadContext context) {
        // TabletRecordClient.stop ignores unknown ids, so a duplicate or late stop message is
        // harmless.
        context.enqueueWork(() -> TabletRecordClient.stop(msg.tabletId));
    }
}
