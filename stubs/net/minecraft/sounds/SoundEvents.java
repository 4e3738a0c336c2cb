// Stand-in for Minecraft 1.21.1's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent ENDER_CHEST_OPEN = sound("block.ender_chest.open");
    public static final SoundEvent ENDER_CHEST_CLOSE = sound("block.ender_chest.close");
    public static final SoundEvent CHEST_OPEN = sound("block.chest.open");
    public static final SoundEvent ANVIL_USE = sound("block.anvil.use");
    public static final SoundEvent ANVIL_DESTROY = sound("block.anvil.destroy");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = sound("block.furnace.fire_crackle");
    public static final SoundEvent BREWING_STAND_BREW = sound("block.brewing_stand.brew");
    public static final SoundEvent DISPENSER_DISPENSE = sound("block.dispenser.dispense");

    /**
     * Builds the event without registering it, whereas the game's SoundEvents adds each one to the
     * sound registry.
     */
    private static SoundEvent sound(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
