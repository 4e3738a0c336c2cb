/*
 * Client screen for the smelting tablet menu. It draws the background texture, a flame and an
 * arrow sized from the menu's synced burn and cook values, and a marker beside the selected mode.
 * Clicking one of the three small squares sends its index to the server as a menu button id, and
 * the menu then switches mode.
 */
package com.dalbevia.portabletablets.item.SmeltingTablet;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class SmeltingTabletScreen extends AbstractContainerScreen<SmeltingTabletMenu> {

    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("portabletablets", "textures/gui/smelting_tablet.png");

    public SmeltingTabletScreen(SmeltingTabletMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEX);

        // Base
        graphics.blit(TEX, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // Burn flame
        if (menu.isLit()) {
            int burn = menu.getBurnProgressScaled(13);
            if (burn > 0) {
                // The flame is drawn bottom-up: with burn 6 of 13, it starts 7 pixels down and
                // copies the lower 6 rows of the sprite at u 176.
                graphics.blit(TEX, leftPos + 57, topPos + 37 + (13 - burn), 176, 13 - burn, 13, burn);
            }
        }
        // Cook arrow
        int cook = menu.getCookProgressScaled(23);
        if (cook > 0) {
            // The arrow grows left to right, copying cook pixels of width from the sprite at u
            // 176, v 14.
            graphics.blit(TEX, leftPos + 79, topPos + 35, 176, 14, cook, 16);
        }

        // Mode indicator next to the selected mode's square
        switch (menu.getMode()) {
            case BLAST:
                graphics.blit(TEX, leftPos + 164, topPos + 14, 177, 41, 6, 6);
                break;
            case SMOKER:
                graphics.blit(TEX, leftPos + 164, topPos + 23, 177, 50, 6, 6);
                break;
            case FURNACE:
            default:
                // The squares sit 9 pixels apart at y 5, 14 and 23, matching the hitboxes in
                // mouseClicked; FURNACE and any other value mark the top square.
                graphics.blit(TEX, leftPos + 164, topPos + 5, 177, 32, 6, 6);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title shows the current mode's name in place of the menu title.
        graphics.drawString(this.font, menu.getMode().title(), 8, 6, 0x404040, false);
        graphics.drawString(this.font, playerInventoryTitle, 8, 72, 0x404040, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // hitboxes for the three small squares
            int bx = leftPos + 164;

            for (int i = 0; i < 3; i++) {
                int by = topPos + 5 + i * 9;
                if (mouseX >= bx && mouseX < bx + 6 && mouseY >= by && mouseY < by + 6) {
                    minecraft.player.playSound(SoundEvents.DISPENSER_DISPENSE, 0.6f, 1.0f);
                    // Square i sends button id i, which the menu reads through
                    // SmeltingTabletMode.byId: 0 is furnace, 1 blast and 2 smoker.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
