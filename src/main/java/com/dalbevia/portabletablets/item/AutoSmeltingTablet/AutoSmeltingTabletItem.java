/*
 * Holds the auto-smelting state in the tablet's own data through static getters and setters that
 * other code calls with the tablet stack: an enabled flag, a mode id, burn and cook timers with
 * their totals, and one-count ghost stacks for input and fuel. Using the tablet on the server
 * opens the smelting menu keyed by the tablet's inventory slot and sends that slot index to the
 * client. It also keeps the hand from replaying the re-equip animation when only the stored data
 * changes, and refuses to fit inside container items.
 */
package com.dalbevia.portabletablets.item.AutoSmeltingTablet;

import com.dalbevia.portabletablets.item.TabletData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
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

public class AutoSmeltingTabletItem extends Item {
    public static final int SIZE = 4;

    /**
     * Missing keys read as false or 0, so a fresh tablet is disabled, in FURNACE mode, with all
     * timers at zero.
     */
    private static final String NBT_ENABLED   = "AutoSmeltEnabled";
    private static final String NBT_MODE      = "SmeltMode";
    private static final String NBT_BURN      = "BurnTime";
    private static final String NBT_BURN_TOT  = "BurnTotal";
    private static final String NBT_COOK      = "CookTime";
    private static final String NBT_COOK_TOT  = "CookTotal";
    public static final String NBT_GHOST_INPUT = "GhostInput";
    public static final String NBT_GHOST_FUEL  = "GhostFuel";

    public static ItemStack getGhostInput(ItemStack tablet) {
        CompoundTag tag = TabletData.read(tablet);
        // Returns EMPTY when the key is absent or holds something other than a compound.
        return tag.contains(NBT_GHOST_INPUT, Tag.TAG_COMPOUND) ? TabletData.loadStack(tag.getCompound(NBT_GHOST_INPUT)) : ItemStack.EMPTY;
    }
    public static void setGhostInput(ItemStack tablet, ItemStack stack) {
        TabletData.update(tablet, tag -> {
            // An empty stack clears the ghost. Otherwise a one-count copy is stored, so the passed
            // stack's count is never recorded.
            if (stack.isEmpty()) tag.remove(NBT_GHOST_INPUT);
            else tag.put(NBT_GHOST_INPUT, TabletData.saveStack(stack.copyWithCount(1)));
        });
    }

    public static ItemStack getGhostFuel(ItemStack tablet) {
        CompoundTag tag = TabletData.read(tablet);
        return tag.contains(NBT_GHOST_FUEL, Tag.TAG_COMPOUND) ? TabletData.loadStack(tag.getCompound(NBT_GHOST_FUEL)) : ItemStack.EMPTY;
    }
    public static void setGhostFuel(ItemStack tablet, ItemStack stack) {
        TabletData.update(tablet, tag -> {
            // Same rule as the ghost input: empty clears, and anything else is stored as a
            // one-count copy.
            if (stack.isEmpty()) tag.remove(NBT_GHOST_FUEL);
            else tag.put(NBT_GHOST_FUEL, TabletData.saveStack(stack.copyWithCount(1)));
        });
    }
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Moving to another slot still animates. In the same slot, only a change of item animates,
        // so rewriting timers or flags on the held tablet does not make the hand bob.
        if (slotChanged) return true;
        return oldStack.getItem() != newStack.getItem();
    }

    /**
     * Returning false keeps the tablet out of bundles and other container items.
     */
    @Override public boolean canFitInsideContainerItems() { return false; }

    // Enabled toggle
    public static boolean isEnabled(ItemStack stack) {
        return TabletData.read(stack).getBoolean(NBT_ENABLED);
    }
    public static void setEnabled(ItemStack stack, boolean enabled) {
        TabletData.putBoolean(stack, NBT_ENABLED, enabled);
    }

    // Mode
    public static AutoSmeltingMode getMode(ItemStack stack) {
        // The stored int goes through fromId, so an out-of-range value still gives a valid mode.
        int id = TabletData.read(stack).getInt(NBT_MODE);
        return AutoSmeltingMode.fromId(id);
    }
    public static void setMode(ItemStack stack, AutoSmeltingMode mode) {
        TabletData.putInt(stack, NBT_MODE, mode.id);
    }

    // Burn/Cook timers
    public static int getBurnTime(ItemStack stack) { return TabletData.read(stack).getInt(NBT_BURN); }
    public static void setBurnTime(ItemStack stack, int v) { TabletData.putInt(stack, NBT_BURN, v); }
    public static int getBurnTotal(ItemStack stack) { return TabletData.read(stack).getInt(NBT_BURN_TOT); }
    public static void setBurnTotal(ItemStack stack, int v) { TabletData.putInt(stack, NBT_BURN_TOT, v); }
    public static int getCookTime(ItemStack stack) { return TabletData.read(stack).getInt(NBT_COOK); }
    public static void setCookTime(ItemStack stack, int v) { TabletData.putInt(stack, NBT_COOK, v); }
    public static int getCookTotal(ItemStack stack) { return TabletData.read(stack).getInt(NBT_COOK_TOT); }
    public static void setCookTotal(ItemStack stack, int v) { TabletData.putInt(stack, NBT_COOK_TOT, v); }

    public AutoSmeltingTabletItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The menu tracks the tablet by inventory slot rather than by stack: the selected
            // hotbar slot for the main hand, or the offhand slot. The same index is sent to
            // the client.
            int slotIndex = (hand == InteractionHand.MAIN_HAND) ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            ((ServerPlayer) player).openMenu(
                    new SimpleMenuProvider(
                            (cid, inv, p) -> new AutoSmeltingTabletMenu(cid, inv, slotIndex),
                            Component.translatable("item.portabletablets.auto_smelting_tablet")
                    ),
                    buf -> buf.writeInt(slotIndex)
            );
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
