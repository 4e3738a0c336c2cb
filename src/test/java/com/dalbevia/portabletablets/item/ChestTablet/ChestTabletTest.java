/*
 * Exercises the chest tablet, a 27-slot store kept on the stack through TabletItemHandlerProvider.
 * It is saved under ChestTabletItem.NBT_KEY in TabletData as an Items list of slot-tagged entries.
 * Its menu puts the 27 stored slots before the player's 36, so clicks and shift-clicks in either
 * direction must reach the stack and survive reopening. Other cases cover what the slots refuse,
 * the tooltip preview shown while shift is held, and a key that opens a tablet worn in the Curios
 * back slot.
 */
package com.dalbevia.portabletablets.item.ChestTablet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.client.ChestPreviewClientTooltip;
import com.dalbevia.portabletablets.item.SmeltingTablet.SmeltingTabletMenu;
import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.registry.ModItems;
import com.dalbevia.portabletablets.registry.ModKeybinds;
import com.dalbevia.portabletablets.tooltip.ChestPreviewTooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;

class ChestTabletTest {
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    private static ItemStack chestTablet() {
        return new ItemStack(ModItems.CHEST_TABLET.get());
    }

    private static ItemStack stored(ItemStack tablet, int slot) {
        return TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(slot);
    }

    @Test
    void itemsPutInByClickAndShiftClickAreKeptOnTheTabletAcrossMenus() {
        ItemStack tablet = game.use(chestTablet(), InteractionHand.OFF_HAND);
        AbstractContainerMenu menu = player.containerMenu;
        assertInstanceOf(ChestTabletMenu.class, menu);
        // The 27 tablet slots come before the player's 36, so menu slot 27 is inventory slot 9 and
        // menu slot 54 is the first hotbar slot.
        assertEquals(27 + 36, menu.slots.size());
        assertTrue(TestGame.played(game.level, SoundEvents.CHEST_OPEN));

        menu.setCarried(new ItemStack(TestGame.COAL, 7));
        // The 7 coal go into stored slot 4. The sticks shift-clicked from inventory slot 9 take
        // the first free stored slot, 0.
        menu.clicked(4, 0, ClickType.PICKUP, player);
        player.getInventory().setItem(9, new ItemStack(TestGame.STICK, 3));
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();

        // Type 10 is the NBT compound id. Only the 2 filled slots are written, so the list has 2
        // entries.
        ListTag items = TabletData.read(tablet).getCompound(ChestTabletItem.NBT_KEY).getList("Items", 10);
        assertEquals(2, items.size());
        game.use(tablet, InteractionHand.OFF_HAND);
        assertEquals(7, player.containerMenu.getSlot(4).getItem().getCount());
        assertTrue(player.containerMenu.getSlot(0).getItem().is(TestGame.STICK));
        // Shift-clicking out empties stored slot 4 and puts the 7 coal in inventory slot 8.
        player.containerMenu.clicked(4, 0, ClickType.QUICK_MOVE, player);
        assertTrue(stored(tablet, 4).isEmpty());
        assertEquals(7, player.getInventory().getItem(8).getCount());
    }

    @Test
    void stacksGrownOrShrunkInPlaceByShiftClicksReachTheTablet() {
        ItemStack tablet = game.use(chestTablet());
        AbstractContainerMenu menu = player.containerMenu;
        menu.getSlot(13).set(new ItemStack(TestGame.COAL, 45));
        player.getInventory().setItem(9, new ItemStack(TestGame.COAL, 10));
        // The 10 coal merge into the partial stack in stored slot 13: 45 + 10 = 55.
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player);
        assertEquals(55, stored(tablet, 13).getCount());

        // With the other slots full of sticks, inventory slot 9 (54 coal) is the only coal stack
        // with room, and it takes 10 more. It reaches 64 and the stored stack falls to 55 - 10 =
        // 45.
        for (int i = 1; i < 36; i++) player.getInventory().setItem(i, new ItemStack(TestGame.STICK, 64));
        player.getInventory().setItem(9, new ItemStack(TestGame.COAL, 54));
        menu.clicked(13, 0, ClickType.QUICK_MOVE, player);
        assertEquals(64, player.getInventory().getItem(9).getCount());
        assertEquals(45, stored(tablet, 13).getCount());
    }

    @Test
    void theMenuClosesOnceTheTabletIsPickedOutOfItsSlot() {
        game.use(chestTablet());
        // Slot 54 holds the used tablet, and the menu must close by the next tick.
        player.containerMenu.clicked(54, 0, ClickType.PICKUP, player);
        game.tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void emptyStacksChestTabletsAndTheTabletItselfAreRefused() {
        ItemStack tablet = game.use(chestTablet());
        AbstractContainerMenu menu = player.containerMenu;
        // The slots refuse an empty stack, another chest tablet and a copy of the open tablet,
        // whether placed by click or shift-clicked from inventory slot 9. Stored slots 0 to 2 stay
        // empty.
        assertFalse(menu.getSlot(0).mayPlace(ItemStack.EMPTY));
        menu.setCarried(chestTablet());
        menu.clicked(0, 0, ClickType.PICKUP, player);
        menu.setCarried(tablet.copy());
        menu.clicked(1, 0, ClickType.PICKUP, player);
        player.getInventory().setItem(9, chestTablet());
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player);
        assertTrue(stored(tablet, 0).isEmpty() && stored(tablet, 1).isEmpty() && stored(tablet, 2).isEmpty());
        var handler = TabletItemHandlerProvider.get(tablet).orElseThrow();
        // The item handler refuses the same stacks, so inserts that bypass the menu are refused as
        // well.
        assertFalse(handler.isItemValid(0, ItemStack.EMPTY) || handler.isItemValid(0, chestTablet()));
    }

    @Test
    void tooltipShowsTheLineAndWithShiftAPreviewDrawnByTheRegisteredClientTooltip() {
        ItemStack tablet = chestTablet();
        TabletItemHandlerProvider.get(tablet).orElseThrow().insertItem(3, new ItemStack(TestGame.COAL, 5), false);
        List<Component> lines = new ArrayList<>();
        tablet.getItem().appendHoverText(tablet, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // Without shift, the tooltip adds only the translated line in aqua italic and gives no
        // image.
        assertEquals("tooltip.portabletablets.chest_tablet", lines.get(0).getKey());
        assertEquals(List.of(ChatFormatting.AQUA, ChatFormatting.ITALIC), lines.get(0).getStyle());
        assertTrue(tablet.getTooltipImage().isEmpty());

        // Holding either shift key in the test client's held-key set makes getTooltipImage return
        // the 27-stack preview.
        Minecraft.getInstance().heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        var preview = (ChestPreviewTooltip) tablet.getTooltipImage().orElseThrow();
        assertEquals(27, preview.stacks().size());
        assertEquals(5, preview.stacks().get(3).getCount());
        var drawn = ClientTooltipComponent.create(preview);
        assertInstanceOf(ChestPreviewClientTooltip.class, drawn);
        // The numbers fit a 9 by 3 grid of 18-pixel cells inside a 4-pixel border: 9*18 + 8 = 170
        // wide and 3*18 + 8 = 62 high. Stored slot 3 is drawn at x = 4 + 3*18 = 58, y = 4.
        assertEquals(170, drawn.getWidth(Minecraft.getInstance().font));
        assertEquals(62, drawn.getHeight());
        GuiGraphics graphics = new GuiGraphics();
        drawn.renderImage(Minecraft.getInstance().font, 0, 0, graphics);
        // There are five fill calls for each of the 27 cells, empty cells included.
        assertEquals(27 * 5, graphics.calls.stream().filter(c -> c.startsWith("fill")).count());
        assertTrue(graphics.calls.contains("item 5 minecraft:coal 58 4"));
    }

    @Test
    void previewSkipsStoredSlotsPastTheChest() {
        ItemStack tablet = chestTablet();
        TabletData.update(tablet, tag -> {
            CompoundTag entry = TabletData.saveStack(new ItemStack(TestGame.STICK));
            // Slot 30 lies past the 27 chest slots, so the preview leaves that entry out.
            entry.putByte("Slot", (byte) 30);
            ListTag items = new ListTag();
            items.add(entry);
            CompoundTag chest = new CompoundTag();
            chest.put("Items", items);
            tag.put(ChestTabletItem.NBT_KEY, chest);
        });
        Minecraft.getInstance().heldKeys.add(GLFW.GLFW_KEY_RIGHT_SHIFT);
        var preview = (ChestPreviewTooltip) tablet.getTooltipImage().orElseThrow();
        assertTrue(preview.stacks().stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void theKeyOpensTheChestTabletWornInTheBackSlotWhichRefusesOtherTablets() {
        assertTrue(Minecraft.getInstance().options.keyMappings.contains(ModKeybinds.OPEN_CHEST_TABLET));
        var curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        // The back slot must refuse a crafting tablet, so afterwards no curio slot holds anything.
        curios.setEquippedCurio("back", 0, new ItemStack(ModItems.CRAFTING_TABLET.get()));
        assertTrue(curios.findFirstCurio(stack -> !stack.isEmpty()).isEmpty());
        ItemStack worn = chestTablet();
        TabletItemHandlerProvider.get(worn).orElseThrow().insertItem(0, new ItemStack(TestGame.COAL, 2), false);
        curios.setEquippedCurio("back", 0, worn);
        // After two ticks, the C key press has opened the worn tablet's menu with its 2 coal in
        // slot 0.
        KeyMapping.click(GLFW.GLFW_KEY_C);
        game.tick(2);
        assertInstanceOf(ChestTabletMenu.class, player.containerMenu);
        assertEquals(2, player.containerMenu.getSlot(0).getItem().getCount());
    }

    @Test
    void theKeyOpensNothingWithoutAWornTabletOrWithAScreenOpen() {
        // With nothing worn, the key opens nothing.
        KeyMapping.click(GLFW.GLFW_KEY_C);
        game.tick(2);
        assertSame(player.inventoryMenu, player.containerMenu);

        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("back", 0, chestTablet());
        // With a smelting tablet's menu already open, the key must leave that menu in place.
        game.use(new ItemStack(ModItems.SMELTING_TABLET.get()));
        KeyMapping.click(GLFW.GLFW_KEY_C);
        game.tick(2);
        assertInstanceOf(SmeltingTabletMenu.class, player.containerMenu);
        // Takes any click still queued on the mapping.
        ModKeybinds.OPEN_CHEST_TABLET.consumeClick();
    }
}
