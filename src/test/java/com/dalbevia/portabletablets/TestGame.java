/*
 * Game setup shared by the tests. Static fields register the items once, when the class loads, and
 * a static block adds two fuels. Each start() then builds a new server with its own recipes,
 * brewing mixes, jukebox songs, enchantments and enchanting table tag, and joins a player last.
 * The instance keeps the server, overworld and player, and its helpers tick, right-click a stack,
 * and count the particles and sounds a level recorded.
 */
package com.dalbevia.portabletablets;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

/**
 * Starts the mod as the example does, with the game data a data pack would give: a few items,
 * recipes, fuels, potion mixes, and the world's jukebox songs, enchantments and enchanting table tag.
 */
public final class TestGame {
    public static final Item COAL = item("coal", new Item.Properties());
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    /**
     * Static fields initialise in order, so BUCKET must come before the two buckets that name it
     * as their remainder, and POTION before WATER and AWKWARD.
     */
    public static final Item LAVA_BUCKET = item("lava_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item RAW_IRON = item("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    public static final Item BEEF = item("beef", new Item.Properties());
    public static final Item COOKED_BEEF = item("cooked_beef", new Item.Properties());
    public static final Item PLANKS = item("oak_planks", new Item.Properties());
    public static final Item STICK = item("stick", new Item.Properties());
    public static final Item MILK_BUCKET = item("milk_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item CAKE = item("cake", new Item.Properties().stacksTo(1));
    public static final Item POTION = item("potion", new Item.Properties().stacksTo(1));
    public static final Item NETHER_WART = item("nether_wart", new Item.Properties());
    public static final Item SWORD = item("iron_sword", new Item.Properties().durability(250));
    public static final Item ELYTRA = item("elytra", new Item.Properties().durability(432));
    public static final ItemStack WATER = potion("water", 0x385DC6);
    public static final ItemStack AWKWARD = potion("awkward", 0x7F3FBF);
    public static final ResourceKey<JukeboxSong> SONG_CAT = ResourceKey.create(Registries.JUKEBOX_SONG, id("cat"));
    public static final ResourceKey<JukeboxSong> SONG_BLOCKS = ResourceKey.create(Registries.JUKEBOX_SONG, id("blocks"));
    /**
     * SONG_CAT and SONG_BLOCKS are declared above the discs because a key read before its own
     * initialiser runs would still be null.
     */
    public static final Item DISC_CAT = item("music_disc_cat", new Item.Properties().stacksTo(1).component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(SONG_CAT)));
    public static final Item DISC_BLOCKS = item("music_disc_blocks", new Item.Properties().stacksTo(1).component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(SONG_BLOCKS)));
    public static final ResourceLocation SHARPNESS = ResourceLocation.withDefaultNamespace("sharpness");

    static {
        // The values are burn times in ticks, added once per class load rather than once per
        // start().
        AbstractFurnaceBlockEntity.getFuel().put(COAL, 1600);
        AbstractFurnaceBlockEntity.getFuel().put(LAVA_BUCKET, 20000);
    }

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    private TestGame() {
        server = MinecraftServer.start();
        level = server.overworld();
        var recipes = server.getRecipeManager();
        // Raw iron cooks in both the furnace and the blast furnace, while beef has only a smoking
        // recipe.
        recipes.add(new RecipeHolder<>(id("iron_ingot"), new AbstractCookingRecipe(RecipeType.SMELTING, RAW_IRON, new ItemStack(IRON_INGOT)) {}));
        recipes.add(new RecipeHolder<>(id("iron_ingot_blasting"), new AbstractCookingRecipe(RecipeType.BLASTING, RAW_IRON, new ItemStack(IRON_INGOT)) {}));
        recipes.add(new RecipeHolder<>(id("cooked_beef"), new AbstractCookingRecipe(RecipeType.SMOKING, BEEF, new ItemStack(COOKED_BEEF)) {}));
        // Two planks make four sticks, so with seven planks the auto-crafting tests expect three
        // crafts, 12 sticks and one plank left.
        recipes.add(new RecipeHolder<>(id("stick"), new ShapelessRecipe(new ItemStack(STICK, 4), List.of(PLANKS, PLANKS))));
        // Milk's remainder is BUCKET, so each cake crafted hands a bucket back.
        recipes.add(new RecipeHolder<>(id("cake"), new ShapelessRecipe(new ItemStack(CAKE), List.of(MILK_BUCKET, PLANKS))));
        // Water turns awkward with either nether wart or a milk bucket.
        server.potionBrewing().addMix(WATER, NETHER_WART, AWKWARD);
        server.potionBrewing().addMix(WATER, MILK_BUCKET, AWKWARD);
        // Cat lasts 2 seconds and blocks 3, which at 20 ticks a second is 40 and 60 ticks.
        song("cat", 2);
        song("blocks", 3);
        Registry<Enchantment> enchantments = server.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Registry.register(enchantments, SHARPNESS, new Enchantment(Component.literal("Sharpness"), 5, List.of(SWORD)));
        Registry.register(enchantments, id("mending"), new Enchantment(Component.literal("Mending"), 1, List.of(SWORD, ELYTRA)));
        // Only sharpness is bound to the enchanting table tag, so table offers draw from nothing
        // else even though mending is registered.
        enchantments.bindTags(Map.of(EnchantmentTags.IN_ENCHANTING_TABLE,
                List.of(enchantments.getHolder(ResourceKey.create(Registries.ENCHANTMENT, SHARPNESS)).orElseThrow())));
        // The player joins only after all the data above is in place.
        player = server.joinPlayer("Dev");
    }

    public static TestGame start() {
        return new TestGame();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Puts the stack in the main hand (hotbar slot 0) and right-clicks it. */
    public ItemStack use(ItemStack stack) {
        return use(stack, InteractionHand.MAIN_HAND);
    }

    public ItemStack use(ItemStack stack, InteractionHand hand) {
        // The stack goes into the hand before use runs, and the same object is returned so callers
        // can inspect what use changed.
        player.setItemInHand(hand, stack);
        stack.getItem().use(level, player, hand);
        return stack;
    }

    /** How many particles of that type the level has sent (server) or added (client). */
    public static int particles(Level level, ParticleType<?> type) {
        // Sums each entry's count, so one entry of 10 particles adds 10, not 1.
        return level.particles.stream().filter(p -> p.options().getType() == type).mapToInt(Level.Particle::count).sum();
    }

    public static boolean played(Level level, SoundEvent sound) {
        // Matches recorded sounds by equals on the sound event.
        return level.sounds.stream().anyMatch(s -> s.sound().equals(sound));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    private static Item item(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, id(name), new Item(properties));
    }

    private static ItemStack potion(String name, int color) {
        ItemStack stack = new ItemStack(POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(name, color));
        return stack;
    }

    private void song(String name, float seconds) {
        SoundEvent sound = SoundEvent.createVariableRangeEvent(id("music_disc." + name));
        // Each song's sound event is named music_disc.<name>; the final 1 is its comparator
        // output.
        Registry.register(server.registryAccess().registryOrThrow(Registries.JUKEBOX_SONG), id(name), new JukeboxSong(Holder.direct(sound), Component.literal(name), seconds, 1));
    }
}
