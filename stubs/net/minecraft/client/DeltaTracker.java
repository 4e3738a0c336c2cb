// Stand-in for Minecraft 1.21.1's DeltaTracker: the fraction of a tick since the last one (always a whole tick here).
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = ignoreFrozen -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
