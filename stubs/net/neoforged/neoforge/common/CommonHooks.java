// Stand-in for NeoForge's CommonHooks: the anvil break chance and the global loot modifiers, read from the data files.
package net.neoforged.neoforge.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class CommonHooks {
    private static final List<IGlobalLootModifier> LOOT_MODIFIERS = new ArrayList<>();

    private CommonHooks() {}

    /** The chance the anvil breaks on this repair: 12%, unless an AnvilRepairEvent listener changes it. */
    public static float onAnvilRepair(Player player, ItemStack output, ItemStack left, ItemStack right) {
        return NeoForge.EVENT_BUS.post(new AnvilRepairEvent(player, left, right, output)).getBreakChance();
    }

    /** Runs every global loot modifier over loot generated for the given table. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> loot, LootContext context) {
        context.setQueriedLootTableId(lootTableId);
        for (IGlobalLootModifier modifier : LOOT_MODIFIERS) loot = modifier.apply(loot, context);
        return loot;
    }

    /** Reads data/neoforge/loot_modifiers/global_loot_modifiers.json and decodes each entry with the codec its "type" names. */
    public static void loadLootModifiers() {
        LOOT_MODIFIERS.clear();
        try {
            // Indexes are read once, at mod load, in class-path order, whereas NeoForge reads them
            // from the data packs on each data reload.
            for (URL index : Collections.list(CommonHooks.class.getClassLoader().getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject entries = read(index.openStream());
                if (entries.has("replace") && entries.get("replace").getAsBoolean()) LOOT_MODIFIERS.clear();
                for (JsonElement entry : entries.getAsJsonArray("entries")) {
                    ResourceLocation id = ResourceLocation.parse(entry.getAsString());
                    InputStream file = CommonHooks.class.getClassLoader().getResourceAsStream(
                            "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
                    if (file == null) throw new IllegalStateException("Missing loot modifier " + id);
                    JsonObject json = read(file);
                    MapCodec<? extends IGlobalLootModifier> codec =
                            NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString()));
                    if (codec == null) throw new IllegalStateException("Unknown loot modifier type in " + id);
                    LOOT_MODIFIERS.add(codec.decode(json));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the loot modifiers", e);
        }
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
