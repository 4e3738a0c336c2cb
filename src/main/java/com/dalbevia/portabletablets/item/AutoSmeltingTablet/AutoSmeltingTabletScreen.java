/*
 * Client view of the menu. It draws the 176x166 background from one texture, then overlays the
 * toggle, fuel flame, cook arrow and mode marker from the menu's synced values. Left clicks on the
 * toggle or on one of three mode markers play a sound and send button id 0 or 1-3 to the server,
 * where the menu's clickMenuButton applies them. Other clicks go to vanilla slot handling.
 */
package com.dalbevia.portabletablets.item.AutoSmeltingTablet;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class AutoSmeltingTabletScreen extends AbstractContainerScreen<AutoSmeltingTabletMenu> {

    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("portabletablets", "textures/gui/auto_smelting_tablet.png");

    public AutoSmeltingTabletScreen(AutoSmeltingTabletMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEX);
        graphics.blit(TEX, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // toggle
        boolean enabled = menu.isEnabledClient();
        // When off, the source rectangle equals the destination, so the background's own pixels
        // are redrawn; when on, the sprite at 177,58 is used.
        graphics.blit(TEX, leftPos + 153, topPos + 4, enabled ? 177 : 153, enabled ? 58 : 4, 8, 4);

        // fuel
        if (menu.isLit()) {
            int burn = menu.getBurnProgressScaled(13);
            if (burn > 0) {
                // The flame fills from the bottom: with burn 6 of 13, drawing starts 7 pixels
                // lower, at texture row 7, for 6 rows.
                graphics.blit(TEX,
                        leftPos + 57,
                        topPos + 37 + (13 - burn),
                        176,
                        13 - burn,
                        13,
                        burn);
            }
        }

        // progress
        int cook = menu.getCookProgressScaled(23);
        if (cook > 0) {
            // The arrow grows left to right, up to 23 pixels wide.
            graphics.blit(TEX, leftPos + 79, topPos + 35, 176, 14, cook, 16);
        }

        // mode indicator
        switch (menu.getMode()) {
            // Marker rows at y 5, 14 and 23 match the click areas that mouseClicked steps through
            // in 9-pixel rows.
            case BLAST -> graphics.blit(TEX, leftPos + 164, topPos + 14, 177, 41, 6, 6);
            case SMOKER -> graphics.blit(TEX, leftPos + 164, topPos + 23, 177, 50, 6, 6);
            default -> graphics.blit(TEX, leftPos + 164, topPos + 5, 177, 32, 6, 6);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, menu.getMode().title(), 8, 6, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, 8, 72, 0x404040, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Toggle e selettore modalità; il resto lo gestisce il vanilla.
        if (button == 0) {
            // Same 8x4 area as the toggle sprite; it sends button id 0.
            if (inside(mouseX, mouseY, leftPos + 153, topPos + 4, 8, 4)) {
                this.minecraft.player.playSound(SoundEvents.DISPENSER_DISPENSE, 0.6f, 1.0f);
                this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                return true;
            }
            for (int i = 0; i < 3; i++) {
                // Rows i = 0, 1, 2 send ids 1, 2, 3, which the menu maps to furnace, blast and
                // smoker.
                if (inside(mouseX, mouseY, leftPos + 164, topPos + 5 + i * 9, 6, 6)) {
                    this.minecraft.player.playSound(SoundEvents.DISPENSER_DISPENSE, 0.6f, 1.0f);
                    this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i + 1);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Bounds are half-open: a width of 8 starting at 153 covers x 153 through 160.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
