// Stand-in for Minecraft 1.21.1's PotionContents: which potion a bottle holds and its colour.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;

/**
 * The colour is stored here; the game computes it from the effects.
 */
public record PotionContents(String potion, int getColor) {
    public static final PotionContents EMPTY = new PotionContents("", 0);

    public static void save(CompoundTag tag, String key, PotionContents contents) {
        CompoundTag saved = new CompoundTag();
        saved.putString("potion", contents.potion);
        saved.putInt("color", contents.getColor);
        tag.put(key, saved);
    }

    public static PotionContents load(CompoundTag tag, String key) {
        CompoundTag saved = tag.getCompound(key);
        return new PotionContents(saved.getString("potion"), saved.getInt("color"));
    }
}
