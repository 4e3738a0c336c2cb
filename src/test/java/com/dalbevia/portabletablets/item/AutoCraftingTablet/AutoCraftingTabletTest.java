/*
 * Exercises the auto-crafting tablet through its use, menu, screen and server ticks. JUnit builds
 * a new instance per test, so each test gets its own TestGame and player. The menu tests treat
 * slot 0 as the result preview and slots 1 to 9 as a ghost grid, which places and clears copies
 * without spending the cursor. The ticker tests save a pattern straight into the tablet's data.
 */
package com.dalbevia.portabletablets.item.AutoCraftingTablet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AutoCraftingTabletTest {
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    private int count(Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** A tablet in the main hand, switched on with this pattern saved in its first cells. */
    private ItemStack enabledTablet(int cells, Item... pattern) {
        ItemStack tablet = new ItemStack(ModItems.AUTO_CRAFTING_TABLET.get());
        ListTag list = new ListTag();
        // Cells past the pattern are written as empty tags, so cells sets the list length whatever
        // the pattern holds.
        for (int i = 0; i < cells; i++) {
            list.add(i < pattern.length ? TabletData.saveStack(new ItemStack(pattern[i])) : new CompoundTag());
        }
        TabletData.update(tablet, tag -> tag.put("Pattern", list));
        // A fresh tablet reads as off, so one toggle switches it on.
        AutoCraftingTabletItem.toggle(tablet);
        player.getInventory().setItem(0, tablet);
        return tablet;
    }

    @Test
    void sneakUseTogglesTheTabletAndShowsItOnTheActionBar() {
        player.setShiftKeyDown(true);
        ItemStack tablet = game.use(new ItemStack(ModItems.AUTO_CRAFTING_TABLET.get()));
        assertTrue(AutoCraftingTabletItem.isEnabled(tablet));
        game.use(tablet);
        // Messages keep the order they were sent in: the first use sent ON, the second OFF.
        assertEquals("Auto-Crafting: OFF", player.messages.get(1).getString());
        assertEquals("Auto-Crafting: ON", player.messages.get(0).getString());
        // Sneak-use only toggles and opens no menu, so the player stays on the inventory menu.
        assertTrue(player.containerMenu == player.inventoryMenu);
    }

    @Test
    void theGhostGridPreviewsItsRecipeAndTheToggleCraftsAllTheInventoryAllows() {
        ItemStack tablet = game.use(new ItemStack(ModItems.AUTO_CRAFTING_TABLET.get()));
        AbstractContainerMenu menu = player.containerMenu;
        var screen = (AutoCraftingScreen) Minecraft.getInstance().screen;
        assertTrue(screen.getMenu().isEnabled() == AutoCraftingTabletItem.isEnabled(tablet));

        menu.setCarried(new ItemStack(TestGame.PLANKS, 10));
        menu.clicked(1, 0, ClickType.PICKUP, player);
        menu.clicked(9, 0, ClickType.PICKUP, player);
        menu.clicked(3, 0, ClickType.PICKUP, player);
        menu.clicked(5, AbstractContainerMenu.getQuickcraftMask(AbstractContainerMenu.QUICKCRAFT_HEADER_START, 0), ClickType.QUICK_CRAFT, player);
        menu.clicked(6, AbstractContainerMenu.getQuickcraftMask(AbstractContainerMenu.QUICKCRAFT_HEADER_CONTINUE, 0), ClickType.QUICK_CRAFT, player);
        menu.clicked(-999, AbstractContainerMenu.getQuickcraftMask(AbstractContainerMenu.QUICKCRAFT_HEADER_END, 0), ClickType.QUICK_CRAFT, player);
        // None of the 10 carried planks were spent, and five plank cells match no recipe, so the
        // result slot stays empty.
        assertEquals(10, menu.getCarried().getCount());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // The shift-clicks clear cells 9 and 5, and a click with an empty cursor clears cell 3,
        // leaving planks in cells 1 and 6.
        menu.clicked(9, 0, ClickType.QUICK_MOVE, player);
        menu.clicked(5, 0, ClickType.QUICK_MOVE, player);
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(3, 0, ClickType.PICKUP, player);
        assertTrue(menu.getSlot(3).getItem().isEmpty() && menu.getSlot(6).getItem().is(TestGame.PLANKS));
        assertEquals(1, menu.getSlot(1).getItem().getCount());
        // Two planks now match the stick recipe, so the preview shows its 4 sticks.
        assertEquals(4, menu.getSlot(0).getItem().getCount());
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty());

        // 3 + 2 + 2 = 7 planks, so the toggle crafts three times, giving 12 sticks and leaving 1
        // plank.
        player.getInventory().setItem(9, new ItemStack(TestGame.PLANKS, 3));
        player.getInventory().setItem(20, new ItemStack(TestGame.PLANKS, 2));
        player.getInventory().setItem(1, new ItemStack(TestGame.PLANKS, 2));
        game.tick(1);
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;
        screen.mouseClicked(left + 162, top + 6, 0);
        assertTrue(AutoCraftingTabletItem.isEnabled(tablet));
        assertEquals(12, count(TestGame.STICK));
        assertEquals(1, count(TestGame.PLANKS));
        // The toggle saves the grid as a nine-entry Pattern list.
        assertEquals(9, TabletData.read(tablet).getList("Pattern", 10).size());

        menu.setCarried(new ItemStack(TestGame.COAL));
        menu.clicked(2, 0, ClickType.PICKUP, player);
        // While the tablet is on, both the placing click and the shift-click leave the grid
        // unchanged.
        menu.clicked(1, 0, ClickType.QUICK_MOVE, player);
        assertTrue(menu.getSlot(2).getItem().isEmpty() && menu.getSlot(1).getItem().is(TestGame.PLANKS));
        game.tick(1);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        // Expects the toggle's art from u 178, v 31, 9 by 5 pixels, drawn one pixel up and left of
        // where the click landed.
        assertTrue(graphics.calls.contains("blit portabletablets:textures/gui/auto_crafting_tablet.png " + (left + 161) + " " + (top + 5) + " 178 31 9 5"));

        player.closeContainer();
        game.use(tablet);
        // Reopening shows the saved pattern on both the server and client menus.
        assertTrue(player.containerMenu.getSlot(1).getItem().is(TestGame.PLANKS));
        assertTrue(Minecraft.getInstance().player.containerMenu.getSlot(1).getItem().is(TestGame.PLANKS));
    }

    @Test
    void aDragAsTheGameSendsItCostsNothingAndTheToggleHandsTheCursorBack() {
        game.use(new ItemStack(ModItems.AUTO_CRAFTING_TABLET.get()));
        AbstractContainerMenu menu = player.containerMenu;
        menu.setCarried(new ItemStack(TestGame.PLANKS, 10));
        // The drag as the game sends it: it starts and ends outside the window, with the cells in
        // between.
        int[][] drag = {{-999, AbstractContainerMenu.QUICKCRAFT_HEADER_START}, {1, AbstractContainerMenu.QUICKCRAFT_HEADER_CONTINUE},
                {2, AbstractContainerMenu.QUICKCRAFT_HEADER_CONTINUE}, {-999, AbstractContainerMenu.QUICKCRAFT_HEADER_END}};
        for (int[] step : drag) menu.clicked(step[0], AbstractContainerMenu.getQuickcraftMask(step[1], 0), ClickType.QUICK_CRAFT, player);
        assertEquals(10, menu.getCarried().getCount());
        assertTrue(menu.getSlot(2).getItem().is(TestGame.PLANKS));
        // Clicking slot 10 with the carried planks puts all 10 into the inventory.
        menu.clicked(10, 0, ClickType.PICKUP, player);
        assertEquals(10, count(TestGame.PLANKS));

        menu.setCarried(new ItemStack(TestGame.COAL, 3));
        // Button 0 is the toggle, and the 3 carried coal end up back in the inventory.
        menu.clickMenuButton(player, 0);
        assertEquals(3, count(TestGame.COAL));
    }

    @Test
    void whileOnTheTickerCraftsFromNewIngredientsWithSmoke() {
        enabledTablet(9, TestGame.PLANKS, TestGame.PLANKS);
        player.getInventory().setItem(3, new ItemStack(TestGame.PLANKS, 4));
        player.getInventory().setItem(30, new ItemStack(TestGame.PLANKS, 3));
        game.tick(1);
        // 4 + 3 planks give three crafts of 4 sticks each, with one plank left, on the first tick.
        assertEquals(12, count(TestGame.STICK));
        assertEquals(1, count(TestGame.PLANKS));
        assertEquals(28, TestGame.particles(game.level, ParticleTypes.CLOUD));
        assertEquals(10, TestGame.particles(game.level, ParticleTypes.POOF));
    }

    @Test
    void remaindersComeBackAndCraftsPerTickStopAtTheResultsStackSize() {
        enabledTablet(9, TestGame.MILK_BUCKET, TestGame.PLANKS);
        player.getInventory().setItem(3, new ItemStack(TestGame.MILK_BUCKET));
        player.getInventory().setItem(1, new ItemStack(TestGame.MILK_BUCKET));
        player.getInventory().setItem(2, new ItemStack(TestGame.PLANKS, 5));
        game.tick(1);
        // Cake stacks to 1, so each tick makes one cake, spending a milk bucket and a plank and
        // returning a bucket.
        assertEquals(1, count(TestGame.CAKE));
        assertEquals(1, count(TestGame.BUCKET));
        game.tick(1);
        assertEquals(2, count(TestGame.CAKE));
        assertEquals(2, count(TestGame.BUCKET));
        assertEquals(3, count(TestGame.PLANKS));
    }

    @Test
    void noPartialCraftAndAShortPatternIsIgnored() {
        enabledTablet(9, TestGame.MILK_BUCKET, TestGame.PLANKS);
        player.getInventory().setItem(2, new ItemStack(TestGame.PLANKS, 5));
        game.tick(1);
        // No milk is held, so nothing is crafted and none of the 5 planks are spent.
        assertEquals(5, count(TestGame.PLANKS));
        // This eight-cell tablet replaces the first one in slot 0; it crafts nothing yet stays
        // switched on.
        ItemStack shortPattern = enabledTablet(8, TestGame.PLANKS, TestGame.PLANKS);
        game.tick(1);
        assertEquals(5, count(TestGame.PLANKS));
        assertTrue(AutoCraftingTabletItem.isEnabled(shortPattern));
    }
}
