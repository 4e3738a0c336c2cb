/*
 * Registers one creative-mode tab titled by a translation key and using the crafting tablet as its
 * icon; the tab's items are added separately by ModItems.buildTabs, which recognises this tab by
 * comparing against this holder's key.
 */
package com.dalbevia.portabletablets.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "portabletablets");

    /**
     * The icon is given as a supplier, so ModItems.CRAFTING_TABLET.get() is evaluated only when
     * the icon stack is needed, not while the tab itself is being built.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PORTABLE_TABLETS_TAB =
            TABS.register("portable_tablets", () -> CreativeModeTab.builder()
                    .title(Component.translatable("creativetab.portabletablets.portable_tablets"))
                    .icon(() -> new ItemStack(ModItems.CRAFTING_TABLET.get()))
                    .build()
            );
}
