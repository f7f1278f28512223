// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** A square border around (centerX, centerZ); every position is inside unless a test shrinks it. */
public class WorldBorder {
    /** Host: the border square. */
    public double centerX;
    public double centerZ;
    public double size = 5.9999968E7D;

    public double m_61955_() {
        return this.centerX - this.size / 2.0D;
    }

    public double m_61956_() {
        return this.centerZ - this.size / 2.0D;
    }

    public double m_61957_() {
        return this.centerX + this.size / 2.0D;
    }

    public double m_61958_() {
        return this.centerZ + this.size / 2.0D;
    }

    /** isWithinBounds(BlockPos). */
    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > m_61955_() && pos.m_123341_() < m_61957_() && pos.m_123343_() + 1 > m_61956_() && pos.m_123343_() < m_61958_();
    }

    /** isWithinBounds(AABB). */
    public boolean m_61935_(AABB box) {
        return box.f_82291_ > m_61955_() && box.f_82288_ < m_61957_() && box.f_82293_ > m_61956_() && box.f_82290_ < m_61958_();
    }
}
