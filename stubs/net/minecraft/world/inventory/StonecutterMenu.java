// Stand-in for Minecraft 1.21.1's StonecutterMenu: one input and a result (slot 1).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class StonecutterMenu extends ItemCombinerMenu {
    public StonecutterMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public StonecutterMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.STONECUTTER, containerId, inventory, access, 1);
    }
}
