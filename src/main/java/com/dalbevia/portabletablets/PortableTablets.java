/*
 * Mod entry point that attaches the mod's deferred registries, networking and capability
 * registration to the mod event bus, then queues the auto-crafting ticker init and an optional
 * Curios hookup for common setup. Each tablet's item-handler capability is backed by a named
 * compound inside the stack's tablet data, and the client model properties read that same stored
 * data to choose textures. A client-only nested subscriber registers the keybind, menu screens and
 * item properties. Registries must be attached in the constructor, before the bus fires its
 * registration events.
 */
package com.dalbevia.portabletablets;

import com.mojang.logging.LogUtils;
import com.dalbevia.portabletablets.item.AutoCraftingTablet.AutoCraftingScreen;
import com.dalbevia.portabletablets.item.AutoCraftingTablet.AutoCraftingTicker;
import com.dalbevia.portabletablets.item.AutoSmeltingTablet.AutoSmeltingTabletItem;
import com.dalbevia.portabletablets.item.AutoSmeltingTablet.AutoSmeltingTabletScreen;
import com.dalbevia.portabletablets.item.BrewingStandTablet.BrewingStandTabletItem;
import com.dalbevia.portabletablets.item.ChestTablet.ChestTabletItem;
import com.dalbevia.portabletablets.item.ChestTablet.ChestTabletItemHandlerProvider;
import com.dalbevia.portabletablets.item.EnchantingTablet.EnchantingTableTabletItem;
import com.dalbevia.portabletablets.item.EnchantingTablet.EnchantingTabletScreen;
import com.dalbevia.portabletablets.item.JukeboxTablet.JukeboxTabletItem;
import com.dalbevia.portabletablets.item.JukeboxTablet.JukeboxTabletScreen;
import com.dalbevia.portabletablets.item.SmeltingTablet.SmeltingTabletItem;
import com.dalbevia.portabletablets.item.SmeltingTablet.SmeltingTabletScreen;
import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.network.ModNetworking;
import com.dalbevia.portabletablets.registry.ModBlocks;
import com.dalbevia.portabletablets.registry.ModCreativeTabs;
import com.dalbevia.portabletablets.registry.ModItems;
import com.dalbevia.portabletablets.registry.ModKeybinds;
import com.dalbevia.portabletablets.registry.ModLootModifiers;
import com.dalbevia.portabletablets.registry.ModMenuTypes;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(PortableTablets.MODID)
public class PortableTablets {
    public static final String MODID = "portabletablets";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader passes the mod bus here. Every deferred register is attached before any
     * registration event fires, so their order among themselves does not matter.
     */
    public PortableTablets(IEventBus modEventBus) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(ModNetworking::register);
        modEventBus.addListener(this::registerCapabilities);

        // Registering the instance lets non-static @SubscribeEvent methods such as
        // onServerStarting receive game-bus events.
        NeoForge.EVENT_BUS.register(this);

        ModItems.ITEMS.register(modEventBus);

        ModMenuTypes.MENUS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModLootModifiers.LOOT_MODIFIER_CODECS.register(modEventBus);
    }

    /**
     * enqueueWork defers both tasks to the main thread in the order queued, so the ticker init
     * runs before the Curios registration; both run after registries are filled, which the
     * CHEST_TABLET lookup needs.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        event.enqueueWork(AutoCraftingTicker::init);
        event.enqueueWork(PortableTablets::registerPortableChestCurio);
    }

    /** Registers the chest tablet as a Curios curio via reflection, so Curios stays an optional
     *  dependency. When Curios is absent or incompatible, the lookup fails and registration is
     *  skipped. The proxy answers Object methods itself, delegates default interface methods to
     *  their default bodies and rejects anything else. */
    private static void registerPortableChestCurio() {
        try {
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Class<?> curioItem = Class.forName("top.theillusivec4.curios.api.type.capability.ICurioItem");
            // The proxy is defined in Curios's own class loader so the interface type it
            // implements resolves there.
            Object curio = Proxy.newProxyInstance(curioItem.getClassLoader(), new Class<?>[]{curioItem},
                    (proxy, method, args) -> {
                        // Only toString, hashCode and equals reach this branch from Object; equals
                        // is identity-based, so the proxy equals only itself.
                        if (method.getDeclaringClass() == Object.class) {
                            return switch (method.getName()) {
                                case "toString" -> "PortableChestCurio";
                                case "hashCode" -> System.identityHashCode(proxy);
                                case "equals" -> proxy == args[0];
                                default -> null;
                            };
                        }
                        // Zero-argument calls arrive with null args, which is turned into an empty
                        // array before the interface's default body is run on the proxy.
                        if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args == null ? new Object[0] : args);
                        // An abstract interface method has no body to fall back to, so it fails
                        // loudly instead of returning a guessed value.
                        throw new UnsupportedOperationException("Unsupported Curios API method: " + method);
                    });
            // registerCurio is static, hence the null receiver; the reflective lookup matches the
            // exact parameter types Item and the curio interface.
            api.getMethod("registerCurio", Item.class, curioItem).invoke(null, ModItems.CHEST_TABLET.get(), curio);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // addon compatibility is best-effort; skipping it never removes base mod behavior
        }
    }

    /**
     * Each lambda builds a new provider per capability query, passing the slot count and the
     * compound key under which the stack stores that inventory. The keys must match what other
     * code reads; the brewing property below reads "BrewInv" directly.
     */
    private void registerCapabilities(final RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new TabletItemHandlerProvider(stack, JukeboxTabletItem.SIZE, "JukeboxInv"),
                ModItems.JUKEBOX_TABLET.get());

        event.registerItem(Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new TabletItemHandlerProvider(stack, SmeltingTabletItem.INV_SIZE, "SmeltingInv"),
                ModItems.SMELTING_TABLET.get());

        event.registerItem(Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new TabletItemHandlerProvider(stack, EnchantingTableTabletItem.SIZE, "EnchantInv"),
                ModItems.ENCHANTING_TABLET.get());

        // The chest tablet uses its own provider class rather than the shared one, with the same
        // size-and-key arguments.
        event.registerItem(Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new ChestTabletItemHandlerProvider(stack, ChestTabletItem.SIZE, "ChestInv"),
                ModItems.CHEST_TABLET.get());

        event.registerItem(Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new TabletItemHandlerProvider(stack, AutoSmeltingTabletItem.SIZE, "AutoSmeltInv"),
                ModItems.AUTO_SMELTING_TABLET.get());


        event.registerItem(Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new TabletItemHandlerProvider(stack, BrewingStandTabletItem.SIZE, "BrewInv"),
                ModItems.BREWING_STAND_TABLET.get());
    }



    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

    /**
     * Client-only and on the mod bus, so these registrations are skipped on a dedicated server.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void registerKeybinds(RegisterKeyMappingsEvent event) {
            event.register(ModKeybinds.OPEN_CHEST_TABLET);
        }

        @SubscribeEvent
        public static void registerMenuScreens(RegisterMenuScreensEvent event) {
            // Each factory binds a menu type to the screen class opened for it; a menu type
            // without an entry here has no screen on the client.
            event.register(ModMenuTypes.AUTO_CRAFTING.get(),
                    (menu, inv, title) -> new AutoCraftingScreen(menu, inv, title));

            event.register(ModMenuTypes.JUKEBOX_TABLET.get(),
                    (menu, inv, title) -> new JukeboxTabletScreen(menu, inv, title));

            event.register(ModMenuTypes.SMELTING_TABLET.get(),
                    (menu, inv, title) -> new SmeltingTabletScreen(menu, inv, title));

            event.register(ModMenuTypes.AUTO_SMELTING_TABLET.get(),
                (menu, inv, title) -> new AutoSmeltingTabletScreen(menu, inv, title));

            event.register(ModMenuTypes.ENCHANTING_TABLET_MENU.get(),
                    (menu, inv, title) -> new EnchantingTabletScreen(menu, inv, title));
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());

            // ItemProperties.register is deferred to the main thread because setup events may run
            // in parallel.
            event.enqueueWork(() -> {
                // Returns 1 while the stack reports on and 0 otherwise, for the model overrides to
                // match against.
                ItemProperties.register(ModItems.JUKEBOX_TABLET.get(),
                        ResourceLocation.fromNamespaceAndPath(MODID, "on"),
                        (stack, level, entity, seed) -> JukeboxTabletItem.isOn(stack) ? 1.0f : 0.0f
                );

                ItemProperties.register(ModItems.SMELTING_TABLET.get(),
                        ResourceLocation.fromNamespaceAndPath(MODID, "state"),
                        (stack, level, entity, seed) -> {
                            int mode = SmeltingTabletItem.getMode(stack).id;
                            boolean lit = SmeltingTabletItem.getBurnTime(stack) > 0;
                            // Encodes mode and lit state into one value, mode times two plus one
                            // when burning; for example mode 1 with burn time left gives 3, mode 2
                            // unlit gives 4. Any other mode id falls back to the mode 0 values 0
                            // and 1.
                            return switch (mode) {
                                case 2 -> (lit ? 5f : 4f);
                                case 1 -> (lit ? 3f : 2f);
                                default -> (lit ? 1f : 0f);
                            };
                        });

                // Same encoding as the smelting tablet, so both can share override thresholds in
                // their models.
                ItemProperties.register(ModItems.AUTO_SMELTING_TABLET.get(),
                        ResourceLocation.fromNamespaceAndPath(MODID, "state"),
                        (stack, level, entity, seed) -> {
                            int mode = AutoSmeltingTabletItem.getMode(stack).id;
                            boolean lit = AutoSmeltingTabletItem.getBurnTime(stack) > 0;
                            return switch (mode) {
                                case 2 -> (lit ? 5f : 4f);
                                case 1 -> (lit ? 3f : 2f);
                                default -> (lit ? 1f : 0f);
                            };
                        });

                // Reports 1 when the stored brewing inventory holds an item in any bottle slot,
                // else 0; ingredient or fuel alone does not count.
                ItemProperties.register(ModItems.BREWING_STAND_TABLET.get(),
                        ResourceLocation.fromNamespaceAndPath(MODID, "filled"),
                        (stack, level, entity, seed) -> {
                            if (stack == null) return 0f;

                            var tag = TabletData.read(stack);
                            // A stack that never opened its inventory has no "BrewInv" compound
                            // and reads as empty.
                            if (tag == null || !tag.contains("BrewInv")) return 0f;

                            var invTag = tag.getCompound("BrewInv");
                            if (!invTag.contains("Items")) return 0f;

                            // Only compound entries are returned, so items stored under another
                            // tag type would give an empty list here.
                            var items = invTag.getList("Items", net.minecraft.nbt.Tag.TAG_COMPOUND);

                            // Bottle slots are 0..2 in minecraft:brewing_stand menus.
                            for (int i = 0; i < items.size(); i++) {
                                var it = items.getCompound(i);
                                // Masking reads the slot byte as unsigned, so a stored value of -1
                                // becomes 255 and falls outside the bottle range.
                                int slot = it.getByte("Slot") & 255;
                                if (slot >= 0 && slot <= 2) {
                                    // The first bottle found decides the result; item counts are
                                    // not inspected.
                                    return 1f;
                                }
                            }
                            return 0f;
                        });

                ItemProperties.register(ModItems.ENCHANTING_TABLET.get(),
                        ResourceLocation.fromNamespaceAndPath(MODID, "open"),
                        (stack, level, entity, seed) -> {
                            var tag = TabletData.read(stack);
                            // A missing "Open" key reads as false, so a new stack shows the closed
                            // model.
                            return (tag != null && tag.getBoolean("Open")) ? 1f : 0f;
                        });
            });
        }
    }
}
