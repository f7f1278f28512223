// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    /** canUse. */
    public abstract boolean m_8036_();

    /** canContinueToUse. */
    public boolean m_8045_() {
        return m_8036_();
    }
}
