// Stand-in for Minecraft 1.21.1's DataComponents: the stack components the mod and host use.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.core.registries.Registries;

public final class DataComponents {
    private DataComponents() {}

    public static final Map<ResourceLocation, DataComponentType<?>> BY_ID = new HashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            (tag, key, data) -> tag.put(key, data.copyTag()), (tag, key) -> CustomData.of(tag.getCompound(key)));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", CompoundTag::putInt, CompoundTag::getInt);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", CompoundTag::putInt, CompoundTag::getInt);
    public static final DataComponentType<Integer> DAMAGE = register("damage", CompoundTag::putInt, CompoundTag::getInt);
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            (tag, key, rarity) -> tag.putString(key, rarity.name()), (tag, key) -> Rarity.valueOf(tag.getString(key)));
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents",
            PotionContents::save, PotionContents::load);
    public static final DataComponentType<JukeboxPlayable> JUKEBOX_PLAYABLE = register("jukebox_playable",
            (tag, key, playable) -> tag.putString(key, playable.song().location().toString()),
            (tag, key) -> new JukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG, ResourceLocation.parse(tag.getString(key)))));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments",
            ItemEnchantments::save, ItemEnchantments::load);

    /**
     * Each type here saves to and reads from a CompoundTag through the given writer and reader,
     * while the game's types use codecs and are registered in
     * BuiltInRegistries.DATA_COMPONENT_TYPE, not in a BY_ID map.
     */
    private static <T> DataComponentType<T> register(String name, DataComponentType.Writer<T> writer, BiFunction<CompoundTag, String, T> reader) {
        DataComponentType<T> type = new DataComponentType<>(ResourceLocation.withDefaultNamespace(name), writer, reader);
        BY_ID.put(type.id(), type);
        return type;
    }
}
