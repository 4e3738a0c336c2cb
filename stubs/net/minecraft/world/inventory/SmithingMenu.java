// Stand-in for Minecraft 1.21.1's SmithingMenu: template, base and addition, and a result (slot 3).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, containerId, inventory, access, 3);
    }
}
