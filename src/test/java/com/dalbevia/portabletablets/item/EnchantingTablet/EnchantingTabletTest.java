/*
 * Exercises the enchanting tablet, which keeps the item to enchant and its lapis on the stack in
 * handler slots 0 and 1. It opens an EnchantingTabletMenu whose three offer costs come from a
 * random roll. The open helper uses a new tablet each time, fills both slots through the menu and
 * sets the player's levels, so tests reroll offers by calling it again. Cases cover paying lapis
 * and levels, refusals, offer rules and the timed open model property.
 */
package com.dalbevia.portabletablets.item.EnchantingTablet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModItems;
import com.dalbevia.portabletablets.registry.ModMenuTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

class EnchantingTabletTest {
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    private EnchantingTabletMenu open(ItemStack item, int lapis, int levels) {
        game.use(new ItemStack(ModItems.ENCHANTING_TABLET.get()));
        var menu = (EnchantingTabletMenu) player.containerMenu;
        menu.getSlot(EnchantingTabletMenu.SLOT_ITEM).set(item);
        menu.getSlot(EnchantingTabletMenu.SLOT_LAPIS).set(new ItemStack(Items.LAPIS_LAZULI, lapis));
        player.experienceLevel = levels;
        return menu;
    }

    /** The table's rule: an offer below its number (1-3) is no offer. */
    private static void assertNoOfferBelowItsNumber(int[] costs) {
        // Offer i, counted from 0, either costs 0 or at least i + 1 levels. Costs {3, 1, 5} fail,
        // since offer 1 costs 1, which is below 2.
        for (int i = 0; i < 3; i++) assertTrue(costs[i] == 0 || costs[i] >= i + 1);
    }

    private static int sharpness(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(TestGame.SHARPNESS);
    }

    @Test
    void enchantingTabletOffersCostsAndEnchantsTheItemItKeeps() {
        var menu = open(new ItemStack(TestGame.SWORD), 5, 30);
        while (menu.costs[1] == 0) menu = open(new ItemStack(TestGame.SWORD), 5, 30); // a low roll leaves offer 1 empty
        assertSame(ModMenuTypes.ENCHANTING_TABLET_MENU.get(), menu.getType());
        // game.use leaves the tablet in the main hand, and the sword placed through the menu sits
        // in its handler slot 0.
        ItemStack tablet = player.getMainHandItem();
        assertTrue(TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(0).is(TestGame.SWORD));
        // One tick lets the client screen open. The middle offer's cost is drawn as text at (156,
        // 39) from the GUI corner.
        game.tick(1);
        var screen = (EnchantingTabletScreen) Minecraft.getInstance().screen;
        int cost = screen.getMenu().costs[1];
        assertNoOfferBelowItsNumber(screen.getMenu().costs);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;
        assertTrue(graphics.calls.contains("text " + cost + " " + (left + 156) + " " + (top + 39)));

        // The click hits the middle offer, which gives the stored sword Sharpness and takes 2 of
        // the 5 lapis and 2 of the 30 levels.
        screen.mouseClicked(left + 61, top + 34, 0);
        ItemStack stored = TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(0);
        assertTrue(sharpness(stored) > 0);
        assertEquals(3, TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(1).getCount());
        assertEquals(28, player.experienceLevel);
        player.getInventory().setItem(9, new ItemStack(Items.LAPIS_LAZULI, 2));
        // Menu slot 2 is inventory slot 9, right after the two tablet slots. Shift-clicking its 2
        // lapis tops the lapis slot back up to 5.
        menu.clicked(2, 0, ClickType.QUICK_MOVE, player);
        assertEquals(5, TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(1).getCount());
    }

    @Test
    void theMenuClosesOnceTheTabletIsPickedOutOfItsSlot() {
        // Slot 29, after 2 tablet slots and 27 storage slots, is the first hotbar slot and holds
        // the tablet.
        open(new ItemStack(TestGame.SWORD), 1, 30).clicked(29, 0, ClickType.PICKUP, player);
        game.tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void nothingHappensWithoutEnoughLapisOrLevels() {
        var menu = open(new ItemStack(TestGame.SWORD), 1, 30);
        // Offer 1 needs 2 lapis, so 1 lapis is refused. With 3 lapis but one level short of
        // costs[2], offer 2 is refused too. Neither attempt changes the sword or the lapis.
        assertFalse(menu.clickMenuButton(player, 1));
        menu.getSlot(EnchantingTabletMenu.SLOT_LAPIS).set(new ItemStack(Items.LAPIS_LAZULI, 3));
        player.experienceLevel = menu.costs[2] - 1;
        assertFalse(menu.clickMenuButton(player, 2));
        assertEquals(0, sharpness(menu.getSlot(0).getItem()));
        assertEquals(3, menu.getSlot(1).getItem().getCount());
    }

    @Test
    void anItemThatCannotBeEnchantedGetsNoOffers() {
        var menu = open(new ItemStack(TestGame.STICK), 5, 30);
        assertEquals(0, menu.costs[0] + menu.costs[1] + menu.costs[2]);
        assertFalse(menu.clickMenuButton(player, 0));
    }

    @Test
    void anOfferThatRollsBelowItsNumberIsNoOffer() {
        // Forty fresh rolls give the random costs many chances to break the rule.
        for (int n = 0; n < 40; n++) assertNoOfferBelowItsNumber(open(new ItemStack(TestGame.SWORD), 5, 30).costs);
    }

    @Test
    void anEnchantmentOutsideTheTableTagIsNeverOffered() {
        var menu = open(new ItemStack(TestGame.ELYTRA), 5, 30);
        assertEquals(0, menu.costs[0] + menu.costs[1] + menu.costs[2]);
    }

    @Test
    void theTabletShowsOpenForFortyTicksAfterUse() {
        // The clock runs 100 ticks before use. The open property then reads 1 through the 40th
        // tick after use and 0 at the 41st.
        game.tick(100);
        ItemStack tablet = game.use(new ItemStack(ModItems.ENCHANTING_TABLET.get()));
        var open = ItemProperties.getProperty(tablet, ResourceLocation.fromNamespaceAndPath("portabletablets", "open"));
        assertEquals(1f, open.unclampedCall(tablet, null, null, 0));
        game.tick(40);
        assertEquals(1f, open.unclampedCall(tablet, null, null, 0));
        game.tick(1);
        assertEquals(0f, open.unclampedCall(tablet, null, null, 0));
    }
}
