// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** Every box is visible: the stand-in does not cull. */
public class Frustum {
    /** isVisible */
    public boolean m_113029_(AABB box) {
        return true;
    }
}
