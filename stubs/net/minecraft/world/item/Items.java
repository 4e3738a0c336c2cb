// Stand-in for Minecraft 1.21.1's Items: the vanilla items the mod and host name (others are registered by the caller).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
