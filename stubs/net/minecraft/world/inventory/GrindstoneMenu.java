// Stand-in for Minecraft 1.21.1's GrindstoneMenu: two inputs and a result (slot 2).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class GrindstoneMenu extends ItemCombinerMenu {
    public GrindstoneMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public GrindstoneMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.GRINDSTONE, containerId, inventory, access, 2);
    }
}
