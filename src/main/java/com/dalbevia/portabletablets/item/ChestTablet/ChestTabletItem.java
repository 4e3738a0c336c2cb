/*
 * Defines the chest tablet item. Using it hands off to ChestTabletOpener, and hovering adds a
 * styled tooltip line. Holding Shift while hovering shows a 27-slot preview built from the chest
 * compound stored under ChestInv in the tablet's data. findInCurios is a standalone lookup that
 * reaches the Curios API only through reflection, so the class loads and runs without Curios
 * present and reports an empty stack when it is missing.
 */
package com.dalbevia.portabletablets.item.ChestTablet;

import com.dalbevia.portabletablets.item.TabletData;
import com.dalbevia.portabletablets.tooltip.ChestPreviewTooltip;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ChestTabletItem extends Item {
    /**
     * Key of the compound, read through TabletData, that holds the chest contents with its items
     * in an Items list.
     */
    public static final String NBT_KEY = "ChestInv";
    /**
     * Slot count of the preview; stored entries whose slot falls at or past this are left out.
     */
    public static final int SIZE = 27;

    public ChestTabletItem(Properties props) { super(props); }



    /**
     * Returns the first Curios slot stack whose item is a ChestTabletItem, or ItemStack.EMPTY when
     * Curios is absent, the player has no curios inventory or nothing matches. It also returns
     * ItemStack.EMPTY when any reflective step fails, since those errors are caught and ignored.
     */
    public static ItemStack findInCurios(ServerPlayer player) {
        try {
            // Get the player's Curios inventory
            Class<?> curiosAPI = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Object maybeInv = curiosAPI.getMethod("getCuriosInventory", LivingEntity.class)
                    .invoke(null, player);
            Object handler = maybeInv instanceof Optional<?> op ? op.orElse(null) : null;
            if (handler == null) return ItemStack.EMPTY;


            Class<?> itemHandlerType = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");


            Method findFirstCurio = itemHandlerType.getMethod("findFirstCurio", Predicate.class);
            Object maybeStack = findFirstCurio.invoke(handler, (Predicate<ItemStack>)
                    stack -> stack.getItem() instanceof ChestTabletItem);
            if (maybeStack instanceof Optional<?> stackOptional && stackOptional.isPresent()) {
                Object slotResult = stackOptional.get();
                Object stackObj = slotResult.getClass().getMethod("stack").invoke(slotResult);
                if (stackObj instanceof ItemStack stack) return stack;
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return ItemStack.EMPTY;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return ChestTabletOpener.open(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag advanced) {
        tooltip.add(Component.translatable("tooltip.portabletablets.chest_tablet").withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        super.appendHoverText(stack, context, tooltip, advanced);
    }

    @Nullable
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack tablet) {
        // Only render preview when SHIFT is held
        if (!Screen.hasShiftDown()) return Optional.empty();

        CompoundTag data = TabletData.read(tablet);
        if (data == null || !data.contains(NBT_KEY, Tag.TAG_COMPOUND))
            return Optional.empty();

        CompoundTag chestTag = data.getCompound(NBT_KEY);
        if (!chestTag.contains("Items", Tag.TAG_LIST)) // Chest NBT placing items in "Items" nested list
            return Optional.empty();

        // Every slot starts empty, so slots missing from the list still show as blanks.
        var items = new ArrayList<ItemStack>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            items.add(ItemStack.EMPTY);
        }

        ListTag list = chestTag.getList("Items", Tag.TAG_COMPOUND); // Chest NBT placing items in "Items" nested list
        for (int i = 0; i < list.size(); i++) {
            CompoundTag itemTag = list.getCompound(i);
            // The stored byte is read unsigned, so a byte of -1 becomes 255 and is skipped by the
            // range check below, while 5 lands in preview slot 5; a later entry for the same slot
            // overwrites an earlier one.
            int slot = Byte.toUnsignedInt(itemTag.getByte("Slot"));
            if (slot < 0 || slot >= SIZE) continue;
            ItemStack parsed = TabletData.loadStack(itemTag);
            items.set(slot, parsed);

        }
        return Optional.of(ChestPreviewTooltip.ofChest(items));
    }
}
