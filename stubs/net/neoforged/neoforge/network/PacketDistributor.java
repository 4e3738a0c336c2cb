// Stand-in for NeoForge's PacketDistributor: encodes each payload with its codec, decodes it and hands it to the receiving side.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** From the client to the server player it plays as; queued work runs at the server's next work point. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        deliver(payload, player, true, player.server::execute);
    }

    /** Recorded on the player; the client receives it when this player is the one it plays as. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.sentPayloads.add(payload);
        if (player.clientTwin != null) deliver(payload, player.clientTwin, false, Minecraft.getInstance()::execute);
    }

    /** Every player in the entity's level tracks it (the entity itself included, when it is a player). */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        for (Player player : List.copyOf(entity.level().players())) sendToPlayer((ServerPlayer) player, payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        ServerPlayer connected = Minecraft.getInstance().serverPlayer;
        if (connected == null) return;
        for (ServerPlayer player : List.copyOf(connected.server.overworld().players())) sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, Player receiver, boolean toServer, Executor workQueue) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that direction");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, workQueue);
            }
        });
    }
}
