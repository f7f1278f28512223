// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol.game;

import java.util.Arrays;

/** Recorded only: the ids of the entities removed. */
public class ClientboundRemoveEntitiesPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final int[] entityIds;

    public ClientboundRemoveEntitiesPacket(int... entityIds) {
        this.entityIds = entityIds.clone();
    }

    @Override
    public String toString() {
        return "RemoveEntities" + Arrays.toString(this.entityIds);
    }
}
