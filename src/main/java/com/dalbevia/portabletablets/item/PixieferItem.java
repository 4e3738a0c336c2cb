package com.dalbevia.portabletablets.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * The item that places the Pixiefer plushie.
 */
public class PixieferItem extends BlockItem {
    public PixieferItem(Block block, Properties properties) {
        super(block, properties);
    }
}
