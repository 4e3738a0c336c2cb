// Stand-in for Minecraft 1.21.1's ClientTooltipComponent: draws a tooltip image, made by the registered factory.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }

    static ClientTooltipComponent create(TooltipComponent data) {
        // Only event-registered factories; vanilla tooltip components get no built-in case here.
        var factory = RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(data.getClass());
        if (factory == null) throw new IllegalArgumentException("Unknown TooltipComponent " + data.getClass());
        return factory.apply(data);
    }
}
