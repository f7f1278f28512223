// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
    }

    /** getVertices */
    public int[] m_111303_() {
        return vertices;
    }

    /** isTinted */
    public boolean m_111304_() {
        return tintIndex != -1;
    }

    /** getTintIndex */
    public int m_111305_() {
        return tintIndex;
    }

    /** getDirection */
    public Direction m_111306_() {
        return direction;
    }

    /** getSprite */
    public TextureAtlasSprite m_173410_() {
        return sprite;
    }
}
