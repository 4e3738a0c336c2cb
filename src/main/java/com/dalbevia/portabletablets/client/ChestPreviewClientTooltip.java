/*
 * Draws a chest-style preview grid inside an item tooltip from the stacks carried by a
 * ChestPreviewTooltip. The game asks getWidth and getHeight for the fixed box size, then calls
 * renderImage. renderImage walks a 9 by 3 grid and draws a translucent slot square in every cell.
 * It then renders each non-empty stack on top, with its count and decorations.
 */
package com.dalbevia.portabletablets.client;

import com.dalbevia.portabletablets.tooltip.ChestPreviewTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public class ChestPreviewClientTooltip implements ClientTooltipComponent {
    private final ChestPreviewTooltip data;

    /**
     * Slot pitch: each cell advances 18 pixels while drawSlot paints only 16, leaving a 2-pixel
     * gap between squares.
     */
    private static final int SLOT = 18;
    private static final int PADDING = 4;

    private static final int COLUMNS = 9;
    private static final int ROWS = 3;

    public ChestPreviewClientTooltip(ChestPreviewTooltip data) {
        this.data = data;
    }

    @Override
    public int getWidth(Font font) {
        // 4 + 9 × 18 + 4 = 170 pixels; the font is not consulted.
        return PADDING + (COLUMNS * SLOT) + PADDING;
    }

    @Override
    public int getHeight() {
        // 4 + 3 × 18 + 4 = 62 pixels.
        return PADDING + (ROWS * SLOT) + PADDING;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gfx) {
        int startX = x + PADDING;
        int startY = y + PADDING;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                int idx = row * COLUMNS + col;

                // Indexes past the end of the list draw as empty slots, so a list shorter than 27
                // leaves trailing blank cells, and entries beyond index 26 are never shown.
                // Example: row 1, column 2 gives index 1 × 9 + 2 = 11.
                ItemStack stack = (idx < data.stacks().size()) ? data.stacks().get(idx) : ItemStack.EMPTY;

                int sx = startX + col * SLOT;
                int sy = startY + row * SLOT;

                drawSlot(gfx, sx, sy);

                if (!stack.isEmpty()) {
                    gfx.renderItem(stack, sx, sy);
                    gfx.renderItemDecorations(font, stack, sx, sy);
                }
            }
        }
    }

    private static void drawSlot(GuiGraphics gfx, int x, int y) {
        int size = 16;

        // Fills the 16 by 16 square with translucent white, then draws one-pixel edges, lighter on
        // the top and left and darker on the bottom and right.
        gfx.fill(x, y, x + size, y + size, 0x33FFFFFF);

        gfx.fill(x, y, x + size, y + 1, 0x22FFFFFF);
        gfx.fill(x, y + size - 1, x + size, y + size, 0x22000000);
        gfx.fill(x, y, x + 1, y + size, 0x22FFFFFF);
        gfx.fill(x + size - 1, y, x + size, y + size, 0x22000000);
    }
}
