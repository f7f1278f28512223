// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.blaze3d.shaders;

/** A shader uniform; setting it does nothing. */
public class AbstractUniform {
    public void m_7971_(float x, float y) {
    }

    public void m_5805_(float x, float y, float z, float w) {
    }
}
