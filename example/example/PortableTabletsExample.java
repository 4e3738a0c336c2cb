/*
 * Drives one round trip of the chest tablet from outside the mod. A server starts, and a player
 * gets the tablet in hotbar slot 0 and 32 cobblestone in hotbar slot 1. The tablet's use then
 * opens its menu. A shift-click moves the cobblestone, the server ticks and the menu closes. The
 * tablet's item handler and its raw custom data are then read back from the same stack and
 * printed.
 */
package example;

import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Does the host's part only: loads the mod into the stand-in, joins a player, gives and
 * right-clicks a chest tablet, shift-clicks cobblestone into it, ticks, and prints what happened.
 */
public final class PortableTabletsExample {
    public static void main(String[] args) {
        MinecraftServer server = MinecraftServer.start();
        // Cobblestone is registered here, under the default namespace, before any stack of it is
        // made.
        Item cobblestone = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("cobblestone"),
                new Item(new Item.Properties()));
        ServerPlayer player = server.joinPlayer("Dev");
        player.getInventory().setItem(0, new ItemStack(ModItems.CHEST_TABLET.get()));
        player.getInventory().setItem(1, new ItemStack(cobblestone, 32));

        ItemStack tablet = player.getMainHandItem();
        tablet.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // Reports the server menu, the client player's menu and the first sound the level recorded
        // after the use.
        System.out.println("Right-click opened " + player.containerMenu.getClass().getSimpleName() + " on the server, "
                + Minecraft.getInstance().player.containerMenu.getClass().getSimpleName() + " on the client; sound "
                + player.level().sounds.get(0).sound().getLocation());

        // Hotbar slot 1 comes after the 27 tablet slots and the 27 main inventory slots.
        player.containerMenu.clicked(27 + 27 + 1, 0, ClickType.QUICK_MOVE, player);
        server.tick();
        player.closeContainer();

        // orElseThrow stops the run if the stack exposes no handler. The chest tablet's handler
        // has 27 slots, so the loop prints only the filled ones among 0 to 26.
        var handler = TabletItemHandlerProvider.get(tablet).orElseThrow();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!handler.getStackInSlot(slot).isEmpty()) {
                System.out.println("The tablet now holds " + handler.getStackInSlot(slot) + " in slot " + slot);
            }
        }
        // Prints the custom data tag itself, which is where the handler's contents are stored.
        System.out.println("Stored data: " + tablet.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA));
    }
}
