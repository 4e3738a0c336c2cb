// Stand-in for Minecraft 1.21.1's EnchantmentTags: the tag of the enchantments the enchanting table offers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    private EnchantmentTags() {}

    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE =
            new TagKey<>(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("in_enchanting_table"));
}
