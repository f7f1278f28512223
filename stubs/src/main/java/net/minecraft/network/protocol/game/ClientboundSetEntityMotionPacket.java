// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Recorded only: the entity's id and velocity when the packet was made. */
public class ClientboundSetEntityMotionPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final int entityId;
    public final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.entityId = entity.m_19879_();
        this.motion = entity.m_20184_();
    }

    @Override
    public String toString() {
        return "SetEntityMotion{id=" + this.entityId + ", motion=" + this.motion + "}";
    }
}
