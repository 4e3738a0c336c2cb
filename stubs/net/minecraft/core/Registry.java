// Stand-in for Minecraft 1.21.1's Registry: ids to values and back, in registration order, and the tags the caller binds.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private Map<TagKey<T>, HolderSet.Named<T>> tags = Map.of();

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

    /** Replaces the registry's tags with these, as loading the data packs does. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tagMap) {
        tags = tagMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> new HolderSet.Named<>(e.getValue())));
    }

    /** The entries under that tag; empty when no tag of that name was bound. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
