// Stand-in for Minecraft 1.21.1's EnchantmentHelper: plain offer costs and a random pick among fitting enchantments.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /**
     * The level cost of offer slot 0-2: a third, two thirds or all of one roll of 1-8 levels (more with nearby
     * bookshelves), at least 1, so a low roll can cost less than the slot's number; 0 for an item that can't be enchanted.
     */
    public static int getEnchantmentCost(RandomSource random, int slot, int bookshelves, ItemStack stack) {
        if (!stack.isEnchantable()) return 0;
        int roll = 1 + random.nextInt(8) + Math.min(bookshelves, 15);
        return Math.max(1, roll * (slot + 1) / 3);
    }

    /** One enchantment that fits the stack, at a level that grows with the cost; empty when none fits. */
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int cost,
            Stream<Holder<Enchantment>> candidates) {
        List<Holder<Enchantment>> fitting = candidates.filter(h -> h.value().canEnchant(stack)).toList();
        if (fitting.isEmpty()) return List.of();
        Holder<Enchantment> chosen = fitting.get(random.nextInt(fitting.size()));
        return List.of(new EnchantmentInstance(chosen, Math.min(chosen.value().getMaxLevel(), 1 + cost / 5)));
    }
}
