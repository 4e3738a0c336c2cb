// Stand-in for Minecraft 1.21.1's HolderLookup: finds a registry by its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key);
    }
}
