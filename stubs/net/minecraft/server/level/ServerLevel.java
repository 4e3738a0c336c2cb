// Stand-in for Minecraft 1.21.1's ServerLevel: the server's world of players, item entities and frames, and its tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public PotionBrewing potionBrewing() {
        return server.potionBrewing();
    }

    /** Adds the entity; EntityJoinLevelEvent fires, and every player in the level starts tracking it. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        // The event's result goes unchecked and true always comes back, though the game can refuse
        // the entity; tracking also starts at once rather than by distance.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        for (ServerPlayer player : players) {
            if (player != entity) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
        }
        return true;
    }

    /** A joining player starts tracking every entity already here, and is tracked by the players already here. */
    public void addNewPlayer(ServerPlayer player) {
        for (Entity entity : List.copyOf(entities)) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
        players.add(player);
        addFreshEntity(player);
    }

    @Override
    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id && !entity.isRemoved()) return entity;
        return null;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    public int sendParticles(ParticleOptions options, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Only records the particle and counts every player, ignoring the offsets and speed, while
        // the game sends to players within range and counts those.
        particles.add(new Particle(options, new Vec3(x, y, z), count));
        return players.size();
    }

    /**
     * One server tick of this level: players (open menu), item entities, the level tick event; then, as the server
     * does once the level has ticked, each player's own tick (inventory, tick event).
     */
    public void tick() {
        gameTime++;
        for (ServerPlayer player : List.copyOf(players)) {
            if (!player.containerMenu.stillValid(player)) player.closeContainer();
            else player.containerMenu.broadcastChanges();
        }
        // Only item entities tick here, while the game ticks every entity.
        for (Entity entity : List.copyOf(entities)) {
            if (entity instanceof ItemEntity item && !item.isRemoved()) item.tick();
        }
        // Only the Post event is posted, while the game also posts LevelTickEvent.Pre.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
        entities.removeIf(Entity::isRemoved);
        for (ServerPlayer player : List.copyOf(players)) {
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                int slot = i < 36 ? i : i < 40 ? i - 36 : i - 40;
                if (!stack.isEmpty()) stack.inventoryTick(this, player, slot, i == inventory.selected);
            }
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }
}
