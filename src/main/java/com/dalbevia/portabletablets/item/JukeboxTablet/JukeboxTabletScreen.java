/*
 * Draws the tablet's container screen and its on/off toggle. The background fills the 176 by 166
 * image, and the toggle sprite comes from one of two texture spots chosen by the menu's
 * client-side on state. While the tablet is on, the locked disc slot gets a dark overlay. A left
 * click inside the toggle's area sends menu button 0 to the server instead of reaching slot
 * handling.
 */
package com.dalbevia.portabletablets.item.JukeboxTablet;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class JukeboxTabletScreen extends AbstractContainerScreen<JukeboxTabletMenu> {
    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("portabletablets", "textures/gui/jukebox_tablet.png");

    // Toggle button in the controls strip at x=161,y=5, 8x4.
    // Toggle art in the texture: off at u=161,v=5, on at u=177,v=1.
    private static final int TOGGLE_W = 8;
    private static final int TOGGLE_H = 4;
    private static final int TOGGLE_X = 161;
    private static final int TOGGLE_Y = 5;

    private static final int UV_OFF_X = 161;
    private static final int UV_OFF_Y = 5;
    private static final int UV_ON_X  = 177;
    private static final int UV_ON_Y  = 1;

    public JukeboxTabletScreen(JukeboxTabletMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Set before init runs, so leftPos and topPos are centred for this size.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEX);
        int left = this.leftPos;
        int top = this.topPos;
        g.blit(TEX, left, top, 0, 0, this.imageWidth, this.imageHeight);

        boolean on = this.menu.isOnClient();
        int u = on ? UV_ON_X : UV_OFF_X;
        int v = on ? UV_ON_Y : UV_OFF_Y;
        g.blit(TEX, left + TOGGLE_X, top + TOGGLE_Y, u, v, TOGGLE_W, TOGGLE_H);

        int lockedSlot = this.menu.getLockedSlotData();
        // The locked slot index is used directly as an index into the menu's slot list, which
        // assumes the tablet's SIZE slots come first there.
        if (on && lockedSlot >= 0 && lockedSlot < JukeboxTabletItem.SIZE) {
            Slot slot = this.menu.slots.get(lockedSlot);
            int x = this.leftPos + slot.x;
            int y = this.topPos + slot.y;
            // 0x88000000 is black at alpha 0x88, about 53 percent opacity, laid over the 16 by 16
            // item area.
            g.fill(x, y, x + 16, y + 16, 0x88000000);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int left = this.leftPos;
            int top = this.topPos;
            double rx = mouseX - (left + TOGGLE_X);
            double ry = mouseY - (top + TOGGLE_Y);
            // Uses half-open bounds: with the mouse at left+168.5, rx is 7.5 and the click hits;
            // at left+169, rx is 8 and it misses.
            if (rx >= 0 && ry >= 0 && rx < TOGGLE_W && ry < TOGGLE_H) {
                // Button id 0 goes to the server-side menu's clickMenuButton; returning true
                // consumes the click, so the slots never see it.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
