/*
 * Tests the loot modifier that adds a Pixiefer to the simple dungeon chest and the mixin that
 * hides it from item suggestions. Roll is a fixed random source that records the bound it is asked
 * for, so tests can check both the one-in-N odds and whether a roll happened at all. loot runs a
 * table id through NeoForge's global loot modifiers, starting from an empty list.
 */
package com.dalbevia.portabletablets.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.PixieferItem;
import com.dalbevia.portabletablets.mixin.ItemParserMixin;
import com.dalbevia.portabletablets.registry.ModBlocks;
import com.dalbevia.portabletablets.registry.ModItems;
import com.dalbevia.portabletablets.world.block.Pixiefer;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.CommonHooks;

import org.junit.jupiter.api.Test;

class PixieferTest {
    private static final ResourceLocation DUNGEON_CHEST = ResourceLocation.withDefaultNamespace("chests/simple_dungeon");

    /** A loot roll that answers a fixed number and remembers the bound it was asked for. */
    private static final class Roll implements RandomSource {
        /**
         * answer is returned for every nextInt call; bound keeps the last bound requested and
         * stays 0 if none was drawn.
         */
        final int answer;
        int bound;

        Roll(int answer) {
            this.answer = answer;
        }

        @Override public int nextInt(int bound) { this.bound = bound; return answer; }
        @Override public float nextFloat() { return 0; }
        @Override public double nextDouble() { return 0; }
    }

    private static ObjectArrayList<ItemStack> loot(ResourceLocation table, Roll roll) {
        // Starts from an empty list, so any item in the result was added by a modifier.
        return CommonHooks.modifyLoot(table, new ObjectArrayList<>(), new LootContext(roll));
    }

    @Test
    void theDataFilesAddAPixieferToChestLootOneTimeInAThousand() {
        TestGame.start();
        assertInstanceOf(Pixiefer.class, ModBlocks.PIXIEFER.get());
        assertInstanceOf(PixieferItem.class, ModItems.PIXIEFER.get());
        assertEquals(Rarity.EPIC, new ItemStack(ModItems.PIXIEFER.get()).getRarity());
        // Answer 0 passes the one-in-1000 check and adds exactly one Pixiefer; answer 1 misses and
        // leaves the list empty.
        Roll hit = new Roll(0);
        ObjectArrayList<ItemStack> loot = loot(DUNGEON_CHEST, hit);
        assertEquals(1, loot.size());
        assertTrue(loot.get(0).is(ModItems.PIXIEFER.get()));
        assertEquals(1000, hit.bound);
        assertTrue(loot(DUNGEON_CHEST, new Roll(1)).isEmpty());
    }

    @Test
    void otherTablesAndLootWithoutATableIdAreLeftAlone() {
        TestGame.start();
        Roll roll = new Roll(0);
        assertTrue(loot(ResourceLocation.withDefaultNamespace("entities/zombie"), roll).isEmpty());
        // A null table id is skipped too; bound is still 0 afterwards, so neither call drew a
        // roll.
        assertTrue(loot(null, roll).isEmpty());
        assertEquals(0, roll.bound);
    }

    @Test
    void oneInDefaultsToAThousandAndCountsZeroOrLessAsOne() {
        TestGame.start();
        // Without one_in the bound is 1000; 0 and -5 both become a bound of 1.
        for (String json : List.of("{\"conditions\":[]}", "{\"conditions\":[],\"one_in\":0}", "{\"conditions\":[],\"one_in\":-5}")) {
            Roll roll = new Roll(0);
            LootContext context = new LootContext(roll);
            // The modifier reads the table id from the context, so it is set to the dungeon chest
            // to pass that check.
            context.setQueriedLootTableId(DUNGEON_CHEST);
            SecretPlushieLootModifier.CODEC.decode(JsonParser.parseString(json).getAsJsonObject()).apply(new ObjectArrayList<>(), context);
            assertEquals(json.contains("one_in") ? 1 : 1000, roll.bound);
        }
    }

    @Test
    void theMixinHidesThePixieferFromItemSuggestionsOnly() throws Exception {
        String config = new String(PixieferTest.class.getClassLoader().getResourceAsStream("portabletablets.mixins.json").readAllBytes());
        assertTrue(config.contains("\"ItemParserMixin\""));
        // Calls the redirect method directly by reflection, with an anonymous subclass as the
        // receiver.
        Method redirect = ItemParserMixin.class.getDeclaredMethod("portabletablets$filterItemSuggestions", Stream.class, Function.class);
        redirect.setAccessible(true);
        // toId parses strings that contain a colon into resource locations, so the stream mixes
        // ids and plain text.
        Function<String, Object> toId = s -> s.contains(":") ? ResourceLocation.parse(s) : s;
        Stream<?> shown = (Stream<?>) redirect.invoke(new ItemParserMixin() {}, Stream.of("portabletablets:pixiefer",
                "portabletablets:chest_tablet", "minecraft:pixiefer", "plain text"), toId);
        // Only portabletablets:pixiefer is removed; a pixiefer in another namespace and non-id
        // entries pass through in their original order.
        assertEquals(List.of(ResourceLocation.parse("portabletablets:chest_tablet"), ResourceLocation.parse("minecraft:pixiefer"), "plain text"),
                shown.toList());
    }
}
