// Stand-in for Minecraft 1.21.1's PotionBrewing: the potion mixes the caller registers, matched by stack.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PotionBrewing {
    private record Mix(ItemStack from, Item ingredient, ItemStack to) {}

    private final List<Mix> mixes = new ArrayList<>();

    public void addMix(ItemStack from, Item ingredient, ItemStack to) {
        mixes.add(new Mix(from.copy(), ingredient, to.copy()));
    }

    public boolean isIngredient(ItemStack stack) {
        return mixes.stream().anyMatch(m -> stack.is(m.ingredient));
    }

    public boolean hasMix(ItemStack potion, ItemStack ingredient) {
        return find(ingredient, potion) != null;
    }

    /** The mixed potion, or the potion itself when no mix applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        Mix mix = find(ingredient, potion);
        return mix == null ? potion : mix.to.copy();
    }

    private Mix find(ItemStack ingredient, ItemStack potion) {
        for (Mix m : mixes) {
            if (ingredient.is(m.ingredient) && ItemStack.isSameItemSameComponents(potion, m.from)) return m;
        }
        return null;
    }
}
