// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.blaze3d.platform;

/** Hands out texture ids from a counter; no GL textures exist. */
public class TextureUtil {
    private static int nextId = 1;

    public static int generateTextureId() {
        return nextId++;
    }

    public static void prepareImage(int id, int width, int height) {
    }

    public static void releaseTextureId(int id) {
    }
}
