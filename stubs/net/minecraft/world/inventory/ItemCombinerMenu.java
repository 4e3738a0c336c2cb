// Stand-in for Minecraft 1.21.1's ItemCombinerMenu: input slots, one result slot whose take calls onTake, then the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int inputCount;

    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access, int inputCount) {
        super(type, containerId);
        this.access = access;
        this.inputCount = inputCount;
        // The inputs get no listener, so placing items builds no result, unlike the game, where
        // changing them calls createResult.
        this.inputSlots = new SimpleContainer(inputCount);
        for (int i = 0; i < inputCount; i++) addSlot(new Slot(inputSlots, i, 27 + i * 49, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return ItemCombinerMenu.this.mayPickup(player, hasItem());
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                ItemCombinerMenu.this.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Any player may take the result here; in the game each menu decides this itself.
     */
    protected boolean mayPickup(Player player, boolean hasItem) {
        return true;
    }

    /** Taking the result uses one of each input. */
    protected void onTake(Player player, ItemStack result) {
        for (int i = 0; i < inputCount; i++) inputSlots.removeItem(i, 1);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMoveBetween(index, inputCount + 1);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player);
    }
}
