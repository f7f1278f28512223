// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity;

/** Limb swing: the stand-in never walks an entity, so both stay 0. */
public class WalkAnimationState {
    private float speed;
    private float position;

    /** position(partialTick). */
    public float m_267590_(float partialTick) {
        return this.position;
    }

    /** speed(partialTick). */
    public float m_267711_(float partialTick) {
        return this.speed;
    }
}
