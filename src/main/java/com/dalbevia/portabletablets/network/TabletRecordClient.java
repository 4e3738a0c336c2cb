/*
 * Tracks record sounds on the client, keyed by tablet UUID, with at most one sound per tablet.
 * start, updateEmitter and stop are called from the enqueued packet handlers. Each
 * TabletFollowSound moves to its emitter entity on every tick. It removes itself through stop when
 * the level is gone, or when the emitter has been missing for longer than the grace period.
 */
package com.dalbevia.portabletablets.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public class TabletRecordClient {

    /**
     * Holds the sound that is currently playing for each tablet UUID. Entries are added only in
     * start and removed only in stop.
     */
    private static final Map<UUID, TabletFollowSound> ACTIVE = new HashMap<>();

    public static void start(UUID tabletId, int emitterEntityId, ResourceLocation soundId, long startedGameTime) {
        TabletFollowSound inst = ACTIVE.get(tabletId);

        // Same record already playing: only refresh the emitter
        if (inst != null && inst.soundId.equals(soundId) && inst.startedGameTime == startedGameTime) {
            inst.setEmitter(emitterEntityId);
            inst.setStartedGameTime(startedGameTime);
            return;
        }

        // The old instance is stopped and removed first. Otherwise its sound would keep playing
        // untracked alongside the new one.
        stop(tabletId);

        // A variable-range event is built straight from the id, so no registered SoundEvent lookup
        // is needed.
        SoundEvent sound = SoundEvent.createVariableRangeEvent(soundId);
        inst = new TabletFollowSound(sound, tabletId, soundId, emitterEntityId, startedGameTime);
        ACTIVE.put(tabletId, inst);
        Minecraft.getInstance().getSoundManager().play(inst);
    }

    public static void updateEmitter(UUID tabletId, int emitterEntityId) {
        TabletFollowSound inst = ACTIVE.get(tabletId);
        // Unknown tablet ids are ignored, so this never starts a sound.
        if (inst != null) inst.setEmitter(emitterEntityId);
    }

    public static void stop(UUID tabletId) {
        TabletFollowSound inst = ACTIVE.remove(tabletId);
        // The entry is removed before the sound is stopped. A later call from tick or a packet
        // then finds nothing and does nothing.
        if (inst != null) Minecraft.getInstance().getSoundManager().stop(inst);
    }

    public static class TabletFollowSound extends AbstractTickableSoundInstance {
        private final Minecraft mc = Minecraft.getInstance();

        private final UUID tabletId;
        /**
         * This field is public so start can compare it with an incoming id.
         */
        public final ResourceLocation soundId;

        private int emitterEntityId;
        private long startedGameTime;

        private int missingTicks = 0;
        /**
         * The grace period is counted in client ticks.
         */
        private static final int MISSING_GRACE = 20;

        public TabletFollowSound(SoundEvent sound, UUID tabletId, ResourceLocation soundId, int emitterEntityId, long startedGameTime) {
            super(sound, SoundSource.RECORDS, RandomSource.create());
            this.tabletId = tabletId;
            this.soundId = soundId;
            this.emitterEntityId = emitterEntityId;
            this.startedGameTime = startedGameTime;

            // The sound plays once. The stop comes from the server message or from tick.
            this.looping = false;
            this.volume = 4.0f;
            this.pitch = 1.0f;
            // With linear attenuation, loudness falls off evenly with distance from x, y, z, which
            // tick keeps on the emitter.
            this.attenuation = Attenuation.LINEAR;
        }

        public void setEmitter(int id) {
            this.emitterEntityId = id;
        }

        public void setStartedGameTime(long t) {
            this.startedGameTime = t;
        }

        @Override
        public void tick() {
            ClientLevel level = mc.level;
            // If there is no client level, for example after leaving the world, the sound is
            // stopped at once.
            if (level == null) {
                TabletRecordClient.stop(tabletId);
                return;
            }

            // Follow the emitter; stop once it has been gone longer than the grace period
            Entity emitter = level.getEntity(emitterEntityId);
            // While the emitter is missing, the sound stays at its last position. For example,
            // after 21 missing ticks the count exceeds 20 and the sound stops.
            if (emitter == null || emitter.isRemoved()) {
                missingTicks++;
                if (missingTicks > MISSING_GRACE) {
                    TabletRecordClient.stop(tabletId);
                }
                return;
            }

            // The count is reset once the emitter is found, so short gaps never add up to a stop.
            missingTicks = 0;
            this.x = emitter.getX();
            this.y = emitter.getY();
            this.z = emitter.getZ();
        }
    }
}
