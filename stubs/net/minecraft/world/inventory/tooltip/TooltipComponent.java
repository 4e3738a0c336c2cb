// Stand-in for Minecraft 1.21.1's TooltipComponent: data behind a tooltip image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
