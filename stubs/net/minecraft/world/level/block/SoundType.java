// Stand-in for Minecraft 1.21.1's SoundType: the sound set a block uses.
package net.minecraft.world.level.block;

public enum SoundType {
    STONE, GRASS
}
