// Stand-in for Minecraft 1.21.1's JukeboxSong: a song's sound and length, registered by the caller.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public record JukeboxSong(Holder<SoundEvent> soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
    public int lengthInTicks() {
        return (int) Math.ceil(lengthInSeconds * 20.0F);
    }

    /** The stand-in's registries are all built in, so the song is looked up there. */
    public static Optional<Holder<JukeboxSong>> fromStack(HolderLookup.Provider registries, ItemStack stack) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        return playable == null ? Optional.empty() : BuiltInRegistries.JUKEBOX_SONG.getHolder(playable.song());
    }
}
