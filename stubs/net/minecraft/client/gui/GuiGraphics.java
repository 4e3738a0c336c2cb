// Stand-in for Minecraft 1.21.1's GuiGraphics: keeps its draw calls as text; blit loads its texture from the class path.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> calls = new ArrayList<>();

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        // Throws on a texture absent from the class path, where the game draws a placeholder
        // instead.
        if (GuiGraphics.class.getClassLoader().getResource(path) == null) throw new IllegalStateException("Missing texture " + path);
        calls.add("blit " + texture + " " + x + " " + y + " " + u + " " + v + " " + width + " " + height);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + Integer.toHexString(color));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        calls.add("text " + text.getString() + " " + x + " " + y);
        // Six units per character, not the font's measured width.
        return x + text.getString().length() * 6;
    }

    public void renderItem(ItemStack stack, int x, int y) {
        calls.add("item " + stack + " " + x + " " + y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        calls.add("decorations " + stack + " " + x + " " + y);
    }
}
