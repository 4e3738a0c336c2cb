// Stand-in for Minecraft 1.21.1's client: its player twin, level, screen, key state, sounds and the client tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public Player player;
    public ClientLevel level;
    public Screen screen;
    /** The title the server sent with the last menu it opened (vanilla menus have no screen here to show it). */
    public Component openedMenuTitle;
    public MultiPlayerGameMode gameMode;
    /** The server player this client plays as (the integrated server's side of the connection). */
    public ServerPlayer serverPlayer;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The keys held down on the window, by GLFW key code. */
    public final Set<Integer> heldKeys = new HashSet<>();
    private final User user = new User("Dev");
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public User getUser() {
        return user;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getTimer() {
        return DeltaTracker.ONE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    /** Queues work for the client's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Joins the single-player world as the given server player. */
    public void connect(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.level = new ClientLevel(serverPlayer.serverLevel());
        this.player = new Player(level, user.getName());
        this.player.setId(serverPlayer.getId());
        this.gameMode = new MultiPlayerGameMode(this);
        serverPlayer.clientTwin = player;
    }

    public void disconnect() {
        player = null;
        level = null;
        screen = null;
        openedMenuTitle = null;
        gameMode = null;
        serverPlayer = null;
        heldKeys.clear();
        tasks.clear();
        soundManager.stopAll();
    }

    /** One client tick: inventory sync from the server, queued work, ClientTickEvent.Post, then tickable sounds. */
    public void tick() {
        if (serverPlayer != null) serverPlayer.syncClientInventory();
        while (!tasks.isEmpty()) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        soundManager.tick();
    }
}
