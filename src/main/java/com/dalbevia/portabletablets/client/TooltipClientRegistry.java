/*
 * On the client mod bus, ties the ChestPreviewTooltip data type to ChestPreviewClientTooltip, so
 * an item tooltip carrying that data gets the grid renderer built from it.
 */
package com.dalbevia.portabletablets.client;

import com.dalbevia.portabletablets.tooltip.ChestPreviewTooltip;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

@EventBusSubscriber(modid = "portabletablets", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TooltipClientRegistry {

    @SubscribeEvent
    public static void registerTooltipFactories(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(ChestPreviewTooltip.class, ChestPreviewClientTooltip::new);
    }
}
