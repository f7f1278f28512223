// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite; the stand-in gives every sprite the whole atlas, UV 0..1. */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    /** getU0 */
    public float m_118409_() {
        return 0.0F;
    }

    /** getU1 */
    public float m_118410_() {
        return 1.0F;
    }

    /** getV0 */
    public float m_118411_() {
        return 0.0F;
    }

    /** getV1 */
    public float m_118412_() {
        return 1.0F;
    }

    /** getU: u in 0..16 across the sprite */
    public float m_118367_(double u) {
        return m_118409_() + (m_118410_() - m_118409_()) * (float) u / 16.0F;
    }

    /** getV: v in 0..16 across the sprite */
    public float m_118393_(double v) {
        return m_118411_() + (m_118412_() - m_118411_()) * (float) v / 16.0F;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
