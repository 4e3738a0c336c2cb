// Stand-in for Minecraft 1.21.1's DataComponentType: a named stack component and how it is saved in NBT.
package net.minecraft.core.component;

import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final ResourceLocation id;
    private final Writer<T> writer;
    private final BiFunction<CompoundTag, String, T> reader;

    /**
     * The game's type is a codec-built interface whose id lives in the registry, not on the type.
     */
    public DataComponentType(ResourceLocation id, Writer<T> writer, BiFunction<CompoundTag, String, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
    }

    public ResourceLocation id() {
        return id;
    }

    public void write(CompoundTag components, Object value) {
        @SuppressWarnings("unchecked") T typed = (T) value;
        writer.write(components, id.toString(), typed);
    }

    public T read(CompoundTag components) {
        return reader.apply(components, id.toString());
    }

    @Override
    public String toString() {
        return id.toString();
    }

    @FunctionalInterface
    public interface Writer<T> {
        void write(CompoundTag tag, String key, T value);
    }
}
