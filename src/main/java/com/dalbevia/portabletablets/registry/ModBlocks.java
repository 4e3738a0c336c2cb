/*
 * Declares the mod's block register under the "portabletablets" namespace with one deferred block
 * entry, whose supplier runs only when the block registry fires, so the block instance is
 * reachable through the holder's get() only after that.
 */
package com.dalbevia.portabletablets.registry;

import com.dalbevia.portabletablets.world.block.Pixiefer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "portabletablets");

    /**
     * A low hardness of 0.2 with grass sounds, and noOcclusion so neighbouring faces are not
     * culled behind a block that does not fill its cube.
     */
    public static final DeferredHolder<Block, Block> PIXIEFER =
            BLOCKS.register("pixiefer", () -> new Pixiefer(BlockBehaviour.Properties.of()
            .strength(0.2f)
            .sound(SoundType.GRASS)
            .noOcclusion()
    ));
}
