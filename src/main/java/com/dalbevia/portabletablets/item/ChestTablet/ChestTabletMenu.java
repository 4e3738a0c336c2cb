package com.dalbevia.portabletablets.item.ChestTablet;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The vanilla 9x3 chest menu over the tablet's container, which closes only once the tablet's
 * stack is moved out of its slot and left empty. No menu type of the mod is registered for it, so
 * the client opens the plain chest.
 */
public class ChestTabletMenu extends ChestMenu {
    private final ItemStack tablet;

    public ChestTabletMenu(int id, Inventory inv, Container container, ItemStack tablet) {
        super(MenuType.GENERIC_9x3, id, inv, container, 3);
        this.tablet = tablet;

        // The 27 chest slots are swapped for slots that keep tablets out, at the same indices and
        // positions.
        for (int i = 0; i < ChestTabletItem.SIZE; i++) {
            Slot chestSlot = this.slots.get(i);
            Slot guarded = new NoChestTabletSlot(container, i, chestSlot.x, chestSlot.y, tablet);
            guarded.index = i;
            this.slots.set(i, guarded);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return !tablet.isEmpty();
    }
}
