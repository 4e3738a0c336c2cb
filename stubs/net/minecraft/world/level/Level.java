// Stand-in for Minecraft 1.21.1's Level: side, dimension, time, entities, data; sounds and particles are recorded, not rendered.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** What a sound engine would play: every sound played in this level. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** What a renderer would show: every particle sent (server) or added (client) in this level. */
    public final List<Particle> particles = new ArrayList<>();

    private final ResourceKey<Level> dimension;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.isClientSide = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public abstract long getGameTime();

    public abstract Entity getEntity(int id);

    public abstract <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box);

    public abstract List<? extends Player> players();

    public abstract boolean addFreshEntity(Entity entity);

    public abstract RecipeManager getRecipeManager();

    public abstract PotionBrewing potionBrewing();

    public abstract RegistryAccess registryAccess();

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The excepted player is ignored, so the sound is recorded even where the game would not
        // send it to that player.
        sounds.add(new PlayedSound(sound, new Vec3(x, y, z), source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Particles are recorded on either side here, whereas the game's Level.addParticle does
        // nothing and only the client level shows them. The speed arguments are dropped.
        particles.add(new Particle(options, new Vec3(x, y, z), 1));
    }

    public record PlayedSound(SoundEvent sound, Vec3 pos, SoundSource source, float volume, float pitch) {}

    public record Particle(ParticleOptions options, Vec3 pos, int count) {}
}
