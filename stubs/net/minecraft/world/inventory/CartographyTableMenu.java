// Stand-in for Minecraft 1.21.1's CartographyTableMenu: a map, a material and a result (slot 2).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CartographyTableMenu extends ItemCombinerMenu {
    public CartographyTableMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CartographyTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CARTOGRAPHY_TABLE, containerId, inventory, access, 2);
    }
}
