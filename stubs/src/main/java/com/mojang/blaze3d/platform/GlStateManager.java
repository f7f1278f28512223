// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.blaze3d.platform;

/** GL state calls do nothing: the stand-in has no GL context. */
public final class GlStateManager {
    private GlStateManager() {
    }

    public static void _bindTexture(int texture) {
    }

    public static void _texParameter(int target, int name, int value) {
    }
}
