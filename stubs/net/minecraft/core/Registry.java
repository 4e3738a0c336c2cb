// Stand-in for Minecraft 1.21.1's Registry: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The value's id, or null when it was never registered here. */
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public Optional<Holder<T>> getHolder(ResourceKey<T> key) {
        T value = byId.get(key.location());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
    }

    public Stream<Holder<T>> holders() {
        return byId.entrySet().stream().map(e -> new Holder.Reference<>(ResourceKey.create(key, e.getKey()), e.getValue()));
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
