// Stand-in for Minecraft 1.21.1's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * With no set or remove overrides, both throw UnsupportedOperationException from AbstractList,
 * unlike the game's ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.list.add(tag.copy()));
        return copy;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.getId() != getElementType()) throw new UnsupportedOperationException("Mixed tag types in a list");
        list.add(index, tag);
    }

    @Override
    public int size() {
        return list.size();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
