// Stand-in for Minecraft 1.21.1's AbstractSoundInstance: a sound's id, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected Attenuation attenuation = Attenuation.LINEAR;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        // Source and random are dropped here; the game keeps both on the instance.
        this.location = sound.getLocation();
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    public double getX() {
        return x;
    }
}
