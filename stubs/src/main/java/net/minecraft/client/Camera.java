// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: at the camera entity's eyes, turned as the entity looks (4 blocks back when detached). */
public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** Host: places the camera for a frame. */
    public void setup(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        float yaw = entity.m_146908_() + (mirrored ? 180.0F : 0.0F);
        float pitch = mirrored ? -entity.m_146909_() : entity.m_146909_();
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch),
                0.0F);
        forwards.set(0.0F, 0.0F, 1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
        Vec3 eyes = entity.m_20299_(partialTick);
        position = detached
                ? new Vec3(eyes.f_82479_ - forwards.x() * 4.0D, eyes.f_82480_ - forwards.y() * 4.0D,
                        eyes.f_82481_ - forwards.z() * 4.0D)
                : eyes;
    }

    /** getPosition */
    public final Vec3 m_90583_() {
        return position;
    }

    /** getUpVector */
    public Vector3f m_253028_() {
        return up;
    }

    /** getLeftVector */
    public Vector3f m_252775_() {
        return left;
    }
}
