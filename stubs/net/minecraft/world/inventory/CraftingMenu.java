// Stand-in for Minecraft 1.21.1's CraftingMenu: a result slot (0) and a 3x3 grid (1-9) over the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    /**
     * This menu does not override slotsChanged, so no recipe result is computed from the grid,
     * unlike the game, which refills the result slot on each change.
     */
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId);
        this.access = access;
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMoveBetween(index, 10);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player);
    }
}
