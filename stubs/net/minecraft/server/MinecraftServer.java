// Stand-in for Minecraft 1.21.1's integrated server: the overworld and the nether, joining players, the tick, queued work and game data.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final PotionBrewing potionBrewing = new PotionBrewing();
    private final RegistryAccess registries = withDataPackRegistries();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final ServerLevel nether = new ServerLevel(this, Level.NETHER);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Loads the mods (once per run), starts a fresh world and posts ServerStartingEvent. */
    public static MinecraftServer start() {
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        Minecraft.getInstance().disconnect();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The level of that dimension, or null when the server has none. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension.equals(Level.NETHER) ? nether : dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    /** The built-in registries and this world's own song and enchantment registries, empty until the caller fills them. */
    public RegistryAccess registryAccess() {
        return registries;
    }

    private static RegistryAccess withDataPackRegistries() {
        Registry<Registry<?>> root = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) Registry.register(root, id, BuiltInRegistries.REGISTRY.get(id));
        Registry.register(root, Registries.JUKEBOX_SONG.location(), new Registry<>(Registries.JUKEBOX_SONG));
        Registry.register(root, Registries.ENCHANTMENT.location(), new Registry<>(Registries.ENCHANTMENT));
        return RegistryAccess.fromRegistryOfRegistries(root);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    /** The first player to join also gets the client: Minecraft.getInstance().player is its twin. */
    public ServerPlayer joinPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        if (overworld.players().isEmpty()) Minecraft.getInstance().connect(player);
        overworld.addNewPlayer(player);
        player.syncClientInventory();
        return player;
    }

    /** Queues work for the server's next work point, after the level tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One game tick: the server's part, each level in turn from the overworld, then the client's. */
    public void tick() {
        overworld.tick();
        nether.tick();
        while (!tasks.isEmpty()) tasks.poll().run();
        Minecraft.getInstance().tick();
    }
}
