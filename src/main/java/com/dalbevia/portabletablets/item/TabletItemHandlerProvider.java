/*
 * Item slot storage that lives inside an ItemStack's custom data under a chosen key. The
 * constructor loads any saved contents from that key, and every change writes the whole handler
 * back into the same key. refreshFromStack reloads from the stack when its data has changed
 * elsewhere. Both directions serialize through registries(), which picks the running game's
 * registries.
 */
package com.dalbevia.portabletablets.item;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class TabletItemHandlerProvider extends ItemStackHandler {
    /**
     * The built-in registries, for reads and writes before any game's registries exist.
     */
    private static final RegistryAccess REGISTRIES = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    /**
     * Every read and write uses the running game's registries, so stacks with data-pack parts such
     * as enchantments save and load: the server's, or on a client joined to another server, those
     * its level was sent. No level is needed.
     */
    public static HolderLookup.Provider registries() {
        // A running server, integrated or dedicated, comes first, then the client level's
        // registries. The built-in set is used only when neither exists.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) return server.registryAccess();
        return Minecraft.getInstance().level != null ? Minecraft.getInstance().level.registryAccess() : REGISTRIES;
    }

    private final ItemStack stack;
    private final String key;
    private boolean loading;

    public static Optional<IItemHandler> get(ItemStack stack) {
        // Empty when the stack has no item handler capability attached.
        return Optional.ofNullable(stack.getCapability(Capabilities.ItemHandler.ITEM));
    }

    public TabletItemHandlerProvider(ItemStack stack, int size, String key) {
        super(size);
        this.stack = stack;
        this.key = key;

        // Without a saved entry for the key, the handler starts with all slots empty.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            CompoundTag tag = data.copyTag();
            if (tag.contains(key)) {
                deserializeNBT(registries(), tag.getCompound(key));
            }
        }
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (!loading) {
            // Stores the freshly serialized handler under the key and leaves other keys in the
            // custom data in place; this runs once per changed slot.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(key, serializeNBT(registries())));
        }
    }

    public void refreshFromStack() {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // loading stays true while contents are replaced from the stack, so onContentsChanged does
        // not write them straight back. The finally block clears it even if deserializing throws.
        loading = true;
        try {
            if (data != null) {
                CompoundTag tag = data.copyTag();
                if (tag.contains(key)) {
                    deserializeNBT(registries(), tag.getCompound(key));
                }
            }
        } finally {
            loading = false;
        }
    }
}
