// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** Host: the plain (not advanced) flag. */
    TooltipFlag NORMAL = () -> false;

    boolean m_7050_();
}
