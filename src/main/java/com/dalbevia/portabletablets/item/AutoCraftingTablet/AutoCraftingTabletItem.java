/*
 * Toggles an auto-crafting flag stored in the tablet's data when the player sneaks and uses it, or
 * otherwise opens the crafting menu on the server. Sneak-use flips the flag on both sides, but
 * only the server shows the new state in the action bar. A plain use hands the held stack to the
 * menu and tells the client, through the open-menu buffer, whether the main hand was used.
 * isEnabled and toggle share the Enabled key, which the server-side ticker reads to decide whether
 * to craft.
 */
package com.dalbevia.portabletablets.item.AutoCraftingTablet;

import com.dalbevia.portabletablets.item.TabletData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AutoCraftingTabletItem extends Item {
    public static final String NBT_ENABLED = "Enabled";
    private static final Component TITLE = Component.translatable("item.portabletablets.auto_crafting_tablet");

    public AutoCraftingTabletItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            // toggle writes the new value and returns it, so the message always shows the state
            // just stored.
            boolean enabled = toggle(stack);
            if (!level.isClientSide) player.displayClientMessage(Component.literal("Auto-Crafting: " + (enabled ? "ON" : "OFF")), true);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        if (!level.isClientSide) {
            boolean main = (hand == InteractionHand.MAIN_HAND);
            // The lambda captures the held stack object itself, so the menu works on the tablet in
            // the hand rather than on a lookup by slot.
            MenuProvider provider = new SimpleMenuProvider((cid, inv, p) -> new AutoCraftingMenu(cid, inv, stack), TITLE);
            ((ServerPlayer)player).openMenu(provider, buf -> buf.writeBoolean(main));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * A tablet without the key reads as false, so a new tablet starts disabled.
     */
    public static boolean isEnabled(ItemStack stack) { return TabletData.read(stack).getBoolean(NBT_ENABLED); }
    public static boolean toggle(ItemStack stack) {
        // A one-element array lets the lambda pass its result out, since it cannot assign a local.
        // Example: stored false becomes true, and true is returned.
        boolean[] v = new boolean[1];
        TabletData.update(stack, t -> { v[0] = !t.getBoolean(NBT_ENABLED); t.putBoolean(NBT_ENABLED, v[0]); });
        return v[0];
    }
}
