/*
 * Client screen for the enchanting tablet menu. It draws the background and three offer buttons
 * from the costs array the server keeps synced. A left click on a button that has an offer becomes
 * a menu button click carrying that offer's index.
 */
package com.dalbevia.portabletablets.item.EnchantingTablet;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class EnchantingTabletScreen extends AbstractContainerScreen<EnchantingTabletMenu> {
    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("portabletablets", "textures/gui/enchanting_tablet.png");

    // The three offer buttons, 108x19 each, stacked from (60,14).
    private static final int OFFER_X = 60;
    private static final int OFFER_Y = 14;
    private static final int OFFER_W = 108;
    /**
     * The step between buttons equals their height, so the offer tops sit at 14, 33 and 52 and the
     * last button ends at 71.
     */
    private static final int OFFER_H = 19;

    public EnchantingTabletScreen(EnchantingTabletMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEX);
        // The background is the texture's top 176x166 region; the button art sits just below it,
        // at v 166 and v 185 (166 + 19).
        graphics.blit(TEX, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // An offer with a cost uses the lit button art at v=166 and shows its cost; no offer uses
        // the dark art at v=185.
        for (int i = 0; i < 3; i++) {
            int cost = menu.costs[i];
            int y = topPos + OFFER_Y + i * OFFER_H;
            graphics.blit(TEX, leftPos + OFFER_X, y, 0, cost > 0 ? 166 : 185, OFFER_W, OFFER_H);
            if (cost > 0) {
                // On a 108-wide button at x 60, the cost is drawn at x 156, 12 pixels in from the
                // right edge and 6 below the top.
                graphics.drawString(font, Component.literal(String.valueOf(cost)), leftPos + OFFER_X + OFFER_W - 12, y + 6, 0x80FF20, true);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = 0; i < 3; i++) {
            double rx = mouseX - (leftPos + OFFER_X);
            // The bounds are half-open: offer 1 covers y from topPos+33 up to, but not including,
            // topPos+52.
            double ry = mouseY - (topPos + OFFER_Y + i * OFFER_H);
            // The server checks lapis and levels; the offer's index is the button id.
            if (button == 0 && rx >= 0 && ry >= 0 && rx < OFFER_W && ry < OFFER_H && menu.costs[i] > 0) {
                this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                return true;
            }
        }
        // Clicks outside the buttons, or on a button with no offer, go to the default screen
        // handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
