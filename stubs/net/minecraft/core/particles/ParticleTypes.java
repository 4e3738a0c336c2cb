// Stand-in for Minecraft 1.21.1's ParticleTypes: the particles the mod spawns.
package net.minecraft.core.particles;

/**
 * These types are plain objects, while the game registers each one in
 * BuiltInRegistries.PARTICLE_TYPE.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType NOTE = new SimpleParticleType("note");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = new ParticleType<>("entity_effect");
}
