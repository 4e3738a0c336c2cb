// Stand-in for Minecraft 1.21.1's ServerPlayer: opens and closes menus for its client twin; keeps what it was sent.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** The client's own copy of this player; set for the first player to join, null for the others. */
    public Player clientTwin;
    /** Every payload the server sent to this player. */
    public final List<CustomPacketPayload> sentPayloads = new ArrayList<>();
    /** Every chat or action-bar message the player was shown. */
    public final List<Component> messages = new ArrayList<>();
    private final Set<ResourceLocation> knownRecipes = new HashSet<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    /** Builds the server menu; the client twin rebuilds its own from the menu type with the extra data and opens its screen. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (clientTwin != null) {
            syncClientInventory();
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
            extraData.accept(buf);
            menu.remote = MenuScreens.create(menu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), buf);
        }
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        if (clientTwin != null && clientTwin.containerMenu != clientTwin.inventoryMenu) {
            clientTwin.containerMenu.removed(clientTwin);
            clientTwin.closeContainer();
            Minecraft.getInstance().setScreen(null);
        }
        super.closeContainer();
    }

    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) if (knownRecipes.add(recipe.id())) added++;
        return added;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Copies this player's inventory, selection and place to the client twin, as the game's sync packets do. */
    public void syncClientInventory() {
        if (clientTwin == null) return;
        for (int i = 0; i < getInventory().getContainerSize(); i++) {
            clientTwin.getInventory().setItem(i, getInventory().getItem(i).copy());
        }
        clientTwin.getInventory().selected = getInventory().selected;
        clientTwin.setPos(getX(), getY(), getZ());
        clientTwin.setYRot(getYRot());
        clientTwin.setXRot(getXRot());
    }
}
