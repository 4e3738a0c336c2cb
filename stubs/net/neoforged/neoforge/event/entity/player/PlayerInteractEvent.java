// Stand-in for NeoForge's PlayerInteractEvent: a player's right-click on an entity, at a point on it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PlayerInteractEvent extends PlayerEvent {
    protected PlayerInteractEvent(Player player) {
        super(player);
    }

    public Level getLevel() {
        return getEntity().level();
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;

        /**
         * Drops the hand and the point, which NeoForge keeps for getHand and getLocalPos.
         */
        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, Vec3 localPos) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
