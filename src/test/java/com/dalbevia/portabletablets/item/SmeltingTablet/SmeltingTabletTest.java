/*
 * Tests the smelting tablet, a furnace held in an item that keeps cooking while it sits in the
 * inventory with no menu open. tabletWith fills its stored slots (0 input, 1 fuel, 2 result)
 * through the item handler and places the tablet in inventory slot 5. Game ticks drive the
 * cooking, and the state item property and the rendered screen show the result on the client. The
 * tests cover timing, mode changes, fuel use, cooling, sound and client particles.
 */
package com.dalbevia.portabletablets.item.SmeltingTablet;

import static com.dalbevia.portabletablets.TestGame.particles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class SmeltingTabletTest {
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    private static float state(ItemStack tablet) {
        // Reads the client's state model property; the tests expect 1 right after a furnace-mode
        // smelt and 5 after switching to smoker mode.
        return ItemProperties.getProperty(tablet, ResourceLocation.fromNamespaceAndPath("portabletablets", "state"))
                .unclampedCall(tablet, null, null, 0);
    }

    /** A tablet in inventory slot 5 with input, fuel and result as given. */
    private ItemStack tabletWith(ItemStack input, ItemStack fuel, ItemStack result) {
        ItemStack tablet = new ItemStack(ModItems.SMELTING_TABLET.get());
        IItemHandler inv = TabletItemHandlerProvider.get(tablet).orElseThrow();
        inv.insertItem(0, input, false);
        inv.insertItem(1, fuel, false);
        inv.insertItem(2, result, false);
        player.getInventory().setItem(5, tablet);
        return tablet;
    }

    private static ItemStack slot(ItemStack tablet, int slot) {
        return TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(slot);
    }

    @Test
    void smeltingTabletCooksInTheBackgroundAndItsScreenFollows() {
        // Opened from the off hand, so the menu must find the tablet there; the screen's menu
        // holds the tablet stack.
        ItemStack tablet = game.use(new ItemStack(ModItems.SMELTING_TABLET.get()), InteractionHand.OFF_HAND);
        var menu = (SmeltingTabletMenu) player.containerMenu;
        var screen = (SmeltingTabletScreen) Minecraft.getInstance().screen;
        assertTrue(screen.getMenu().tablet.is(ModItems.SMELTING_TABLET.get()));
        menu.getSlot(SmeltingTabletMenu.SLOT_INPUT).set(new ItemStack(TestGame.RAW_IRON, 2));
        menu.getSlot(SmeltingTabletMenu.SLOT_FUEL).set(new ItemStack(TestGame.COAL));
        // The menu is closed before ticking, so any cooking below happens in the background.
        player.closeContainer();

        // The first ingot takes exactly 200 ticks: nothing after 199, an ingot after 200.
        game.tick(199);
        assertTrue(slot(tablet, 2).isEmpty());
        game.tick(1);
        assertTrue(slot(tablet, 2).is(TestGame.IRON_INGOT));
        assertEquals(1f, state(tablet));

        // Reopened mid-burn, the screen must read its progress back from the stack.
        game.use(tablet, InteractionHand.OFF_HAND);
        game.tick(100);
        GuiGraphics graphics = new GuiGraphics();
        screen = (SmeltingTabletScreen) Minecraft.getInstance().screen;
        screen.render(graphics, 0, 0, 0);
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;
        String tex = "blit portabletablets:textures/gui/smelting_tablet.png ";
        // The rebuilt screen draws from the tablet texture at (79, 35), at (164, 5) and at x 57,
        // and titles itself Furnace at (8, 6) because the mode has not been changed yet.
        assertTrue(graphics.calls.contains(tex + (left + 79) + " " + (top + 35) + " 176 14 11 16"));
        assertTrue(graphics.calls.contains(tex + (left + 164) + " " + (top + 5) + " 177 32 6 6"));
        assertTrue(graphics.calls.stream().anyMatch(c -> c.startsWith(tex + (left + 57))));
        assertTrue(graphics.calls.contains("text Furnace 8 6"));

        // Clicking at offset (165, 24) moves the mode from furnace to smoker, and the state
        // property follows at once.
        screen.mouseClicked(left + 165, top + 24, 0);
        assertEquals(SmeltingTabletMode.SMOKER, SmeltingTabletItem.getMode(tablet));
        assertEquals(5f, state(tablet));
    }

    @Test
    void modeChangeEjectsInputAndResultAndResetsProgress() {
        ItemStack tablet = tabletWith(new ItemStack(TestGame.RAW_IRON, 3), ItemStack.EMPTY, new ItemStack(TestGame.IRON_INGOT, 2));
        SmeltingTabletItem.setCookTime(tablet, 120);
        // Selecting slot 5 makes the tablet the held item, so use opens its menu.
        player.getInventory().selected = 5;
        game.use(tablet);
        // The BLAST button, sent by its mode id, ejects the three raw iron and the result into the
        // inventory and resets cook time from 120 to 0. With the input gone, the next 100 ticks
        // cook nothing.
        player.containerMenu.clickMenuButton(player, SmeltingTabletMode.BLAST.id);
        assertTrue(slot(tablet, 0).isEmpty() && slot(tablet, 2).isEmpty());
        assertEquals(0, SmeltingTabletItem.getCookTime(tablet));
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(TestGame.RAW_IRON) && s.getCount() == 3));
        game.tick(100);
        assertTrue(slot(tablet, 2).isEmpty());
    }

    @Test
    void aClickRightAfterTheTickerLightsFuelLeavesItUsed() {
        ItemStack tablet = tabletWith(new ItemStack(TestGame.RAW_IRON), new ItemStack(TestGame.COAL, 2), ItemStack.EMPTY);
        player.getInventory().selected = 5;
        game.use(tablet);
        // One tick lights one of the two coal while the menu is open; the click then adds a raw
        // iron (1 to 2), and fuel stays at 1, so the click does not undo the fuel the ticker used.
        game.tick(1);
        player.containerMenu.setCarried(new ItemStack(TestGame.RAW_IRON));
        player.containerMenu.clicked(SmeltingTabletMenu.SLOT_INPUT, 0, ClickType.PICKUP, player);
        assertEquals(2, slot(tablet, 0).getCount());
        assertEquals(1, slot(tablet, 1).getCount());
    }

    @Test
    void blastModeCooksInAHundredTicksAndTheLastFuelLeavesItsRemainder() {
        ItemStack tablet = tabletWith(new ItemStack(TestGame.RAW_IRON), new ItemStack(TestGame.LAVA_BUCKET), ItemStack.EMPTY);
        SmeltingTabletItem.setMode(tablet, SmeltingTabletMode.BLAST);
        // In blast mode one raw iron cooks in 100 ticks, and the lava bucket, the only fuel,
        // leaves an empty bucket in the fuel slot.
        game.tick(100);
        assertTrue(slot(tablet, 2).is(TestGame.IRON_INGOT));
        assertTrue(slot(tablet, 1).is(TestGame.BUCKET));
    }

    @Test
    void withoutFireOrRoomProgressFallsByTwoAndNoFuelIsLit() {
        ItemStack full = tabletWith(new ItemStack(TestGame.RAW_IRON), new ItemStack(TestGame.COAL), new ItemStack(TestGame.IRON_INGOT, 64));
        // A full result slot of 64 ingots blocks cooking, so the coal is not lit and progress
        // drops by two per tick: 50 to 48.
        SmeltingTabletItem.setCookTime(full, 50);
        game.tick(1);
        assertEquals(48, SmeltingTabletItem.getCookTime(full));
        assertEquals(1, slot(full, 1).getCount());
        ItemStack unfueled = tabletWith(new ItemStack(TestGame.RAW_IRON), ItemStack.EMPTY, ItemStack.EMPTY);
        SmeltingTabletItem.setCookTime(unfueled, 50);
        // Without fuel, 50 drops by two each tick and reaches 0 by tick 25; it is still 0 at tick
        // 30, so it never goes below zero.
        game.tick(30);
        assertEquals(0, SmeltingTabletItem.getCookTime(unfueled));
    }

    @Test
    void aBurningTabletCracklesAtMostOncePerEightyTicks() {
        tabletWith(new ItemStack(TestGame.RAW_IRON, 64), new ItemStack(TestGame.COAL, 8), ItemStack.EMPTY);
        // Over 160 ticks of steady burning there are at most two crackles, one per 80 ticks.
        game.tick(160);
        assertTrue(game.level.sounds.stream().filter(s -> s.sound().equals(SoundEvents.FURNACE_FIRE_CRACKLE)).count() <= 2);
    }

    @Test
    void aBurningTabletHeldOrDroppedSmokesOnTheClient() {
        ItemStack held = tabletWith(new ItemStack(TestGame.RAW_IRON, 64), new ItemStack(TestGame.COAL, 8), ItemStack.EMPTY);
        player.getInventory().selected = 5;
        var client = Minecraft.getInstance().level;
        // Held in the selected slot, the tablet shows smoke and flame on the client level.
        game.tick(40);
        assertTrue(particles(client, ParticleTypes.SMOKE) > 0 && particles(client, ParticleTypes.FLAME) > 0);
        // The hands are 1.0 above the feet; the off hand is 0.35 to the left, toward +X at yaw 0.
        assertTrue(client.particles.stream().allMatch(p -> p.pos().y >= 1.0));
        player.getInventory().setItem(5, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, held);
        client.particles.clear();
        game.tick(40);
        // The 0.28 bound allows for particle spread around the off hand's 0.35 offset.
        assertTrue(particles(client, ParticleTypes.SMOKE) > 0 && client.particles.stream().allMatch(p -> p.pos().x > 0.28));
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        client.particles.clear();
        // Lying on the ground as an item entity, the tablet still burns and shows flame.
        game.level.addFreshEntity(new ItemEntity(game.level, 1, 0, 1, held));
        game.tick(60);
        assertTrue(particles(client, ParticleTypes.FLAME) > 0);
    }
}
