// Stand-in for FML's mod loading: finds the mods on the class path, builds them, subscribes them and fires the load events.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static boolean loaded;

    private ModLoader() {}

    /** Loads every mod once: construction, subscribers, registries, setup and creative tabs (the physical client, with its integrated server). */
    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        bootstrapVanilla();
        try {
            for (URL descriptor : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                loadModsFrom(descriptor);
            }
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // Only these five registries get a RegisterEvent in this stub, while NeoForge posts one
        // for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.MENU,
                BuiltInRegistries.CREATIVE_MODE_TAB, NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS)) {
            MOD_BUS.post(new RegisterEvent(registry));
        }
        MOD_BUS.post(new RegisterCapabilitiesEvent());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new FMLCommonSetupEvent()).runQueuedWork();
        MOD_BUS.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        MOD_BUS.post(new RegisterMenuScreensEvent());
        MOD_BUS.post(new RegisterClientTooltipComponentFactoriesEvent());
        MOD_BUS.post(new FMLClientSetupEvent()).runQueuedWork();
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            MOD_BUS.post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(BuiltInRegistries.CREATIVE_MODE_TAB.key(), id)));
        }
        CommonHooks.loadLootModifiers();
    }

    /** The vanilla content that exists before any mod: items, blocks, menu types and one vanilla creative tab. */
    private static void bootstrapVanilla() {
        // Reading one entry of each class registers all of its entries.
        List.of(Items.AIR, Blocks.STONE, MenuType.GENERIC_9x3);
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("tools_and_utilities"),
                CreativeModeTab.builder().title(Component.translatable("itemGroup.tools")).build());
    }

    private static void loadModsFrom(URL descriptor) throws IOException, ReflectiveOperationException, URISyntaxException {
        String toml = new String(descriptor.openStream().readAllBytes());
        List<String> ids = new ArrayList<>();
        for (String table : toml.split("\\[\\[")) {
            // Only [[mods]] tables declare mods; [[dependencies.*]] tables name other mods' ids.
            Matcher m = MOD_ID.matcher(table);
            if (table.startsWith("mods]]") && m.find()) ids.add(m.group(1));
        }
        List<Class<?>> classes = scanClasses(descriptor);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && ids.contains(mod.value())) {
                type.getConstructor(IEventBus.class).newInstance(MOD_BUS);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            if (!subscriber.modid().isEmpty() && !ids.contains(subscriber.modid())) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(type);
        }
    }

    /** Every class in the class-path root (folder or jar) that holds the descriptor, loaded without initialising it. */
    private static List<Class<?>> scanClasses(URL descriptor) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (descriptor.getProtocol().equals("jar")) {
            try (var jar = ((JarURLConnection) descriptor.openConnection()).getJarFile()) {
                jar.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Path.of(descriptor.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.contains("module-info")) continue;
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // classes that need a compile-only library (the mixin) are not mod event code
            }
        }
        return classes;
    }
}
