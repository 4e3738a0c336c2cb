/*
 * Lets a single item class serve every tablet kind: the TabletMenuType given at construction picks
 * which vanilla or portable menu opens when the item is used. All menu work happens on the server
 * in use. There it builds a MenuConstructor for the type and, for the ender chest type, plays the
 * open sound. It then opens the menu through a SimpleMenuProvider titled by the type's
 * translation. The client side only reports success. getType lets other code, such as the particle
 * effects, tell tablets apart.
 */
package com.dalbevia.portabletablets.item;

import com.dalbevia.portabletablets.item.AnvilTablet.PortableAnvilMenu;
import com.dalbevia.portabletablets.item.GrindstoneTablet.PortableGrindstoneMenu;
import com.dalbevia.portabletablets.item.SmithingTablet.PortableSmithingMenu;
import com.dalbevia.portabletablets.item.StonecutterTablet.PortableStonecutterMenu;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Generic tablet item that opens a portable menu based on {@link TabletMenuType}.
 */
public class PortableMenuTabletItem extends Item {
    private final TabletMenuType type;

    public PortableMenuTabletItem(Item.Properties props, TabletMenuType type) {
        super(props);
        this.type = type;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            // With no workstation block involved, menus get the player's block position at the
            // moment of use as their world location.
            ContainerLevelAccess access = ContainerLevelAccess.create(level, player.blockPosition());
            MenuConstructor menuConstructor;
            switch (type) {
                // Vanilla crafting and cartography menus check stillValid against a matching block
                // near the access position. Overriding it to true keeps the menu open with no such
                // block present.
                case CRAFTING -> menuConstructor = (id, inv, p) -> new CraftingMenu(id, inv, access) {
                    @Override public boolean stillValid(Player player) { return true; }
                };
                case CARTOGRAPHY -> menuConstructor = (id, inv, p) -> new CartographyTableMenu(id, inv, access) {
                    @Override public boolean stillValid(Player player) { return true; }
                };
                case GRINDSTONE -> menuConstructor = (id, inv, p) -> new PortableGrindstoneMenu(id, inv, access);
                // Smithing, stonecutter and anvil menus also receive the hand that used the tablet.
                case SMITHING -> menuConstructor = (id, inv, p) -> new PortableSmithingMenu(id, inv, access, hand);
                case STONECUTTER -> menuConstructor = (id, inv, p) -> new PortableStonecutterMenu(id, inv, access, hand);
                // Shows the player's own ender chest inventory in a vanilla 9 by 3 chest menu, the
                // same 27 slots an ender chest block opens.
                case ENDERCHEST -> menuConstructor = (id, inv, p) -> new ChestMenu(
                        MenuType.GENERIC_9x3,
                        id,
                        inv,
                        player.getEnderChestInventory(),
                        3
                ) {
                    @Override public boolean stillValid(Player player) { return true; }

                    // Closing plays the ender chest close sound at the player. The isClientSide
                    // check limits it to the server copy of the menu, and passing null as the
                    // player means the holder hears it too.
                    @Override
                    public void removed(Player player) {
                        super.removed(player);

                        if (!player.level().isClientSide) {
                            player.level().playSound(
                                    null,
                                    player.blockPosition(),
                                    SoundEvents.ENDER_CHEST_CLOSE,
                                    SoundSource.PLAYERS,
                                    1.0F,
                                    1.0F
                            );
                        }
                    }
                };
                case ANVIL -> menuConstructor = (id, inv, p) -> new PortableAnvilMenu(id, inv, access, hand);
                // Any type without a case here, such as CHEST, throws IllegalStateException, on
                // the server only.
                default -> throw new IllegalStateException("Unsupported menu tablet type: " + type);
            }

            if (type == TabletMenuType.ENDERCHEST) {
                level.playSound(null, player.blockPosition(), SoundEvents.ENDER_CHEST_OPEN, SoundSource.PLAYERS, 1.0F, 1.0F);
            }

            // The title comes from the type's translation key, so each tablet's menu is named
            // after its item.
            player.openMenu(new SimpleMenuProvider(menuConstructor, type.title()));
        }
        // sidedSuccess reports SUCCESS on the client, which swings the arm, and CONSUME on the
        // server. The stack is returned unchanged because using a tablet consumes nothing.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Keeps tablets out of enchanting wherever this check is consulted.
        return false;
    }

    public TabletMenuType getType() {
        return type;
    }
}
