// Stand-in for Minecraft 1.21.1's NBT Tag: the tag types and the value tags behind CompoundTag's getters.
package net.minecraft.nbt;

import java.util.Arrays;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Matches any numeric tag in CompoundTag.contains. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();
}

record NumericTag(byte getId, Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    /**
     * Prints the bare number, while the game's SNBT adds a suffix such as 1b or 5L.
     */
    @Override
    public String toString() {
        return value.toString();
    }
}

record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    /**
     * Nothing is escaped, unlike the game's SNBT.
     */
    @Override
    public String toString() {
        return '"' + value + '"';
    }
}

record IntArrayTag(int[] values) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
