// Stand-in for Blaze3D's RenderSystem: there is no renderer here, so binding a texture does nothing (GuiGraphics checks textures).
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }
}
