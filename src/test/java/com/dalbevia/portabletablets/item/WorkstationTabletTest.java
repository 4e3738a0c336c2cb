/*
 * Checks the tablets that open workstation menus from an item. Each test uses a tablet through
 * TestGame, drives the opened menu with clicks, and checks the menu type, title, sounds,
 * particles, experience and durability that result. open and takeResult are the shared steps, and
 * anvil sets up a fixed repair. A static AnvilRepairEvent listener lets each anvil test fix the
 * break chance.
 */
package com.dalbevia.portabletablets.item;

import static com.dalbevia.portabletablets.TestGame.particles;
import static com.dalbevia.portabletablets.TestGame.played;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.AnvilTablet.PortableAnvilMenu;
import com.dalbevia.portabletablets.item.GrindstoneTablet.PortableGrindstoneMenu;
import com.dalbevia.portabletablets.item.SmithingTablet.PortableSmithingMenu;
import com.dalbevia.portabletablets.item.StonecutterTablet.PortableStonecutterMenu;
import com.dalbevia.portabletablets.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;

import org.junit.jupiter.api.Test;

class WorkstationTabletTest {
    /** The anvil's break chance for the next take, when a test fixes it. */
    private static Float breakChance;

    static {
        // Registered once for the whole class; because breakChance is static it carries over
        // between tests, so each anvil test sets it first, and null leaves the event's own chance.
        NeoForge.EVENT_BUS.addListener((AnvilRepairEvent e) -> {
            if (breakChance != null) e.setBreakChance(breakChance);
        });
    }

    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    private AbstractContainerMenu open(Item tablet, InteractionHand hand) {
        // Returns whatever menu is open after the use, so callers cast it or check its type.
        game.use(new ItemStack(tablet), hand);
        return player.containerMenu;
    }

    private void takeResult(AbstractContainerMenu menu, int slot, ItemStack result) {
        // Sets the result slot directly, skipping recipe matching, then picks it up, which runs
        // the menu's on-take logic.
        menu.getSlot(slot).set(result);
        menu.clicked(slot, 0, ClickType.PICKUP, player);
    }

    @Test
    void craftingAndCartographyTabletsOpenTheirMenuUnderTheTitleAndStayValid() {
        assertInstanceOf(CraftingMenu.class, open(ModItems.CRAFTING_TABLET.get(), InteractionHand.MAIN_HAND));
        assertEquals("Crafting Tablet", Minecraft.getInstance().openedMenuTitle.getString());
        assertInstanceOf(CartographyTableMenu.class, open(ModItems.CARTOGRAPHY_TABLET.get(), InteractionHand.MAIN_HAND));
        assertEquals("Cartography Tablet", Minecraft.getInstance().openedMenuTitle.getString());
        // After moving 500 blocks away and ticking, the cartography menu is still open, so the
        // tablet menu does not close with distance as a block's menu would.
        player.setPos(500, 64, 500);
        game.tick(1);
        assertInstanceOf(CartographyTableMenu.class, player.containerMenu);
    }

    @Test
    void enderChestTabletOpensThePlayersEnderChestWithSoundsAndPortalParticles() {
        AbstractContainerMenu menu = open(ModItems.ENDERCHEST_TABLET.get(), InteractionHand.MAIN_HAND);
        assertTrue(played(game.level, SoundEvents.ENDER_CHEST_OPEN));
        player.getInventory().setItem(9, new ItemStack(TestGame.COAL, 5));
        // Shift-clicking menu slot 27, the first inventory slot after the 27 ender chest slots,
        // moves the five coal into ender chest slot 0; the reopened menu shows them there.
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();
        assertTrue(played(game.level, SoundEvents.ENDER_CHEST_CLOSE));
        assertEquals(5, player.getEnderChestInventory().getItem(0).getCount());
        assertInstanceOf(ChestMenu.class, open(ModItems.ENDERCHEST_TABLET.get(), InteractionHand.MAIN_HAND));
        assertEquals(5, player.containerMenu.getSlot(0).getItem().getCount());

        var client = Minecraft.getInstance().level;
        game.tick(60);
        assertTrue(particles(client, ParticleTypes.PORTAL) > 0);
        // At yaw 0 the right hand is 0.18 toward -X; each particle is 0.25 to either side of it.
        assertTrue(client.particles.stream().allMatch(p -> Math.abs(Math.abs(p.pos().x + 0.18) - 0.25) < 1e-9));
        player.getInventory().setItem(0, ItemStack.EMPTY);
        // A tablet lying as an item entity also gives portal particles.
        game.level.addFreshEntity(new ItemEntity(game.level, 2, 0, 2, new ItemStack(ModItems.ENDERCHEST_TABLET.get())));
        client.particles.clear();
        game.tick(60);
        assertTrue(particles(client, ParticleTypes.PORTAL) > 0);
    }

    @Test
    void grindstoneTabletSendsCritsWhenTheResultIsTaken() {
        AbstractContainerMenu menu = open(ModItems.GRINDSTONE_TABLET.get(), InteractionHand.MAIN_HAND);
        assertInstanceOf(PortableGrindstoneMenu.class, menu);
        // Clicking the empty result slot gives no crits; only a real take sends 12.
        menu.clicked(2, 0, ClickType.PICKUP, player);
        assertEquals(0, particles(game.level, ParticleTypes.CRIT));
        takeResult(menu, 2, new ItemStack(TestGame.SWORD));
        assertEquals(12, particles(game.level, ParticleTypes.CRIT));
        assertTrue(menu.getCarried().is(TestGame.SWORD));
    }

    @Test
    void smithingTabletSparksAtTheSideOfTheHandThatOpenedIt() {
        AbstractContainerMenu menu = open(ModItems.SMITHING_TABLET.get(), InteractionHand.OFF_HAND);
        assertInstanceOf(PortableSmithingMenu.class, menu);
        takeResult(menu, 3, new ItemStack(TestGame.SWORD));
        assertEquals(10, particles(game.level, ParticleTypes.ELECTRIC_SPARK));
        // Opened from the off hand, the first spark is at x 0.24, the opposite side from the
        // main-hand stonecutter's -0.24 below.
        assertEquals(0.24, game.level.particles.get(0).pos().x, 1e-9);
    }

    @Test
    void stonecutterTabletOpensItsOwnMenuUsesOneInputPerCutAndSendsStoneBits() {
        AbstractContainerMenu menu = open(ModItems.STONECUTTER_TABLET.get(), InteractionHand.MAIN_HAND);
        assertInstanceOf(PortableStonecutterMenu.class, menu);
        menu.getSlot(0).set(new ItemStack(TestGame.PLANKS, 5));
        takeResult(menu, 1, new ItemStack(TestGame.STICK));
        // Taking one stick from five planks sends 18 block particles; after the cursor is cleared,
        // a second take leaves three planks, so each cut uses exactly one input.
        assertEquals(18, particles(game.level, ParticleTypes.BLOCK));
        assertEquals(-0.24, game.level.particles.get(0).pos().x, 1e-9);
        menu.setCarried(ItemStack.EMPTY);
        takeResult(menu, 1, new ItemStack(TestGame.STICK));
        assertEquals(3, menu.getSlot(0).getItem().getCount());
    }

    /**
     * Sets a sword to repair with the given number of ingots, forces the material cost and a level
     * cost of 3, and gives the player 10 levels so the take is affordable.
     */
    private PortableAnvilMenu anvil(int material, int cost) {
        var menu = (PortableAnvilMenu) open(ModItems.ANVIL_TABLET.get(), InteractionHand.MAIN_HAND);
        menu.getSlot(0).set(new ItemStack(TestGame.SWORD));
        menu.getSlot(1).set(new ItemStack(TestGame.IRON_INGOT, material));
        menu.repairItemCountCost = cost;
        menu.setMaximumCost(3);
        player.experienceLevel = 10;
        return menu;
    }

    @Test
    void anvilTabletUsesTheInputsAndPaysTheCost() {
        breakChance = 0F;
        // With no break chance, taking the result uses up the sword, takes 2 of the 5 ingots
        // leaving 3, and costs 3 levels, 10 to 7.
        var menu = anvil(5, 2);
        takeResult(menu, 2, new ItemStack(TestGame.SWORD));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(3, menu.getSlot(1).getItem().getCount());
        assertEquals(7, player.experienceLevel);
        assertTrue(played(game.level, SoundEvents.ANVIL_USE));
        assertEquals(10, particles(game.level, ParticleTypes.CRIT));
    }

    @Test
    void anvilMaterialIsEmptiedWhenItHoldsNoMoreThanTheCostOrNoCostIsSet() {
        breakChance = 0F;
        // Material equal to the cost (2 of 2) and a zero cost with 4 ingots both empty the
        // material slot.
        var exact = anvil(2, 2);
        takeResult(exact, 2, new ItemStack(TestGame.SWORD));
        assertTrue(exact.getSlot(1).getItem().isEmpty());
        var noCost = anvil(4, 0);
        takeResult(noCost, 2, new ItemStack(TestGame.SWORD));
        assertTrue(noCost.getSlot(1).getItem().isEmpty());
    }

    @Test
    void creativeAnvilPaysNothingAndNeverBreaks() {
        breakChance = 1F;
        player.getAbilities().instabuild = true;
        // In creative mode no levels are paid, and even at break chance 1 the tablet in slot 0 is
        // left undamaged.
        var menu = anvil(5, 2);
        takeResult(menu, 2, new ItemStack(TestGame.SWORD));
        assertEquals(10, player.experienceLevel);
        assertTrue(played(game.level, SoundEvents.ANVIL_USE));
        assertEquals(0, player.getInventory().getItem(0).getDamageValue());
    }

    @Test
    void anvilBreakDamagesTheTabletFoundInTheInventoryWhenTheHandChanged() {
        breakChance = 1F;
        var menu = anvil(5, 2);
        ItemStack tablet = player.getInventory().getItem(0);
        // The tablet moves from slot 0 to slot 7 before the take; the break must still find it in
        // the inventory and add one damage.
        player.getInventory().setItem(0, new ItemStack(TestGame.COAL));
        player.getInventory().setItem(7, tablet);
        takeResult(menu, 2, new ItemStack(TestGame.SWORD));
        assertTrue(played(game.level, SoundEvents.ANVIL_DESTROY));
        assertEquals(1, tablet.getDamageValue());
    }

    @Test
    void aTabletTypeWithoutMenuFailsOnTheServer() {
        var chestType = new PortableMenuTabletItem(new Item.Properties(), TabletMenuType.CHEST);
        // The CHEST tablet type has no menu to open, so using it on the server throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> game.use(new ItemStack(chestType)));
    }
}
