/*
 * Registers every tablet item and the pixiefer block item in a deferred item register, and on the
 * mod event bus fills the mod's creative tab with the tablets. Seven generic tablets share
 * PortableMenuTabletItem and differ only by a TabletMenuType constant, which also supplies their
 * registry names. The seven tablets with their own behaviour use dedicated item classes under
 * literal names. Each entry is a DeferredHolder whose supplier runs only when the item registry
 * fires, and buildTabs reads those holders with get(), so it depends on registration having
 * finished.
 */
package com.dalbevia.portabletablets.registry;

import com.dalbevia.portabletablets.item.AutoCraftingTablet.AutoCraftingTabletItem;
import com.dalbevia.portabletablets.item.AutoSmeltingTablet.AutoSmeltingTabletItem;
import com.dalbevia.portabletablets.item.BrewingStandTablet.BrewingStandTabletItem;
import com.dalbevia.portabletablets.item.ChestTablet.ChestTabletItem;
import com.dalbevia.portabletablets.item.EnchantingTablet.EnchantingTableTabletItem;
import com.dalbevia.portabletablets.item.JukeboxTablet.JukeboxTabletItem;
import com.dalbevia.portabletablets.item.PixieferItem;
import com.dalbevia.portabletablets.item.PortableMenuTabletItem;
import com.dalbevia.portabletablets.item.SmeltingTablet.SmeltingTabletItem;
import com.dalbevia.portabletablets.item.TabletMenuType;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "portabletablets", bus = EventBusSubscriber.Bus.MOD)
public class ModItems {

    /**
     * Called once for each creative tab while tab contents are built; only the tab whose key
     * equals this mod's tab receives items, and every other tab passes through untouched. The
     * accept order below is the order the items are listed in the tab. The pixiefer item is not
     * added here.
     */
    @SubscribeEvent
    public static void buildTabs(BuildCreativeModeTabContentsEvent e) {
        if (e.getTabKey().equals(ModCreativeTabs.PORTABLE_TABLETS_TAB.getKey())) {
            // These static holders are declared further down the class, which still works because
            // this method body runs long after class initialisation has assigned every field.
            e.accept(CRAFTING_TABLET.get());
            e.accept(AUTO_CRAFTING_TABLET.get());
            e.accept(CARTOGRAPHY_TABLET.get());
            e.accept(ENDERCHEST_TABLET.get());
            e.accept(GRINDSTONE_TABLET.get());
            e.accept(SMITHING_TABLET.get());
            e.accept(STONECUTTER_TABLET.get());
            e.accept(ANVIL_TABLET.get());
            e.accept(JUKEBOX_TABLET.get());
            e.accept(SMELTING_TABLET.get());
            e.accept(AUTO_SMELTING_TABLET.get());
            e.accept(CHEST_TABLET.get());
            e.accept(BREWING_STAND_TABLET.get());
            e.accept(ENCHANTING_TABLET.get());
        }
    }

    /**
     * This register has to be attached to the mod event bus for the suppliers below to run; until
     * the item registry event fires, none of the holders here is bound.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "portabletablets");

    /**
     * Generic tablets take both their registry name and their menu behaviour from the same
     * TabletMenuType constant, so changing a constant's registryName changes the item id stored in
     * existing worlds.
     */
    public static final DeferredHolder<Item, Item> CRAFTING_TABLET =
            ITEMS.register(TabletMenuType.CRAFTING.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1),
                            TabletMenuType.CRAFTING));

    public static final DeferredHolder<Item, Item> CARTOGRAPHY_TABLET =
            ITEMS.register(TabletMenuType.CARTOGRAPHY.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1),
                            TabletMenuType.CARTOGRAPHY));

    public static final DeferredHolder<Item, Item> ENDERCHEST_TABLET =
            ITEMS.register(TabletMenuType.ENDERCHEST.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1),
                            TabletMenuType.ENDERCHEST));

    public static final DeferredHolder<Item, Item> GRINDSTONE_TABLET =
            ITEMS.register(TabletMenuType.GRINDSTONE.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1),
                            TabletMenuType.GRINDSTONE));

    public static final DeferredHolder<Item, Item> SMITHING_TABLET =
            ITEMS.register(TabletMenuType.SMITHING.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1),
                            TabletMenuType.SMITHING));

    public static final DeferredHolder<Item, Item> STONECUTTER_TABLET =
            ITEMS.register(TabletMenuType.STONECUTTER.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1),
                            TabletMenuType.STONECUTTER));

    public static final DeferredHolder<Item, Item> ANVIL_TABLET =
            ITEMS.register(TabletMenuType.ANVIL.registryName(),
                    () -> new PortableMenuTabletItem(new Item.Properties().stacksTo(1).durability(3),
                            TabletMenuType.ANVIL));

    /**
     * From here on, the registry names are literal strings rather than TabletMenuType names; the
     * menus these items open are registered separately in ModMenuTypes.
     */
    public static final DeferredHolder<Item, Item> SMELTING_TABLET =
            ITEMS.register("smelting_tablet",
                    () -> new SmeltingTabletItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> JUKEBOX_TABLET =
            ITEMS.register("jukebox_tablet",
                    () -> new JukeboxTabletItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> AUTO_CRAFTING_TABLET =
            ITEMS.register("auto_crafting_tablet",
                    () -> new AutoCraftingTabletItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> AUTO_SMELTING_TABLET =
            ITEMS.register("auto_smelting_tablet",
                    () -> new AutoSmeltingTabletItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> CHEST_TABLET =
            ITEMS.register("chest_tablet",
                    () -> new ChestTabletItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> BREWING_STAND_TABLET =
            ITEMS.register("brewing_stand_tablet",
                    () -> new BrewingStandTabletItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> ENCHANTING_TABLET =
            ITEMS.register("enchanting_tablet",
                    () -> new EnchantingTableTabletItem(new Item.Properties().stacksTo(1)));

    /**
     * Block item for ModBlocks.PIXIEFER: its supplier calls get() on the block holder, which works
     * because NeoForge registers blocks before items. It is the only entry here without
     * stacksTo(1), and it is shown with epic rarity.
     */
    public static final DeferredHolder<Item, Item> PIXIEFER = ITEMS.register("pixiefer",
            () -> new PixieferItem(ModBlocks.PIXIEFER.get(), new Item.Properties().rarity(Rarity.EPIC)));
}
