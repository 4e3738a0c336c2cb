/*
 * Defines the jukebox tablet item. Using it on the server opens a 27-slot menu tied to the
 * inventory slot that holds the tablet. Static accessors read and write its on flag, locked slot,
 * remaining ticks, sound ids, start time and length in the stack's tablet data under fixed string
 * keys, and the menu and playback code share this state through them. Because reads go through a
 * CompoundTag, absent keys come back as false, 0 or an empty string.
 */
package com.dalbevia.portabletablets.item.JukeboxTablet;

import com.dalbevia.portabletablets.item.TabletData;

import java.util.UUID;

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

public class JukeboxTabletItem extends Item {

    public static final int SIZE = 27;

    public JukeboxTabletItem(Properties props) {
        super(props);
    }

    @Override
    public boolean canFitInsideContainerItems() {
        // Keeps the tablet out of item containers such as bundles.
        return false;
    }

    // =========================
    // SYNCED STATE ACCESSORS
    // =========================
    public static boolean isOn(ItemStack stack) {
        return TabletData.read(stack).getBoolean("JukeboxOn");
    }
    public static void setOn(ItemStack stack, boolean on) {
        TabletData.putBoolean(stack, "JukeboxOn", on);
    }

    public static int getRemainingTicks(ItemStack stack) {
        return TabletData.read(stack).getInt("JukeboxRemaining");
    }
    public static void setRemainingTicks(ItemStack stack, int ticks) {
        TabletData.putInt(stack, "JukeboxRemaining", ticks);
    }

    public static String getLastSoundId(ItemStack stack) {
        return TabletData.read(stack).getString("JukeboxLastSound");
    }
    public static void setLastSoundId(ItemStack stack, String id) {
        TabletData.putString(stack, "JukeboxLastSound", id);
    }

    public static int getLockedSlot(ItemStack stack) {
        // An absent key reads as 0, which is a real slot index. clearLockedSlot stores -1 instead,
        // and JukeboxTabletMenu.getLockedSlot returns -1 when the key is absent.
        return TabletData.read(stack).getInt("LockedSlot");
    }
    public static void setLockedSlot(ItemStack stack, int slot) {
        TabletData.putInt(stack, "LockedSlot", slot);
    }
    public static void clearLockedSlot(ItemStack stack) {
        TabletData.putInt(stack, "LockedSlot", -1);
    }

    public static UUID getTabletId(ItemStack stack) {
        CompoundTag tag = TabletData.read(stack);
        // On the first call a random UUID is created and written back through TabletData.update,
        // so every later call returns the same id. It is also put into the local tag so the final
        // read can return it.
        if (!tag.hasUUID("JukeboxId")) {
            tag.putUUID("JukeboxId", UUID.randomUUID());
            TabletData.update(stack, t -> t.putUUID("JukeboxId", tag.getUUID("JukeboxId")));
        }
        return tag.getUUID("JukeboxId");
    }

    // =========================
    // PERSISTENT playback state
    // =========================
    public static long getStartedTime(ItemStack stack) {
        // Together with the length and sound id, this describes the track being played. The menu's
        // toggle resets all three to 0 or empty.
        return TabletData.read(stack).getLong("JukeboxStartedTime");
    }
    public static void setStartedTime(ItemStack stack, long t) {
        TabletData.putLong(stack, "JukeboxStartedTime", t);
    }

    public static int getLengthTicks(ItemStack stack) {
        return TabletData.read(stack).getInt("JukeboxLength");
    }
    public static void setLengthTicks(ItemStack stack, int len) {
        TabletData.putInt(stack, "JukeboxLength", len);
    }

    public static String getSoundId(ItemStack stack) {
        return TabletData.read(stack).getString("JukeboxSoundId");
    }
    public static void setSoundId(ItemStack stack, String id) {
        TabletData.putString(stack, "JukeboxSoundId", id);
    }

    // =========================
    // USE
    // =========================
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // Records where the tablet sits, either the selected hotbar index for the main hand or
            // the off-hand slot index, so the menu can fetch that same stack again.
            int slotIndex = (hand == InteractionHand.MAIN_HAND)
                    ? player.getInventory().selected
                    : Inventory.SLOT_OFFHAND;

            ((ServerPlayer) player).openMenu(
                    new SimpleMenuProvider(
                            (id, inv, p) -> new JukeboxTabletMenu(id, inv, slotIndex),
                            Component.translatable("item.portabletablets.jukebox_tablet")
                    ),
                    buf -> buf.writeInt(slotIndex)
            );
        }
        // Returns success on the client, so the arm swings, and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Only a slot change or a different item type replays the equip animation. Frequent data
        // writes to the same tablet, such as remaining ticks, therefore do not make it bob.
        if (slotChanged) return true;
        return oldStack.getItem() != newStack.getItem();
    }
}
