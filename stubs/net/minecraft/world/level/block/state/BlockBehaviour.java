// Stand-in for Minecraft 1.21.1's BlockBehaviour: a block's properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float strength;
        SoundType sound = SoundType.STONE;
        boolean occludes = true;

        public static Properties of() {
            return new Properties();
        }

        /**
         * This stores one value; the game sets both hardness and blast resistance from it.
         */
        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties noOcclusion() {
            this.occludes = false;
            return this;
        }
    }
}
