// Stand-in for Blaze3D's RenderSystem: no renderer here, it only keeps the texture bound per unit.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final Map<Integer, ResourceLocation> SHADER_TEXTURES = new HashMap<>();

    private RenderSystem() {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES.put(unit, texture);
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES.get(unit);
    }
}
