// Stand-in for Minecraft 1.21.1's Item (with NeoForge's item extensions): default components and the hooks the game calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        // Nothing checks that an item with durability cannot stack, unlike the game, which throws
        // when an item has both.
        this.components = Collections.unmodifiableMap(new HashMap<>(properties.components));
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes, even for food, where the game starts eating when the player can eat.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** Called each tick of a dropped stack; true skips the entity's own update. */
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        return false;
    }

    public void onCraftedBy(ItemStack stack, Level level, Player player) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    /** Single, damageable items can be enchanted. */
    public boolean isEnchantable(ItemStack stack) {
        return stack.getMaxStackSize() == 1 && stack.isDamageableItem();
    }

    public boolean canFitInsideContainerItems() {
        return true;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.matches(oldStack, newStack);
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        /**
         * Only stack size and rarity start here; the game also starts with empty enchantments,
         * lore and attribute modifiers and a repair cost of 0.
         */
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(
                DataComponents.MAX_STACK_SIZE, 64, DataComponents.RARITY, Rarity.COMMON));
        private Item craftingRemainingItem;

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties craftRemainder(Item remainder) {
            this.craftingRemainingItem = remainder;
            return this;
        }
    }
}
