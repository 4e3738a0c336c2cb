// Stand-in for Minecraft 1.21.1's AnvilMenu: two inputs, a result, the level cost and the material count used.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class AnvilMenu extends ItemCombinerMenu {
    public int repairItemCountCost;
    private final DataSlot cost = DataSlot.standalone();

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access, 2);
        addDataSlot(cost);
    }

    public int getCost() {
        return cost.get();
    }

    public void setMaximumCost(long value) {
        cost.set((int) value);
    }

    /** A result costs levels: the player needs that many, unless building instantly. */
    @Override
    protected boolean mayPickup(Player player, boolean hasItem) {
        return (player.getAbilities().instabuild || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }
}
