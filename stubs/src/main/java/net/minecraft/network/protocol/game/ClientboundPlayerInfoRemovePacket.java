// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

/** Recorded only: the UUIDs removed from the player list. */
public class ClientboundPlayerInfoRemovePacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final List<UUID> profileIds;

    public ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) {
        this.profileIds = List.copyOf(profileIds);
    }

    @Override
    public String toString() {
        return "PlayerInfoRemove{" + this.profileIds + "}";
    }
}
