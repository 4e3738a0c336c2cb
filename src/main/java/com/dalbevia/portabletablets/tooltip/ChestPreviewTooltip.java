package com.dalbevia.portabletablets.tooltip;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The chest tablet's stored stacks, one per slot, for the Shift preview.
 */
public record ChestPreviewTooltip(List<ItemStack> stacks) implements TooltipComponent {
    public static ChestPreviewTooltip ofChest(List<ItemStack> stacks) {
        return new ChestPreviewTooltip(List.copyOf(stacks));
    }
}
