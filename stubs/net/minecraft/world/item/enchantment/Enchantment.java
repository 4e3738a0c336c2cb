// Stand-in for Minecraft 1.21.1's Enchantment: a name, a top level and the items it applies to, registered by the caller.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, int getMaxLevel, List<Item> supportedItems) {
    public boolean canEnchant(ItemStack stack) {
        return supportedItems.contains(stack.getItem());
    }
}
