// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.blaze3d.platform;

/** Lighting setup calls do nothing. */
public class Lighting {
    public static void m_84931_() {
    }
}
