/*
 * A plain block carrying only the properties passed to its constructor.
 */
package com.dalbevia.portabletablets.world.block;

import net.minecraft.world.level.block.Block;

/**
 * The secret plushie block.
 */
public class Pixiefer extends Block {
    public Pixiefer(Properties properties) {
        super(properties);
    }
}
