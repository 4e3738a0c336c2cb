// Stand-in for Minecraft 1.21.1's BlockParticleOption: block-textured particles of one block state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> getType, BlockState getState) implements ParticleOptions {
}
