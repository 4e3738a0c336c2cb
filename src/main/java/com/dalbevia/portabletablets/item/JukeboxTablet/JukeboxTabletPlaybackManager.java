/*
 * Drives server-side playback for on jukebox tablets wherever they sit: in a player's inventory,
 * lying as a dropped item, or placed in an item frame. Join, frame-interact and periodic rescan
 * hooks fill per-level sets of entity ids, and the level tick walks players and both sets, passing
 * each on tablet to tickTablet. tickTablet keeps the song state on the stack itself (sound id,
 * start tick, length, locked slot). Once a song's length has elapsed, it moves round-robin to the
 * next disc slot and tells clients to start it. Static maps keyed by tablet id remember which
 * entity last carried each tablet and when notes may next appear, and the stop paths clear them so
 * a later sighting announces the song again. Clients learn of playback only through start, stop
 * and emitter-update packets sent to players tracking the carrying entity.
 */
package com.dalbevia.portabletablets.item.JukeboxTablet;

import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.network.StartTabletRecordS2C;
import com.dalbevia.portabletablets.network.StopTabletRecordS2C;
import com.dalbevia.portabletablets.network.UpdateTabletEmitterS2C;
import com.dalbevia.portabletablets.registry.ModItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber
public class JukeboxTabletPlaybackManager {
    /**
     * Maps a tablet id to the entity id that carried it on its last tick; a missing entry means
     * the tablet is seen fresh and its song is sent again, and a different id means it changed
     * carriers.
     */
    private static final Map<UUID, Integer> LAST_EMITTER = new HashMap<>();
    /**
     * Entity ids of on tablets lying as item entities, one set per level since ids are per level.
     * A set ignores duplicates, so the join hook and the rescan can both add freely.
     */
    private static final Map<ResourceKey<Level>, Set<Integer>> ACTIVE_DROPPED = new HashMap<>();
    /**
     * Entity ids of item frames holding an on tablet, per level; these are found only on join and
     * after a player interacts with a frame, since the rescan looks at item entities alone.
     */
    private static final Map<ResourceKey<Level>, Set<Integer>> ACTIVE_FRAMES = new HashMap<>();
    /**
     * Game tick before which a tablet may not spawn notes again; each burst pushes it 10 ticks
     * ahead.
     */
    private static final Map<UUID, Long> NEXT_NOTE_TICK = new HashMap<>();
    private static final int RESCAN_INTERVAL = 20; // 1s
    /**
     * Blocks added on every side of each player's bounding box, so each player's scan box is the
     * player's box widened by 192 blocks on each horizontal axis and vertically.
     */
    private static final int RESCAN_RADIUS = 96;   // around players

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent e) {
        // Ids are tracked on the server only; clients hear about playback through packets.
        if (e.getLevel().isClientSide()) return;
        Entity entity = e.getEntity();

        // Dropped tablets
        if (entity instanceof ItemEntity itemEnt) {
            ItemStack stack = itemEnt.getItem();
            if (stack.is(ModItems.JUKEBOX_TABLET.get()) && JukeboxTabletItem.isOn(stack)) {
                // Catches tablets that are already on when dropped or loaded; one switched on
                // afterwards is picked up by the rescan instead.
                ids(ACTIVE_DROPPED, e.getLevel()).add(itemEnt.getId());
            }
        }

        // Item frames
        if (entity instanceof ItemFrame frame) {
            ItemStack stack = frame.getItem();
            if (stack.is(ModItems.JUKEBOX_TABLET.get()) && JukeboxTabletItem.isOn(stack)) {
                ids(ACTIVE_FRAMES, e.getLevel()).add(frame.getId());
            }
        }
    }

    @SubscribeEvent
    public static void onFrameInteract(PlayerInteractEvent.EntityInteractSpecific e) {
        if (e.getLevel().isClientSide()) return;
        Entity target = e.getTarget();
        if (target instanceof ItemFrame frame) {
            // Defer slightly to after vanilla logic applies item to frame
            ServerLevel level = (ServerLevel) e.getLevel();
            level.getServer().execute(() -> updateFrameActive(frame));
        }
    }

    /**
     * Re-checks one frame after an interaction: it adds the frame when it now holds an on tablet
     * and removes it otherwise, so taking the tablet out or switching it off also stops tracking
     * it.
     */
    private static void updateFrameActive(ItemFrame frame) {
        ItemStack stack = frame.getItem();
        if (stack.is(ModItems.JUKEBOX_TABLET.get()) && JukeboxTabletItem.isOn(stack)) {
            ids(ACTIVE_FRAMES, frame.level()).add(frame.getId());
        } else {
            ids(ACTIVE_FRAMES, frame.level()).remove(frame.getId());
        }
    }

    /** The level's own set of tracked entity ids. */
    private static Set<Integer> ids(Map<ResourceKey<Level>, Set<Integer>> byLevel, Level level) {
        // Levels are keyed by dimension, and the set is created on first use, so callers never get
        // null.
        return byLevel.computeIfAbsent(level.dimension(), key -> new HashSet<>());
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking e) {
        // Fires when a player starts receiving an entity, as when it comes into range; only that
        // new viewer gets a start packet.
        if (!(e.getEntity() instanceof ServerPlayer listener)) return;
        if (!(listener.level() instanceof ServerLevel level)) return;
        Entity target = e.getTarget();
        ItemStack tablet = ItemStack.EMPTY;
        // For a player target, only the first tablet found by findTabletAnywhere counts.
        if (target instanceof ServerPlayer sp) {
            tablet = findTabletAnywhere(sp);
        } else if (target instanceof ItemEntity itemEnt) {
            tablet = itemEnt.getItem();
        } else if (target instanceof ItemFrame frame) {
            tablet = frame.getItem();
        }
        if (tablet.isEmpty() || !tablet.is(ModItems.JUKEBOX_TABLET.get())) return;
        if (!JukeboxTabletItem.isOn(tablet)) return;
        String sid = JukeboxTabletItem.getSoundId(tablet);
        // An empty or missing sound id means no song is stored, so there is nothing to send.
        if (sid == null || sid.isEmpty()) return;
        UUID tabletId = JukeboxTabletItem.getTabletId(tablet);
        ResourceLocation soundId = ResourceLocation.parse(sid);
        int emitterId = target.getId();
        // The stored start tick is sent rather than the current one, so the client gets the tick
        // the song began.
        long started = JukeboxTabletItem.getStartedTime(tablet);
        PacketDistributor.sendToPlayer(listener, new StartTabletRecordS2C(tabletId, emitterId, soundId, started));
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking e) {
        if (!(e.getEntity() instanceof ServerPlayer listener)) return;
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post e) {
        if (e.getLevel().isClientSide()) return;
        ServerLevel level = (ServerLevel) e.getLevel();
        long now = level.getGameTime();

        // Every level ticks at the same game time, so each rescans on the same ticks.
        if (now % RESCAN_INTERVAL == 0) {
            rescanDroppedTablets(level);
        }

        // Players
        for (ServerPlayer player : level.players()) {
            // Only the first tablet in the offhand or inventory is handled, and the player's own
            // entity id serves as the emitter id.
            ItemStack tablet = findTabletAnywhere(player);
            if (tablet.isEmpty()) continue;
            if (!JukeboxTabletItem.isOn(tablet)) {
                // The player is an Entity, so this picks the overload that notifies the player's
                // trackers and the player; it runs on each tick the found tablet is off.
                stopIfNeeded(player, tablet, player.getId());
                continue;
            }
            tickTablet(level, tablet, player, player.getId());
        }

        // Dropped
        tickDropped(level);

        // Item frames
        tickFrames(level);
    }

    /**
     * Picks up on tablets the join hook missed, such as one switched on after being dropped, but
     * only near players; the set ignores ids it already holds.
     */
    private static void rescanDroppedTablets(ServerLevel level) {
        for (ServerPlayer sp : level.players()) {
            AABB box = sp.getBoundingBox().inflate(RESCAN_RADIUS);
            for (ItemEntity itemEnt : level.getEntitiesOfClass(ItemEntity.class, box)) {
                ItemStack s = itemEnt.getItem();
                if (s.is(ModItems.JUKEBOX_TABLET.get()) && JukeboxTabletItem.isOn(s)) {
                    ids(ACTIVE_DROPPED, level).add(itemEnt.getId());
                }
            }
        }
    }

    private static void tickDropped(ServerLevel level) {
        // Removal goes through the iterator, since removing from the set directly while looping
        // would throw ConcurrentModificationException.
        Iterator<Integer> it = ids(ACTIVE_DROPPED, level).iterator();
        while (it.hasNext()) {
            int entId = it.next();
            Entity ent = level.getEntity(entId);
            // An id that no longer resolves to a live item entity, as after pickup, despawn or
            // unloading, is dropped without sending a stop.
            if (!(ent instanceof ItemEntity itemEnt) || itemEnt.isRemoved()) {
                it.remove();
                continue;
            }
            ItemStack tablet = itemEnt.getItem();
            if (!tablet.is(ModItems.JUKEBOX_TABLET.get()) || !JukeboxTabletItem.isOn(tablet)) {
                // The ServerLevel overload broadcasts the stop to every player on the server.
                stopIfNeeded(level, tablet, itemEnt.getId());
                it.remove();
                continue;
            }
            tickTablet(level, tablet, itemEnt, itemEnt.getId());
        }
    }

    /**
     * Works like tickDropped, but for frames: a frame that is gone is dropped without a packet,
     * and a frame whose item is no longer an on tablet gets a broadcast stop and is removed.
     */
    private static void tickFrames(ServerLevel level) {
        Iterator<Integer> it = ids(ACTIVE_FRAMES, level).iterator();
        while (it.hasNext()) {
            int entId = it.next();
            Entity ent = level.getEntity(entId);
            if (!(ent instanceof ItemFrame frame) || frame.isRemoved()) {
                it.remove();
                continue;
            }
            ItemStack tablet = frame.getItem();
            if (!tablet.is(ModItems.JUKEBOX_TABLET.get()) || !JukeboxTabletItem.isOn(tablet)) {
                stopIfNeeded(level, tablet, frame.getId());
                it.remove();
                continue;
            }
            tickTablet(level, tablet, frame, frame.getId());
        }
    }

    /**
     * Per-tick step for one on tablet carried by sourceEntity, whose id is emitterId. It first
     * reconciles the carrier with LAST_EMITTER, then either shows notes while the stored song runs
     * or hands over to startNextDisc.
     */
    private static void tickTablet(ServerLevel level, ItemStack tablet, Entity sourceEntity, int emitterId) {
        UUID tabletId = JukeboxTabletItem.getTabletId(tablet);

        // Track emitter changes (for move + drop/pickup)
        Integer lastEmitter = LAST_EMITTER.get(tabletId);
        if (lastEmitter == null) {
            LAST_EMITTER.put(tabletId, emitterId);
            // First sighting since a stop or a restart: sends whatever song the stack already
            // stores to the emitter's trackers.
            maybeStartOrUpdateForTrackers(level, tablet, tabletId, emitterId);
        } else if (lastEmitter != emitterId) {
            // Moved anchor entity: update emitter id on clients
            LAST_EMITTER.put(tabletId, emitterId);
            // Notify trackers of old and new
            Entity oldEnt = level.getEntity(lastEmitter);
            // Trackers of both the old and new carriers are told, since a player may see one and
            // not the other; a carrier that no longer resolves is skipped.
            Entity newEnt = level.getEntity(emitterId);
            if (oldEnt != null) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(oldEnt,
                        new UpdateTabletEmitterS2C(tabletId, emitterId));
            }
            if (newEnt != null) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(newEnt,
                        new UpdateTabletEmitterS2C(tabletId, emitterId));
            }
        }

        // Determine if currently playing
        String sid = JukeboxTabletItem.getSoundId(tablet);
        long started = JukeboxTabletItem.getStartedTime(tablet);
        int len = JukeboxTabletItem.getLengthTicks(tablet);
        long now = level.getGameTime();

        // A start tick of 0 or a length of 0 means no song, which is how startNextDisc clears the
        // stack.
        boolean hasSong = sid != null && !sid.isEmpty() && len > 0 && started > 0;
        if (hasSong) {
            long elapsed = now - started;
            // Example: with started 1000 and len 200, ticks up to 1199 keep playing; at tick 1200
            // elapsed equals len and the next disc is chosen.
            if (elapsed < len) {
                spawnJukeboxNoteParticles(level, tabletId, sourceEntity, tablet, now);
                return; // still playing
            }
            // Song ended: fall through to queue next
        }

        // Runs every tick while no song is playing. A disc that fails to resolve only takes its
        // turn, so the next tick tries the disc after it.
        startNextDisc(level, tablet, sourceEntity, emitterId, tabletId);
    }

    private static void spawnJukeboxNoteParticles(ServerLevel level, UUID tabletId, Entity emitter, ItemStack tablet, long now) {
        if (!shouldSpawnParticlesForEmitter(tabletId, emitter)) return;
        // With no entry, the default of 0 lets the first burst happen at once.
        long next = NEXT_NOTE_TICK.getOrDefault(tabletId, 0L);
        if (now < next) return;
        NEXT_NOTE_TICK.put(tabletId, now + 10);

        Vec3 pos = getNoteParticlePos(level, emitter, tablet);
        net.minecraft.util.RandomSource random = level.random;
        // Spawns 2 to 4 notes per burst, each shifted up to 0.125 blocks sideways on x and z and
        // up to 0.15 blocks up.
        int count = 2 + random.nextInt(3);
        for (int i = 0; i < count; i++) {
            double x = pos.x + (random.nextDouble() - 0.5) * 0.25;
            double y = pos.y + random.nextDouble() * 0.15;
            double z = pos.z + (random.nextDouble() - 0.5) * 0.25;
            // A value from 0 to 1 in steps of 1/24, passed as the particle speed argument.
            double note = random.nextInt(25) / 24.0;
            level.sendParticles(ParticleTypes.NOTE, x, y, z, 1, 0, 0, 0, note);
        }
    }

    /**
     * A player who carries the tablet only in the inventory still plays the song but shows no
     * notes; the tablet must be in either hand, matched by tablet id.
     */
    private static boolean shouldSpawnParticlesForEmitter(UUID tabletId, Entity emitter) {
        if (emitter instanceof ItemEntity) return true;
        if (emitter instanceof ItemFrame) return true;
        if (emitter instanceof ServerPlayer player) {
            ItemStack main = player.getMainHandItem();
            if (main.is(ModItems.JUKEBOX_TABLET.get()) && JukeboxTabletItem.getTabletId(main).equals(tabletId)) return true;
            ItemStack off = player.getOffhandItem();
            return off.is(ModItems.JUKEBOX_TABLET.get()) && JukeboxTabletItem.getTabletId(off).equals(tabletId);
        }
        return false;
    }

    private static Vec3 getNoteParticlePos(ServerLevel level, Entity emitter, ItemStack tablet) {
        if (emitter instanceof ItemEntity itemEnt) {
            return itemEnt.position().add(0.0, 0.45, 0.0);
        }
        if (emitter instanceof ItemFrame frame) {
            net.minecraft.core.Direction dir = frame.getDirection();
            Vec3 base = frame.position().add(0.0, 0.35, 0.0);
            // The frame's facing pushes the point 0.18 out from the frame; only the x and z steps
            // are used, so a frame facing up or down gets no sideways shift.
            return base.add(dir.getStepX() * 0.18, 0.05, dir.getStepZ() * 0.18);
        }

        float yawDeg = emitter.getYRot();
        double yawRad = Math.toRadians(yawDeg);
        // Yaw 0 gives forward (0, 0, 1) and right (1, 0, 0); the base point sits 1.15 up and 0.45
        // along forward.
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        Vec3 right = new Vec3(Math.cos(yawRad), 0.0, Math.sin(yawRad));
        Vec3 base = emitter.position().add(0.0, 1.15, 0.0).add(forward.scale(0.45));

        if (emitter instanceof Player player) {
            // This is an identity comparison: findTabletAnywhere returns the very stack in the
            // slot, so it is true only when that same stack is in the hand.
            boolean heldMain = player.getMainHandItem() == tablet;
            boolean heldOff = player.getOffhandItem() == tablet;
            if (heldMain || heldOff) {
                boolean isRightHand;
                net.minecraft.world.entity.HumanoidArm mainArm = player.getMainArm();
                if (heldMain) {
                    isRightHand = mainArm == net.minecraft.world.entity.HumanoidArm.RIGHT;
                } else {
                    // The offhand is the arm opposite the main arm.
                    isRightHand = mainArm != net.minecraft.world.entity.HumanoidArm.RIGHT;
                }
                // Example at yaw 0, held in the right hand: side is -0.21, so the point moves 0.21
                // toward negative x, 0.2 further forward and 0.02 up.
                double side = isRightHand ? -0.21 : 0.21;
                return base.add(forward.scale(0.20)).add(right.scale(side)).add(0.0, 0.02, 0.0);
            }
        }

        return base.add(0.0, 0.02, 0.0);
    }

    /**
     * Does nothing when the stack has no item handler. Otherwise it locks the slot after the
     * current one and, when that disc's song resolves, writes the sound id, start tick and length
     * to the stack and sends a start packet to the carrier's trackers.
     */
    private static void startNextDisc(ServerLevel level, ItemStack tablet, Entity sourceEntity, int emitterId, UUID tabletId) {
        TabletItemHandlerProvider.get(tablet).ifPresent(handler -> {
            int last = JukeboxTabletItem.getLockedSlot(tablet);
            int chosenSlot = chooseNextDiscSlot(handler, last);
            if (chosenSlot < 0) {
                // No discs; ensure silence and clear last slot
                stopIfNeeded(sourceEntity, tablet, emitterId);
                // With no disc left, all song data is zeroed so hasSong stays false, and this
                // branch repeats on every tick until a disc is added.
                JukeboxTabletItem.setSoundId(tablet, "");
                JukeboxTabletItem.setStartedTime(tablet, 0L);
                JukeboxTabletItem.setLengthTicks(tablet, 0);
                JukeboxTabletItem.clearLockedSlot(tablet);
                return;
            }

            ItemStack disc = handler.getStackInSlot(chosenSlot);
            if (!disc.has(DataComponents.JUKEBOX_PLAYABLE)) {
                return;
            }

            // Resolve jukebox song; the slot is locked even when its song does not resolve, so a
            // bad disc passes its turn to the next one.
            JukeboxSong record = JukeboxSong.fromStack(level.registryAccess(), disc).map(net.minecraft.core.Holder::value).orElse(null);
            JukeboxTabletItem.setLockedSlot(tablet, chosenSlot);
            if (record == null) {
                return;
            }

            ResourceLocation soundId = record.soundEvent().value().getLocation();
            int len = record.lengthInTicks();
            // The start tick is now, so on the next tick elapsed is 1 and the song counts as
            // playing.
            long started = level.getGameTime();

            // Start playing
            JukeboxTabletItem.setSoundId(tablet, soundId.toString());
            JukeboxTabletItem.setStartedTime(tablet, started);
            JukeboxTabletItem.setLengthTicks(tablet, len);

            PacketDistributor.sendToPlayersTrackingEntityAndSelf(sourceEntity,
                    new StartTabletRecordS2C(tabletId, emitterId, soundId, started));
        });
    }

    /**
     * Round-robin search: slots after lastSlot come first, then it wraps from 0 up to and
     * including lastSlot, so a lone disc is picked again. With 9 slots and discs in 1 and 6,
     * lastSlot 3 gives 6 and lastSlot 6 gives 1; lastSlot -1 or lower searches every slot in
     * order.
     */
    private static int chooseNextDiscSlot(IItemHandler handler, int lastSlot) {
        int start = Math.max(-1, lastSlot);
        for (int i = start + 1; i < handler.getSlots(); i++) {
            ItemStack s = handler.getStackInSlot(i);
            if (s.has(DataComponents.JUKEBOX_PLAYABLE)) return i;
        }
        for (int i = 0; i <= start; i++) {
            ItemStack s = handler.getStackInSlot(i);
            if (s.has(DataComponents.JUKEBOX_PLAYABLE)) return i;
        }
        return -1;
    }

    private static void maybeStartOrUpdateForTrackers(ServerLevel level, ItemStack tablet, UUID tabletId, int emitterId) {
        // Sends the stored song to the emitter's trackers, so a tablet first seen mid-song (as after
        // a reload) is heard from its start tick.
        String sid = JukeboxTabletItem.getSoundId(tablet);
        Entity emitter = level.getEntity(emitterId);
        if (sid != null && !sid.isEmpty() && emitter != null) {
            ResourceLocation soundId = ResourceLocation.parse(sid);
            long started = JukeboxTabletItem.getStartedTime(tablet);
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(emitter, new StartTabletRecordS2C(tabletId, emitterId, soundId, started));
        }
    }

    /**
     * Stop for a known carrier: tells its trackers (and, for a player, the player too), then drops
     * the tablet's emitter and note-timer entries so its next play is announced afresh.
     */
    private static void stopIfNeeded(Entity emitterEntity, ItemStack tablet, int emitterId) {
        UUID tabletId = JukeboxTabletItem.getTabletId(tablet);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(emitterEntity,
                new StopTabletRecordS2C(tabletId));
        LAST_EMITTER.remove(tabletId);
        NEXT_NOTE_TICK.remove(tabletId);
    }

    /**
     * Stop without going through a carrier's trackers: broadcasts to every player on the server,
     * then clears the same two map entries.
     */
    private static void stopIfNeeded(ServerLevel level, ItemStack tablet, int emitterId) {
        UUID tabletId = JukeboxTabletItem.getTabletId(tablet);
        // Broadcast stop to all players.
        PacketDistributor.sendToAllPlayers(new StopTabletRecordS2C(tabletId));
        LAST_EMITTER.remove(tabletId);
        NEXT_NOTE_TICK.remove(tabletId);
    }

    /**
     * Checks the offhand first, then every inventory slot in index order; it returns the stack
     * held in the slot, and EMPTY when there is none.
     */
    private static ItemStack findTabletAnywhere(ServerPlayer player) {
        ItemStack off = player.getOffhandItem();
        if (off.is(ModItems.JUKEBOX_TABLET.get())) return off;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(ModItems.JUKEBOX_TABLET.get())) return s;
        }
        return ItemStack.EMPTY;
    }


    /**
     * Stop for callers outside the tick loop: it notifies the carrier's trackers and forgets the
     * last emitter, so a tablet still on at the next tick counts as a first sighting and its
     * stored song is sent again. The note timer is left as it is.
     */
    public static void forceStopForEmitter(Entity emitterEntity, ItemStack tablet) {
        UUID tabletId = JukeboxTabletItem.getTabletId(tablet);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(emitterEntity,
                new StopTabletRecordS2C(tabletId));
        LAST_EMITTER.remove(tabletId);
    }
}
