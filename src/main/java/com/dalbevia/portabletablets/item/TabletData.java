package com.dalbevia.portabletablets.item;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * A tablet's stored data: the stack's custom data tag, the same tag that holds the inventories of
 * TabletItemHandlerProvider.
 */
public final class TabletData {
    private TabletData() {}

    /**
     * A copy of the tag, so edits to it change nothing until written back through update. A stack
     * without data reads as an empty tag.
     */
    public static CompoundTag read(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void update(ItemStack stack, Consumer<CompoundTag> edit) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, edit);
    }

    public static void putBoolean(ItemStack stack, String key, boolean value) {
        update(stack, tag -> tag.putBoolean(key, value));
    }

    public static void putInt(ItemStack stack, String key, int value) {
        update(stack, tag -> tag.putInt(key, value));
    }

    public static void putLong(ItemStack stack, String key, long value) {
        update(stack, tag -> tag.putLong(key, value));
    }

    public static void putString(ItemStack stack, String key, String value) {
        update(stack, tag -> tag.putString(key, value));
    }

    /**
     * The stack must not be empty. Saved with the game's registries, as TabletItemHandlerProvider
     * saves its slots.
     */
    public static CompoundTag saveStack(ItemStack stack) {
        return (CompoundTag) stack.save(TabletItemHandlerProvider.registries());
    }

    /**
     * EMPTY when the tag holds no stack that can be parsed.
     */
    public static ItemStack loadStack(CompoundTag tag) {
        return ItemStack.parseOptional(TabletItemHandlerProvider.registries(), tag);
    }
}
