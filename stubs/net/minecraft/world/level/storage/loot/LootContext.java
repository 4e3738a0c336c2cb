// Stand-in for Minecraft 1.21.1's LootContext (with NeoForge's queried table id): the random source of a loot roll.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    public LootContext(RandomSource random) {
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public void setQueriedLootTableId(ResourceLocation id) {
        this.queriedLootTableId = id;
    }
}
