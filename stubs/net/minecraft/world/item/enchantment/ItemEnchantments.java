// Stand-in for Minecraft 1.21.1's ItemEnchantments: the enchantment ids and levels on a stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<ResourceLocation, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public ItemEnchantments with(ResourceLocation enchantment, int level) {
        Map<ResourceLocation, Integer> copy = new LinkedHashMap<>(levels);
        // Keeps the higher of the old and new level, as the game's upgrade does; the keys here are
        // ids, not holders.
        copy.merge(enchantment, level, Math::max);
        return new ItemEnchantments(Map.copyOf(copy));
    }

    public int getLevel(ResourceLocation enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public static void save(CompoundTag tag, String key, ItemEnchantments enchantments) {
        CompoundTag saved = new CompoundTag();
        enchantments.levels.forEach((id, level) -> saved.putInt(id.toString(), level));
        tag.put(key, saved);
    }

    public static ItemEnchantments load(CompoundTag tag, String key) {
        CompoundTag saved = tag.getCompound(key);
        Map<ResourceLocation, Integer> levels = new LinkedHashMap<>();
        saved.getAllKeys().forEach(id -> levels.put(ResourceLocation.parse(id), saved.getInt(id)));
        return new ItemEnchantments(Map.copyOf(levels));
    }
}
