// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Never starts (no AI). */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
