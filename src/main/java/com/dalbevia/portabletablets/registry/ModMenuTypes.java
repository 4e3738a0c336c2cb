/*
 * Registers the menu types for the tablets that open their own container screens. Each is built
 * with IMenuTypeExtension.create, whose factory receives the extra bytes written by the code that
 * opens the menu. Each factory therefore has to read exactly what was written, in the same order,
 * or the client-side menu is built from the wrong values. The factories differ only in what they
 * read: a hand flag, a slot index, or nothing.
 */
package com.dalbevia.portabletablets.registry;

import com.dalbevia.portabletablets.item.AutoCraftingTablet.AutoCraftingMenu;
import com.dalbevia.portabletablets.item.AutoSmeltingTablet.AutoSmeltingTabletMenu;
import com.dalbevia.portabletablets.item.EnchantingTablet.EnchantingTabletMenu;
import com.dalbevia.portabletablets.item.JukeboxTablet.JukeboxTabletMenu;
import com.dalbevia.portabletablets.item.SmeltingTablet.SmeltingTabletMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "portabletablets");


    public static final DeferredHolder<MenuType<?>, MenuType<AutoCraftingMenu>> AUTO_CRAFTING =
            MENUS.register("auto_crafting", () ->
                    IMenuTypeExtension.create((windowId, inv, buf) -> {
                        // One boolean says which hand holds the tablet: true selects the main
                        // hand, false the offhand. The menu is then bound to whatever stack the
                        // local player currently holds in that hand.
                        boolean mainHand = buf.readBoolean();
                        return new AutoCraftingMenu(windowId, inv,
                                mainHand ? inv.player.getMainHandItem() : inv.player.getOffhandItem());
                    })
            );


    public static final DeferredHolder<MenuType<?>, MenuType<JukeboxTabletMenu>> JUKEBOX_TABLET =
            MENUS.register("jukebox_tablet", () ->
                    IMenuTypeExtension.create((windowId, inv, data) -> {
                        // The jukebox, smelting and auto-smelting menus each read a single int
                        // slot index as the first value in the buffer and pass it to the menu
                        // constructor unchanged.
                        int slotIndex = data.readInt();
                        return new JukeboxTabletMenu(windowId, inv, slotIndex);
                    })
            );

    public static final DeferredHolder<MenuType<?>, MenuType<SmeltingTabletMenu>> SMELTING_TABLET =
            MENUS.register("smelting_tablet", () ->
                    IMenuTypeExtension.create((windowId, inv, data) -> {
                        int slotIndex = data.readInt();
                        return new SmeltingTabletMenu(windowId, inv, slotIndex);
                    })
            );

    public static final DeferredHolder<MenuType<?>, MenuType<AutoSmeltingTabletMenu>> AUTO_SMELTING_TABLET =
            MENUS.register("auto_smelting_tablet", () ->
                    IMenuTypeExtension.create((windowId, inv, data) -> {
                        int slotIndex = data.readInt();
                        return new AutoSmeltingTabletMenu(windowId, inv, slotIndex);
                    })
            );

    public static final DeferredHolder<MenuType<?>, MenuType<EnchantingTabletMenu>> ENCHANTING_TABLET_MENU =
            MENUS.register("enchanting_tablet_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> new EnchantingTabletMenu(windowId, inv))
            );
}
