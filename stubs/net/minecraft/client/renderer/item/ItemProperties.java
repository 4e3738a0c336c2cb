// Stand-in for Minecraft 1.21.1's ItemProperties: the item model properties registered per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {}

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    public static ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        // Only per-item properties; the game also checks generic ones every item shares.
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name);
    }
}
