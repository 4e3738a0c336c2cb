// Stand-in for Minecraft 1.21.1's JukeboxSong: a song's sound and length, registered by the caller.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public record JukeboxSong(Holder<SoundEvent> soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
    public int lengthInTicks() {
        return (int) Math.ceil(lengthInSeconds * 20.0F);
    }

    /** The disc's song, looked up in the given registries' song registry; empty when it is not there. */
    public static Optional<Holder<JukeboxSong>> fromStack(HolderLookup.Provider registries, ItemStack stack) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        if (playable == null) return Optional.empty();
        return ((RegistryAccess) registries).registry(Registries.JUKEBOX_SONG).flatMap(songs -> songs.getHolder(playable.song()));
    }
}
