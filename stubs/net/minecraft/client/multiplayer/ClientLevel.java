// Stand-in for Minecraft 1.21.1's ClientLevel: the client's view of the single-player level, with its own player twin.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.dimension());
        this.server = server;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    /** The client sees the server's entities, with its own player in place of that player's server copy. */
    private Entity view(Entity entity) {
        return entity instanceof ServerPlayer sp && sp.clientTwin != null ? sp.clientTwin : entity;
    }

    @Override
    public Entity getEntity(int id) {
        Entity entity = server.getEntity(id);
        return entity == null ? null : view(entity);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : server.getEntitiesOfClass(Entity.class, box)) {
            if (type.isInstance(view(entity))) found.add(type.cast(view(entity)));
        }
        return found;
    }

    @Override
    public List<Player> players() {
        Player player = Minecraft.getInstance().player;
        return player == null ? List.of() : List.of(player);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    /** The registries the server sent on joining: the server's own. */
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
}
