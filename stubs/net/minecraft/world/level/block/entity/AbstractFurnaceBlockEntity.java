// Stand-in for Minecraft 1.21.1's AbstractFurnaceBlockEntity: only the fuel burn times, which the caller registers.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public final class AbstractFurnaceBlockEntity {
    private static final Map<Item, Integer> FUEL = new HashMap<>();

    private AbstractFurnaceBlockEntity() {}

    public static Map<Item, Integer> getFuel() {
        return FUEL;
    }
}
