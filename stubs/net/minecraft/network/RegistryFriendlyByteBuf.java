// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: a FriendlyByteBuf made with the registries (none of the mod's data needs them).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }
}
