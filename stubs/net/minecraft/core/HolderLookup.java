// Stand-in for Minecraft 1.21.1's HolderLookup: what gives registries (nothing the mod calls on it).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
