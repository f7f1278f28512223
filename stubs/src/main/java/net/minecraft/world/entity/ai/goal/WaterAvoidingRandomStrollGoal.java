// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Never starts: the stand-in has no path finding. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
