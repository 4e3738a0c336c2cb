// Stand-in for Minecraft 1.21.1's JukeboxSong: a song's sound and length, registered by the caller.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public record JukeboxSong(Holder<SoundEvent> soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
    public int lengthInTicks() {
        return (int) Math.ceil(lengthInSeconds * 20.0F);
    }

    public static Optional<Holder<JukeboxSong>> fromStack(HolderLookup.Provider registries, ItemStack stack) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        return playable == null ? Optional.empty() : registries.lookupOrThrow(Registries.JUKEBOX_SONG).getHolder(playable.song());
    }
}
