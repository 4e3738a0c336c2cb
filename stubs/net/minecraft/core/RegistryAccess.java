// Stand-in for Minecraft 1.21.1's RegistryAccess: every registry, looked up in a registry of registries.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/**
 * A final class in this stub; in Minecraft, RegistryAccess is an interface.
 */
public final class RegistryAccess implements HolderLookup.Provider {
    private final Registry<? extends Registry<?>> root;

    private RegistryAccess(Registry<? extends Registry<?>> root) {
        this.root = root;
    }

    public static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        return new RegistryAccess(root);
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) root.get(key.location()));
    }

    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key.location()));
    }
}
