/*
 * Registers the codec for one global loot modifier, so that loot-modifier JSON naming this type id
 * can be decoded into a SecretPlushieLootModifier.
 */
package com.dalbevia.portabletablets.registry;

import com.mojang.serialization.MapCodec;
import com.dalbevia.portabletablets.loot.SecretPlushieLootModifier;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModLootModifiers {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIER_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "portabletablets");

    /**
     * The registry stores codecs, not modifier instances: the supplier returns the class's shared
     * static CODEC, and JSON refers to this type as portabletablets:secret_plushie.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<SecretPlushieLootModifier>> SECRET_PLUSHIE =
            LOOT_MODIFIER_CODECS.register("secret_plushie", () -> SecretPlushieLootModifier.CODEC);
}
