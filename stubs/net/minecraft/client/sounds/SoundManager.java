// Stand-in for Minecraft 1.21.1's SoundManager: keeps the playing sounds and ticks the tickable ones (no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Ticks over a copy, so sounds may start or stop meanwhile; a tickable that stops is removed after
 * its tick.
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public void stopAll() {
        playing.clear();
    }

    public List<SoundInstance> getPlaying() {
        return playing;
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable && playing.contains(sound)) {
                tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            }
        }
    }
}
