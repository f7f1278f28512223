// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Recorded only: the player's id, UUID and position when the packet was made. */
public class ClientboundAddPlayerPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final int entityId;
    public final UUID playerId;
    public final Vec3 position;

    public ClientboundAddPlayerPacket(Player player) {
        this.entityId = player.m_19879_();
        this.playerId = player.m_20148_();
        this.position = player.m_20182_();
    }

    @Override
    public String toString() {
        return "AddPlayer{id=" + this.entityId + ", uuid=" + this.playerId + ", pos=" + this.position + "}";
    }
}
