/*
 * Tracks which entity id stands for each player's held materializer block, in two maps kept as
 * inverses so lookups work from either side. Sync packets replace a player's entry, and clear
 * empties both.
 */
package ixrivel.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.network.packet.MaterializerHeldBlockSyncPacket;

import net.minecraft.client.Minecraft;

public final class MaterializerHeldBlockClientState {
    private static final Map<Integer, UUID> OWNER_BY_ENTITY = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> ENTITY_BY_OWNER = new ConcurrentHashMap<>();

    private MaterializerHeldBlockClientState() {
    }

    public static void handle(MaterializerHeldBlockSyncPacket packet) {
        // The old entry is removed first so a player never maps to two entities; a packet with no
        // block or a negative entity id leaves the player unmapped.
        Integer previous = ENTITY_BY_OWNER.remove(packet.playerId);
        if (previous != null) {
            OWNER_BY_ENTITY.remove(previous);
        }

        if (!packet.hasBlock || packet.entityId < 0) {
            return;
        }

        ENTITY_BY_OWNER.put(packet.playerId, packet.entityId);
        OWNER_BY_ENTITY.put(packet.entityId, packet.playerId);
    }

    public static UUID ownerFor(int entityId) {
        return OWNER_BY_ENTITY.get(entityId);
    }

    public static boolean isHolding(UUID playerId) {
        // A null id returns false instead of being looked up, since ConcurrentHashMap rejects null
        // keys.
        return playerId != null && ENTITY_BY_OWNER.containsKey(playerId);
    }

    public static boolean isLocalPlayerHolding() {
        return Minecraft.m_91087_().f_91074_ != null
                && isHolding(Minecraft.m_91087_().f_91074_.m_20148_());
    }

    public static void clear() {
        OWNER_BY_ENTITY.clear();
        ENTITY_BY_OWNER.clear();
    }
}
