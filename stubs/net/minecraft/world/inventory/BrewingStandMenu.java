// Stand-in for Minecraft 1.21.1's BrewingStandMenu: bottles 0-2, ingredient 3, fuel 4, and brew time and fuel data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BrewingStandMenu extends AbstractContainerMenu {
    private final Container brewingStand;
    private final ContainerData brewingStandData;

    public BrewingStandMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(5), new SimpleContainerData(2));
    }

    public BrewingStandMenu(int containerId, Inventory inventory, Container brewingStand, ContainerData data) {
        super(MenuType.BREWING_STAND, containerId);
        this.brewingStand = brewingStand;
        this.brewingStandData = data;
        // Plain slots here take any item, unlike the game, where the bottle, ingredient and fuel
        // slots each accept only fitting items.
        addSlot(new Slot(brewingStand, 0, 56, 51));
        addSlot(new Slot(brewingStand, 1, 79, 58));
        addSlot(new Slot(brewingStand, 2, 102, 51));
        addSlot(new Slot(brewingStand, 3, 79, 17));
        addSlot(new Slot(brewingStand, 4, 17, 17));
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlots(data);
    }

    public int getBrewingTicks() {
        return brewingStandData.get(0);
    }

    public int getFuel() {
        return brewingStandData.get(1);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMoveBetween(index, 5);
    }

    @Override
    public boolean stillValid(Player player) {
        return brewingStand.stillValid(player);
    }
}
