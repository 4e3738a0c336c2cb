// Stand-in for Minecraft 1.21.1's Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    public static final Block STONE = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace("stone"),
            new Block(BlockBehaviour.Properties.of().strength(1.5F)));
}
