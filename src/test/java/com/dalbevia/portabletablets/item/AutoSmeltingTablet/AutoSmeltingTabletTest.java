/*
 * Exercises the auto-smelting tablet in a test game. It sets ghost input and fuel filters through
 * the menu, switches mode and power with screen clicks, then ticks the world and counts the
 * player's items. Filters, mode and power live on the tablet stack and are read back through
 * static AutoSmeltingTabletItem getters, so a reopened menu must show them again. Later cases
 * build an already enabled tablet directly and put it in the inventory, so smelting runs from the
 * inventory tick with no menu open.
 */
package com.dalbevia.portabletablets.item.AutoSmeltingTablet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AutoSmeltingTabletTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own game and player.
     */
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    private int count(Item item) {
        // Sums only the main inventory list, so armour and offhand slots never count.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void autoSmeltingTabletPullsFromTheInventoryAndHandsBackTheResult() {
        ItemStack tablet = game.use(new ItemStack(ModItems.AUTO_SMELTING_TABLET.get()));
        var menu = (AutoSmeltingTabletMenu) player.containerMenu;
        var screen = (AutoSmeltingTabletScreen) Minecraft.getInstance().screen;
        // This is the corner of the 176 by 166 GUI centred on screen. A 320-wide screen gives left
        // = (320 - 176) / 2 = 72, and the clicks and draw checks below are offsets from it.
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;

        menu.setCarried(new ItemStack(TestGame.RAW_IRON, 5));
        // Clicking a ghost slot copies the carried item but takes none of it: all 5 stay carried,
        // and the filter keeps a single item.
        menu.clicked(AutoSmeltingTabletMenu.GHOST_INPUT, 0, ClickType.PICKUP, player);
        assertEquals(5, menu.getCarried().getCount());
        menu.setCarried(ItemStack.EMPTY);
        player.getInventory().setItem(9, new ItemStack(TestGame.COAL, 3));
        // Shift-clicking menu slot 3 moves the coal from inventory slot 9 into the fuel filter, as
        // the checks below show. The result slot then previews an iron ingot.
        menu.clicked(3, 0, ClickType.QUICK_MOVE, player);
        assertTrue(AutoSmeltingTabletItem.getGhostInput(tablet).is(TestGame.RAW_IRON));
        assertEquals(1, AutoSmeltingTabletItem.getGhostInput(tablet).getCount());
        assertTrue(AutoSmeltingTabletItem.getGhostFuel(tablet).is(TestGame.COAL));
        assertTrue(menu.getSlot(AutoSmeltingTabletMenu.GHOST_RESULT).getItem().is(TestGame.IRON_INGOT));
        // Reusing the tablet builds a new menu, which must rebuild the fuel filter from the stack.
        player.closeContainer();
        game.use(tablet);
        menu = (AutoSmeltingTabletMenu) player.containerMenu;
        screen = (AutoSmeltingTabletScreen) Minecraft.getInstance().screen;
        assertTrue(menu.getSlot(AutoSmeltingTabletMenu.GHOST_FUEL).getItem().is(TestGame.COAL));
        assertTrue(AutoSmeltingTabletItem.getGhostFuel(tablet).is(TestGame.COAL));

        // A click just inside the mode control switches FURNACE to BLAST, and one just inside the
        // power control turns smelting on.
        screen.mouseClicked(left + 165, top + 15, 0);
        assertEquals(AutoSmeltingMode.BLAST, AutoSmeltingTabletItem.getMode(tablet));
        screen.mouseClicked(left + 154, top + 5, 0);
        assertTrue(AutoSmeltingTabletItem.isEnabled(tablet));
        // With 2 raw iron here and 3 coal in slot 9, blast mode finishes one item in 100 ticks.
        // That leaves one ingot, one raw iron and two coal.
        player.getInventory().setItem(10, new ItemStack(TestGame.RAW_IRON, 2));
        game.tick(100);
        assertEquals(1, count(TestGame.IRON_INGOT));
        assertEquals(1, count(TestGame.RAW_IRON));
        assertEquals(2, count(TestGame.COAL));
        // The item model reads portabletablets:state from the stack, and this enabled blast-mode
        // tablet must give 3.
        assertEquals(3f, ItemProperties.getProperty(tablet, ResourceLocation.fromNamespaceAndPath("portabletablets", "state"))
                .unclampedCall(tablet, null, null, 0));

        // The test GuiGraphics records each draw as a line of text. Each checked blit starts one
        // pixel up and left of a point clicked above, so these are the power and mode controls
        // drawn in their new states.
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        String tex = "blit portabletablets:textures/gui/auto_smelting_tablet.png ";
        assertTrue(graphics.calls.contains(tex + (left + 153) + " " + (top + 4) + " 177 58 8 4"));
        assertTrue(graphics.calls.contains(tex + (left + 164) + " " + (top + 14) + " 177 41 6 6"));
    }

    @Test
    void filtersAndModeAreLockedWhileOn() {
        ItemStack tablet = game.use(new ItemStack(ModItems.AUTO_SMELTING_TABLET.get()));
        var menu = (AutoSmeltingTabletMenu) player.containerMenu;
        // Button 0 turns the tablet on first. After that the ghost clicks and button 3 must change
        // nothing, leaving both filters empty and the mode at its FURNACE default.
        menu.clickMenuButton(player, 0);
        menu.setCarried(new ItemStack(TestGame.RAW_IRON));
        menu.clicked(AutoSmeltingTabletMenu.GHOST_INPUT, 0, ClickType.PICKUP, player);
        player.getInventory().setItem(9, new ItemStack(TestGame.COAL));
        menu.clicked(3, 0, ClickType.QUICK_MOVE, player);
        menu.clickMenuButton(player, 3);
        assertTrue(AutoSmeltingTabletItem.getGhostInput(tablet).isEmpty());
        assertTrue(AutoSmeltingTabletItem.getGhostFuel(tablet).isEmpty());
        assertEquals(AutoSmeltingMode.FURNACE, AutoSmeltingTabletItem.getMode(tablet));
    }

    @Test
    void anInputWithoutARecipeGoesBackToTheInventory() {
        ItemStack tablet = new ItemStack(ModItems.AUTO_SMELTING_TABLET.get());
        AutoSmeltingTabletItem.setGhostInput(tablet, new ItemStack(TestGame.STICK));
        AutoSmeltingTabletItem.setGhostFuel(tablet, new ItemStack(TestGame.COAL));
        AutoSmeltingTabletItem.setEnabled(tablet, true);
        player.getInventory().setItem(4, tablet);
        player.getInventory().setItem(9, new ItemStack(TestGame.STICK, 3));
        player.getInventory().setItem(10, new ItemStack(TestGame.COAL, 3));
        // Sticks have no smelting recipe, so after 5 ticks all 3 sticks and 3 coal remain and no
        // cook time has built up.
        game.tick(5);
        assertEquals(3, count(TestGame.STICK));
        assertEquals(3, count(TestGame.COAL));
        assertEquals(0, AutoSmeltingTabletItem.getCookTime(tablet));
    }

    @Test
    void aFullMainInventoryHoldsTheResultBackThoughArmourSlotsAreFree() {
        ItemStack tablet = new ItemStack(ModItems.AUTO_SMELTING_TABLET.get());
        AutoSmeltingTabletItem.setGhostInput(tablet, new ItemStack(TestGame.RAW_IRON));
        AutoSmeltingTabletItem.setGhostFuel(tablet, new ItemStack(TestGame.COAL));
        AutoSmeltingTabletItem.setEnabled(tablet, true);
        // Every main slot gets a full stack of sticks before slots 0 to 2 are overwritten; the
        // armour slots stay empty.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(TestGame.STICK, 64));
        player.getInventory().setItem(0, tablet);
        player.getInventory().setItem(1, new ItemStack(TestGame.RAW_IRON, 2));
        player.getInventory().setItem(2, new ItemStack(TestGame.COAL, 2));
        // In FURNACE mode 210 ticks use one raw iron (2 become 1). The ingot has no main-inventory
        // room, yet nothing may be dropped within 8 blocks.
        game.tick(210);
        assertTrue(game.level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(8)).isEmpty());
        assertEquals(1, count(TestGame.RAW_IRON));
    }
}
