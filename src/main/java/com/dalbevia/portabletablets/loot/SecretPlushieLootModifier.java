/*
 * A global loot modifier that may add one ModItems.PIXIEFER stack to loot generated from chest
 * tables. The chance is 1 in oneIn, and oneIn is read from the modifier's data through CODEC.
 * Tables without an id, and tables outside chest paths, pass through unchanged.
 */
package com.dalbevia.portabletablets.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dalbevia.portabletablets.registry.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class SecretPlushieLootModifier extends LootModifier {

    /**
     * codecStart reads the standard condition list. If the one_in field is missing, it falls back
     * to 1000.
     */
    public static final MapCodec<SecretPlushieLootModifier> CODEC =
            RecordCodecBuilder.mapCodec(inst -> codecStart(inst)
                    .and(Codec.INT.fieldOf("one_in")
                            .orElse(1000)
                            .forGetter(m -> m.oneIn))
                    .apply(inst, SecretPlushieLootModifier::new)
            );

    private final int oneIn;

    public SecretPlushieLootModifier(LootItemCondition[] conditionsIn, int oneIn) {
        super(conditionsIn);
        // Values below 1 are clamped to 1. This keeps nextInt's bound positive and makes the item
        // drop every time: 0 or -5 both become 1, and nextInt(1) is always 0.
        this.oneIn = Math.max(1, oneIn);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(
            ObjectArrayList<ItemStack> generatedLoot,
            LootContext context
    ) {
        ResourceLocation tableId = context.getQueriedLootTableId();
        // Without a queried table id, the loot is returned unmodified.
        if (tableId == null) return generatedLoot;

        // This is a substring test on the path, so "chests/simple_dungeon" matches and
        // "entities/zombie" does not.
        if (!tableId.getPath().contains("chests/")) return generatedLoot;

        // nextInt(oneIn) is uniform over 0 to oneIn-1. With the default of 1000, the item is added
        // on about 1 in 1000 chest rolls.
        if (context.getRandom().nextInt(oneIn) == 0) {
            generatedLoot.add(new ItemStack(ModItems.PIXIEFER.get()));
        }

        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
