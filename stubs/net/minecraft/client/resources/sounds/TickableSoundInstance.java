// Stand-in for Minecraft 1.21.1's TickableSoundInstance: a sound that updates every client tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
