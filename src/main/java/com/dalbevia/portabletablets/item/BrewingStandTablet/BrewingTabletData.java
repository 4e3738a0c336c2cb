/*
 * Exposes a tablet's brew time as index 0 and fuel as index 1 so the brewing menu can sync them,
 * reading and writing the tablet data directly on every call. Other indexes read 0 and ignore
 * writes.
 */
package com.dalbevia.portabletablets.item.BrewingStandTablet;

import com.dalbevia.portabletablets.item.TabletData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

public class BrewingTabletData implements ContainerData {
    private final ItemStack stack;

    public BrewingTabletData(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public int get(int index) {
        CompoundTag tag = TabletData.read(stack);
        return switch (index) {
            case 0 -> tag.getInt(BrewingStandTabletItem.NBT_BREW_TIME);
            case 1 -> tag.getInt(BrewingStandTabletItem.NBT_FUEL);
            default -> 0;
        };
    }

    @Override
    public void set(int index, int value) {
        switch (index) {
            case 0 -> TabletData.putInt(stack, BrewingStandTabletItem.NBT_BREW_TIME, value);
            case 1 -> TabletData.putInt(stack, BrewingStandTabletItem.NBT_FUEL, value);
            default -> {
            }
        }
    }

    @Override
    public int getCount() {
        // BrewingStandMenu expects exactly these two data values.
        return 2;
    }
}
