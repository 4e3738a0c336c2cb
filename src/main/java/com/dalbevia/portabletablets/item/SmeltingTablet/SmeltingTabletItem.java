/*
 * Defines the smelting tablet item. The item keeps its mode and its burn and cook counters as
 * integer entries in per-stack data, read and written through TabletData, and it opens the
 * smelting menu on right-click. The static accessors are the state shared between the other
 * classes: the ticker writes the counters on each server tick, and the menu copies them into data
 * slots for the screen. The menu is opened with the inventory index of the held tablet, and that
 * index is also written into the menu-opening buffer.
 */
package com.dalbevia.portabletablets.item.SmeltingTablet;

import com.dalbevia.portabletablets.item.TabletData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmeltingTabletItem extends Item {

    /**
     * Indices 0 to 2 match SLOT_INPUT, SLOT_FUEL and SLOT_RESULT in the menu, and the menu's
     * shift-click code uses this value as the boundary between tablet slots and player slots.
     */
    public static final int INV_SIZE = 3; // input, fuel, result
    public static final String NBT_INV = "SmeltingInv";

    private static final String NBT_MODE   = "SmeltMode";
    private static final String NBT_BURN   = "BurnTime";
    private static final String NBT_BURN_TOTAL = "BurnTotal";
    private static final String NBT_COOK   = "CookTime";
    private static final String NBT_COOK_TOTAL = "CookTotal";

    public SmeltingTabletItem(Properties props) {
        super(props);
    }

    @Override
    public boolean canFitInsideContainerItems() {
        // Returning false keeps the tablet out of container items such as bundles.
        return false;
    }

    // Mode accessors
    public static SmeltingTabletMode getMode(ItemStack stack) {
        CompoundTag tag = TabletData.read(stack);
        // A missing mode entry reads as 0 and an unknown one is not matched, so byId turns both
        // into FURNACE.
        return SmeltingTabletMode.byId(tag.getInt(NBT_MODE));
    }
    public static void setMode(ItemStack stack, SmeltingTabletMode mode) {
        TabletData.putInt(stack, NBT_MODE, mode.id);
    }

    // Cook/burn accessors (server logic writes these)
    public static int getBurnTime(ItemStack stack)     { return TabletData.read(stack).getInt(NBT_BURN); }
    public static void setBurnTime(ItemStack stack, int v) { TabletData.putInt(stack, NBT_BURN, v); }

    public static int getBurnTotal(ItemStack stack)    { return TabletData.read(stack).getInt(NBT_BURN_TOTAL); }
    public static void setBurnTotal(ItemStack stack, int v){ TabletData.putInt(stack, NBT_BURN_TOTAL, v); }

    public static int getCookTime(ItemStack stack)     { return TabletData.read(stack).getInt(NBT_COOK); }
    public static void setCookTime(ItemStack stack, int v){ TabletData.putInt(stack, NBT_COOK, v); }

    public static int getCookTotal(ItemStack stack)    {
        CompoundTag tag = TabletData.read(stack);
        int v = tag.getInt(NBT_COOK_TOTAL);
        // An unset or zero total falls back to 200 ticks so callers always get a positive divisor;
        // a fresh tablet reports 200.
        return v > 0 ? v : 200;
    }
    public static void setCookTotal(ItemStack stack, int v){ TabletData.putInt(stack, NBT_COOK_TOTAL, v); }

    // Right-click opens GUI
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The main hand maps to the selected hotbar index and the offhand to
            // Inventory.SLOT_OFFHAND (40), the index the menu later passes to Inventory.getItem.
            int slotIndex = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            ((ServerPlayer) player).openMenu(
                    new SimpleMenuProvider(
                            (id, inv, p) -> new SmeltingTabletMenu(id, inv, slotIndex),
                            Component.translatable("item.portabletablets.smelting_tablet")),
                    buf -> buf.writeInt(slotIndex)
            );
        }
        // Returns SUCCESS on the client and CONSUME on the server, so the client swings without
        // waiting.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }


    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) {
            return true;
        }

        // The ticker changes the stack's data every tick, so comparing only the item type keeps
        // the held tablet from replaying the equip animation while it smelts.
        return oldStack.getItem() != newStack.getItem();
    }

}
