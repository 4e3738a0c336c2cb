// Stand-in for Minecraft 1.21.1's MenuScreens: builds the client menu of a menu type and opens its registered screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /** The client menu, built from the type's factory with the extra data; the screen opens when one is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> T create(MenuType<T> type, Minecraft minecraft, int containerId,
            Component title, RegistryFriendlyByteBuf extraData) {
        Inventory inventory = minecraft.player.getInventory();
        T menu = type.create(containerId, inventory, extraData);
        minecraft.player.containerMenu = menu;
        minecraft.openedMenuTitle = title;
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        minecraft.setScreen(constructor == null ? null : constructor.create(menu, inventory, title));
        return menu;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
