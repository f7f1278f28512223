/*
 * Mutable record of one player's world stop in one dimension: charge start, stop start and end
 * ticks, phase flags that begin at charging, and per-entity frozen states and queued damage keyed
 * by UUID in insertion order.
 */
package ixrivel.ability.causality;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

final class WorldStopSession {
    final UUID ownerId;
    final ResourceKey<Level> dimension;
    final long chargeStartTick;
    long stopStartTick;
    long stopEndTick;
    boolean charging = true;
    boolean active;
    boolean finished;
    final Map<UUID, FrozenEntityState> frozenStates = new LinkedHashMap<>();
    final Map<UUID, Float> queuedDamage = new LinkedHashMap<>();

    WorldStopSession(UUID ownerId, ResourceKey<Level> dimension, long chargeStartTick) {
        this.ownerId = ownerId;
        this.dimension = dimension;
        this.chargeStartTick = chargeStartTick;
    }
}
