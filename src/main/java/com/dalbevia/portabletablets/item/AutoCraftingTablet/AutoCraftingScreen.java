/*
 * Draws the tablet's menu screen on the client: the background, labels and an indicator for the
 * synced enabled flag. A left click on the indicator's small hit box sends menu button 0, which
 * the server handles as the toggle; the screen changes no state itself.
 */
package com.dalbevia.portabletablets.item.AutoCraftingTablet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class AutoCraftingScreen extends AbstractContainerScreen<AutoCraftingMenu> {

    private static final ResourceLocation GUI_TEX =
            ResourceLocation.fromNamespaceAndPath("portabletablets", "textures/gui/auto_crafting_tablet.png");

    // toggle button hit box
    private static final int BTN_X = 161, BTN_Y = 5, BTN_W = 9, BTN_H = 5;

    public AutoCraftingScreen(AutoCraftingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // background at 0,0
        graphics.blit(GUI_TEX, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // toggle state indicator
        boolean on = this.menu.isEnabled();
        // The synced flag picks which texture region is drawn over the hit box: one region when
        // on, another when off.
        graphics.blit(GUI_TEX, leftPos + BTN_X, topPos + BTN_Y, on ? 178 : 161, on ? 31 : 5, BTN_W, BTN_H);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // match vanilla-ish offsets so it sits the same as other screens
        graphics.drawString(this.font, this.title, 8, 6, 0x404040, false);
        graphics.drawString(this.font, this.playerInventoryTitle, 8, 72, 0x404040, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = leftPos + BTN_X, y = topPos + BTN_Y;
        // Half-open bounds: with leftPos 0, x from 161 up to but not including 170 counts, and y
        // from 5 to 9.
        if (button == 0 && mouseX >= x && mouseX < x + BTN_W && mouseY >= y && mouseY < y + BTN_H) {
            // Let the server toggle the state
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
