package com.dalbevia.portabletablets.item;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Item handler whose contents persist in the stack's custom data under key. Every slot change
 * rewrites that whole entry.
 */
public class TabletItemHandlerProvider extends ItemStackHandler {
    /**
     * Every read and write uses this one registry access built from the built-in registries, so no
     * level is needed.
     */
    private static final RegistryAccess REGISTRIES = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    private final ItemStack stack;
    private final String key;
    private boolean loading;

    public static Optional<IItemHandler> get(ItemStack stack) {
        // Empty when the stack exposes no item handler capability.
        return Optional.ofNullable(stack.getCapability(Capabilities.ItemHandler.ITEM));
    }

    public TabletItemHandlerProvider(ItemStack stack, int size, String key) {
        super(size);
        this.stack = stack;
        this.key = key;

        // Missing custom data or a missing key leaves all slots empty.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            CompoundTag tag = data.copyTag();
            if (tag.contains(key)) {
                deserializeNBT(REGISTRIES, tag.getCompound(key));
            }
        }
    }

    @Override
    protected void onContentsChanged(int slot) {
        // Skipped while refreshFromStack reloads, so reading the stored contents never writes them
        // back.
        if (!loading) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(key, serializeNBT(REGISTRIES)));
        }
    }

    /**
     * Re-reads the stored contents. Absent data leaves the current slots unchanged.
     */
    public void refreshFromStack() {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        loading = true;
        try {
            if (data != null) {
                CompoundTag tag = data.copyTag();
                if (tag.contains(key)) {
                    deserializeNBT(REGISTRIES, tag.getCompound(key));
                }
            }
        } finally {
            // Resetting the flag in finally ensures writes resume even if deserialization throws.
            loading = false;
        }
    }
}
