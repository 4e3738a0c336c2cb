/*
 * Two load checks, each on a fresh TestGame. The first looks up the items, the block, menus,
 * creative tab, loot modifier serializer and network payloads by id, then checks item-handler slot
 * counts and the chest tablet's curio. The second checks the creative tab's exact item order.
 */
package com.dalbevia.portabletablets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.registry.ModItems;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class LoadTest {
    /**
     * Every lookup here uses PortableTablets.MODID's namespace, unlike TestGame's ids, which use
     * the default one.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(PortableTablets.MODID, path);
    }

    @Test
    void loadingRegistersEveryPart() {
        TestGame.start();
        Stream.of("crafting_tablet", "cartography_tablet", "enderchest_tablet", "grindstone_tablet", "smithing_tablet",
                "stonecutter_tablet", "anvil_tablet", "smelting_tablet", "jukebox_tablet", "auto_crafting_tablet",
                "auto_smelting_tablet", "chest_tablet", "brewing_stand_tablet", "enchanting_tablet", "pixiefer")
                .forEach(name -> assertNotNull(BuiltInRegistries.ITEM.get(id(name)), name));
        assertNotNull(BuiltInRegistries.BLOCK.get(id("pixiefer")));
        Stream.of("auto_crafting", "jukebox_tablet", "smelting_tablet", "auto_smelting_tablet", "enchanting_tablet_menu")
                .forEach(name -> assertNotNull(BuiltInRegistries.MENU.get(id(name)), name));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("portable_tablets")));
        assertNotNull(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(id("secret_plushie")));
        // containsAll only requires these four payloads; others may be registered too.
        assertTrue(PayloadRegistrar.REGISTERED.keySet().containsAll(Stream.of("open_chest_tablet", "start_tablet_record",
                "stop_tablet_record", "update_tablet_emitter").map(LoadTest::id).toList()));

        List<Item> withInventory = List.of(ModItems.JUKEBOX_TABLET.get(), ModItems.SMELTING_TABLET.get(), ModItems.ENCHANTING_TABLET.get(),
                ModItems.CHEST_TABLET.get(), ModItems.AUTO_SMELTING_TABLET.get(), ModItems.BREWING_STAND_TABLET.get());
        // Sizes pair by index with the list above: jukebox 27, smelting 3, enchanting 3, chest 27,
        // auto-smelting 4, brewing 5.
        int[] sizes = {27, 3, 3, 27, 4, 5};
        for (int i = 0; i < sizes.length; i++) {
            // A new stack with no stored data already reports its full slot count.
            assertEquals(sizes[i], new ItemStack(withInventory.get(i)).getCapability(Capabilities.ItemHandler.ITEM).getSlots());
        }
        // The crafting tablet has no handler, so the capability lookup gives null.
        assertNull(new ItemStack(ModItems.CRAFTING_TABLET.get()).getCapability(Capabilities.ItemHandler.ITEM));
        assertEquals("PortableChestCurio", CuriosApi.getCurio(ModItems.CHEST_TABLET.get()).orElseThrow().toString());
    }

    @Test
    void creativeTabHoldsTheFourteenTabletsInOrder() {
        TestGame.start();
        List<Item> expected = Stream.of(ModItems.CRAFTING_TABLET, ModItems.AUTO_CRAFTING_TABLET, ModItems.CARTOGRAPHY_TABLET,
                ModItems.ENDERCHEST_TABLET, ModItems.GRINDSTONE_TABLET, ModItems.SMITHING_TABLET, ModItems.STONECUTTER_TABLET,
                ModItems.ANVIL_TABLET, ModItems.JUKEBOX_TABLET, ModItems.SMELTING_TABLET, ModItems.AUTO_SMELTING_TABLET,
                ModItems.CHEST_TABLET, ModItems.BREWING_STAND_TABLET, ModItems.ENCHANTING_TABLET).map(h -> (Item) h.get()).toList();
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("portable_tablets"));
        // The tab must hold these fourteen tablets in this order and nothing else; the pixiefer
        // item is registered but is not in the tab.
        assertEquals(expected, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The vanilla tools tab stays empty, so none of the tablets are added there.
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.withDefaultNamespace("tools_and_utilities")).getDisplayItems().isEmpty());
    }
}
