/*
 * Exercises the brewing stand tablet, whose bottles, ingredient and fuel are stored on the stack
 * and reached through TabletItemHandlerProvider. Brew progress and fuel charge are kept as
 * integers in TabletData. The vanilla BrewingStandMenu opened by use writes straight into those
 * stacks. Brewing advances each tick whether the tablet is held with the menu open, sits in the
 * inventory or lies on the ground. Tests preset progress or fuel in TabletData to reach the end of
 * a brew, or an empty charge, within a few ticks.
 */
package com.dalbevia.portabletablets.item.BrewingStandTablet;

import static com.dalbevia.portabletablets.TestGame.particles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class BrewingStandTabletTest {
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    /** A tablet holding these stacks in slots 0-4 (bottles, ingredient, fuel). */
    private static ItemStack tablet(ItemStack... stacks) {
        ItemStack tablet = new ItemStack(ModItems.BREWING_STAND_TABLET.get());
        // insertItem with simulate false stores stacks[i] in slot i. Callers pass EMPTY to leave a
        // bottle slot empty and still reach slots 3 and 4.
        IItemHandler inv = TabletItemHandlerProvider.get(tablet).orElseThrow();
        for (int i = 0; i < stacks.length; i++) inv.insertItem(i, stacks[i], false);
        return tablet;
    }

    private static ItemStack slot(ItemStack tablet, int slot) {
        return TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(slot);
    }

    private static int data(ItemStack tablet, String key) {
        // getInt gives 0 for a missing key, so a brew that never started reads as 0.
        return TabletData.read(tablet).getInt(key);
    }

    @Test
    void brewingStandTabletBrewsInTheInventoryAndTheOpenMenuFollows() {
        ItemStack tablet = game.use(new ItemStack(ModItems.BREWING_STAND_TABLET.get()));
        var menu = (BrewingStandMenu) player.containerMenu;
        // The filled model property reads 0 with no bottles and 1 once slot 0 holds water placed
        // through the menu.
        var filled = ItemProperties.getProperty(tablet, ResourceLocation.fromNamespaceAndPath("portabletablets", "filled"));
        assertEquals(0f, filled.unclampedCall(tablet, null, null, 0));
        menu.getSlot(3).set(new ItemStack(TestGame.NETHER_WART, 2));
        menu.getSlot(4).set(new ItemStack(Items.BLAZE_POWDER));
        menu.getSlot(0).set(TestGame.WATER.copy());
        assertEquals(1f, filled.unclampedCall(tablet, null, null, 0));

        game.tick(2); // the brew starts in the player's tick, after the menu synced; the client sees it a tick later
        var client = (BrewingStandMenu) Minecraft.getInstance().player.containerMenu;
        // A brew runs 400 ticks, so the client shows 399 left. One blaze powder gives 20 fuel
        // charges.
        assertEquals(399, client.getBrewingTicks());
        assertEquals(20, client.getFuel());
        assertTrue(particles(game.level, ParticleTypes.ENTITY_EFFECT) > 0);
        // At 2 + 397 = 399 ticks the bottle is still water and no brew sound has played; two more
        // ticks finish the brew.
        game.tick(397);
        assertTrue(slot(tablet, 0).is(TestGame.POTION) && !TestGame.played(game.level, SoundEvents.BREWING_STAND_BREW));
        game.tick(2);
        assertTrue(ItemStack.isSameItemSameComponents(TestGame.AWKWARD, menu.getSlot(0).getItem()));
        assertTrue(ItemStack.isSameItemSameComponents(TestGame.AWKWARD, client.getSlot(0).getItem()));
        // The brew used one of the two nether warts, and the charge dropped from 20 to 19.
        assertEquals(1, slot(tablet, 3).getCount());
        assertEquals(19, client.getFuel());
        assertTrue(TestGame.played(game.level, SoundEvents.BREWING_STAND_BREW));
        assertEquals(6, particles(game.level, ParticleTypes.SMOKE));
    }

    @Test
    void theMenuClosesOnceTheTabletIsPickedOutOfItsSlot() {
        game.use(new ItemStack(ModItems.BREWING_STAND_TABLET.get()));
        // Menu slot 32 is the first hotbar slot (5 stand slots plus 27 storage slots) and holds
        // the used tablet. Taking it out must close the menu by the next tick.
        player.containerMenu.clicked(32, 0, ClickType.PICKUP, player);
        game.tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void aClickRightAfterABrewLeavesTheBottlesBrewed() {
        ItemStack tablet = game.use(tablet(TestGame.WATER.copy(), ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(TestGame.NETHER_WART), new ItemStack(Items.BLAZE_POWDER)));
        // Setting progress to 1 lets the next tick complete the brew.
        TabletData.putInt(tablet, BrewingStandTabletItem.NBT_BREW_TIME, 1);
        game.tick(1);
        player.containerMenu.setCarried(TestGame.WATER.copy());
        // A water bottle dropped into slot 1 after the brew stays unbrewed, while slot 0 is
        // already awkward and the wart is gone.
        player.containerMenu.clicked(1, 0, ClickType.PICKUP, player);
        assertTrue(ItemStack.isSameItemSameComponents(TestGame.AWKWARD, slot(tablet, 0)));
        assertTrue(slot(tablet, 3).isEmpty() && slot(tablet, 1).is(TestGame.POTION));
    }

    @Test
    void powderRefillsOnlyAnEmptyChargeAndALostMixResetsProgress() {
        ItemStack tablet = tablet(TestGame.WATER.copy(), ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(TestGame.NETHER_WART), new ItemStack(Items.BLAZE_POWDER, 2));
        TabletData.putInt(tablet, BrewingStandTabletItem.NBT_FUEL, 5);
        player.getInventory().setItem(3, tablet);
        // With 5 charges left, both powders stay untouched, and progress counts down from 400 to
        // 300 over 100 ticks.
        game.tick(100);
        assertEquals(2, slot(tablet, 4).getCount());
        assertEquals(300, data(tablet, BrewingStandTabletItem.NBT_BREW_TIME));
        // Removing the wart ends the mix, and the next tick resets progress to 0.
        TabletItemHandlerProvider.get(tablet).orElseThrow().extractItem(3, 1, false);
        game.tick(1);
        assertEquals(0, data(tablet, BrewingStandTabletItem.NBT_BREW_TIME));
        // Only at 0 charges does a tick burn one powder (2 to 1) for 20 charges.
        TabletData.putInt(tablet, BrewingStandTabletItem.NBT_FUEL, 0);
        game.tick(1);
        assertEquals(1, slot(tablet, 4).getCount());
        assertEquals(20, data(tablet, BrewingStandTabletItem.NBT_FUEL));
    }

    @Test
    void bottlesWithoutAMixAreLeftAndTheLastIngredientLeavesItsRemainder() {
        ItemStack thick = new ItemStack(TestGame.POTION);
        // This potion has no mix with the ingredient, so it must come out unchanged while the
        // water bottle beside it brews.
        thick.set(DataComponents.POTION_CONTENTS, new PotionContents("thick", 0x123456));
        ItemStack tablet = tablet(TestGame.WATER.copy(), thick.copy(), ItemStack.EMPTY, new ItemStack(TestGame.MILK_BUCKET), new ItemStack(Items.BLAZE_POWDER));
        player.getInventory().setItem(3, tablet);
        game.tick(400);
        assertTrue(ItemStack.isSameItemSameComponents(TestGame.AWKWARD, slot(tablet, 0)));
        assertTrue(ItemStack.isSameItemSameComponents(thick, slot(tablet, 1)));
        // The milk bucket, the only ingredient, leaves an empty bucket in slot 3.
        assertTrue(slot(tablet, 3).is(TestGame.BUCKET));
    }

    @Test
    void aTabletLyingOnTheGroundBrews() {
        ItemStack tablet = tablet(TestGame.WATER.copy(), ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(TestGame.NETHER_WART), new ItemStack(Items.BLAZE_POWDER));
        // The tablet lies as an item entity at x = 3 with no player holding it. The brew still
        // completes, and the first sound plays at the entity's x.
        game.level.addFreshEntity(new ItemEntity(game.level, 3, 0, 3, tablet));
        game.tick(400);
        assertTrue(ItemStack.isSameItemSameComponents(TestGame.AWKWARD, slot(tablet, 0)));
        assertEquals(3, game.level.sounds.get(0).pos().x);
    }
}
