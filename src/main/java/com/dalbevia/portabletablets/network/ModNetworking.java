/*
 * Registers the mod's four custom payloads on a registrar versioned "1": one client-to-server
 * request and three server-to-client record messages. Each handler lambda forwards to its packet's
 * static handle method. register has to be called for RegisterPayloadHandlersEvent so the types
 * exist before any of them is sent.
 */
package com.dalbevia.portabletablets.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {
    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // All four payloads share the version string "1" given to this registrar.
        PayloadRegistrar registrar = event.registrar("1");

        // This is the only payload accepted from clients. The rest are sent by the server to the
        // client.
        registrar.playToServer(OpenChestTabletC2SPacket.TYPE, OpenChestTabletC2SPacket.STREAM_CODEC, (payload, context) -> OpenChestTabletC2SPacket.handle(payload, context));
        registrar.playToClient(StartTabletRecordS2C.TYPE, StartTabletRecordS2C.STREAM_CODEC, (payload, context) -> StartTabletRecordS2C.handle(payload, context));
        registrar.playToClient(StopTabletRecordS2C.TYPE, StopTabletRecordS2C.STREAM_CODEC, (payload, context) -> StopTabletRecordS2C.handle(payload, context));
        registrar.playToClient(UpdateTabletEmitterS2C.TYPE, UpdateTabletEmitterS2C.STREAM_CODEC, (payload, context) -> UpdateTabletEmitterS2C.handle(payload, context));
    }
}
