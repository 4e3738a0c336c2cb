// Stand-in for Minecraft 1.21.1's ItemStack (with NeoForge's stack extensions): an item, a count and components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new HashMap<>());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new HashMap<>(item.asItem().components()));
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(item, newCount, new HashMap<>(components));
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    // ---- components ----

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public Rarity getRarity() {
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- damage ----

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Adds damage (none for players who build instantly); at full damage the stack breaks. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike the game, this stub has no side check and no Unbreaking: each call adds the full
        // amount, while the game damages only on the server and after enchantment effects.
        if (!isDamageableItem() || entity instanceof Player p && p.getAbilities().instabuild) return;
        int damage = getDamageValue() + amount;
        set(DataComponents.DAMAGE, damage);
        if (damage >= getMaxDamage()) shrink(1);
    }

    // ---- enchantments ----

    public boolean isEnchantable() {
        return getItem().isEnchantable(this) && !isEnchanted();
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ResourceLocation id = enchantment.unwrapKey().orElseThrow().location();
        set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).with(id, level));
    }

    // ---- hooks ----

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public void onCraftedBy(Level level, Player player, int amount) {
        // The amount is ignored in this stub. The game also awards the player the crafted-item
        // statistic by that amount.
        getItem().onCraftedBy(this, level, player);
    }

    public Optional<TooltipComponent> getTooltipImage() {
        return getItem().getTooltipImage(this);
    }

    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    /** Ticks this stack burns as fuel (registered in AbstractFurnaceBlockEntity.getFuel()); 0 when it is no fuel. */
    public int getBurnTime(RecipeType<?> recipeType) {
        // The recipe type is ignored here, and the fuel map alone decides. NeoForge instead asks
        // the item and fires a burn-time event.
        return isEmpty() ? 0 : AbstractFurnaceBlockEntity.getFuel().getOrDefault(getItem(), 0);
    }

    public boolean hasCraftingRemainingItem() {
        return getItem().getCraftingRemainingItem() != null;
    }

    public ItemStack getCraftingRemainingItem() {
        return hasCraftingRemainingItem() ? new ItemStack(getItem().getCraftingRemainingItem()) : EMPTY;
    }

    // ---- saving ----

    /**
     * {id, count, components}; components are those that differ from the item's defaults. As with the game's codec, an
     * enchantment is written by its entry in the given registries, and one that they lack fails the save.
     */
    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        if (!knowsEnchantments(registries)) throw new IllegalStateException("Unknown registry element in minecraft:enchantment");
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            // Only values that differ from the item's default are written. A removed default
            // component is not recorded, unlike the game's component patch, so parse brings it
            // back.
            if (!Objects.equals(item.components().get(type), value)) type.write(saved, value);
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id")));
        if (item == null || item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, Math.max(1, compound.getInt("count")));
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = DataComponents.BY_ID.get(ResourceLocation.parse(key));
            if (type != null) stack.components.put(type, type.read(saved));
        }
        return stack.knowsEnchantments(registries) ? Optional.of(stack) : Optional.empty();
    }

    /** True when every enchantment on the stack is an entry of the registries' enchantment registry. */
    private boolean knowsEnchantments(HolderLookup.Provider registries) {
        var enchantments = ((RegistryAccess) registries).registry(Registries.ENCHANTMENT);
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels().keySet().stream()
                .allMatch(id -> enchantments.map(registry -> registry.get(id) != null).orElse(false));
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
