/*
 * Holds one player's causality-shard data as plain public fields with no logic of its own:
 * cooldown deadlines for passive, active, tap-ultimate and ultimate use, a deque of rewind
 * snapshots with the time of the last one, the rupture target and its end, and the held-ultimate
 * and world-stop charge and active timings.
 */
package ixrivel.ability.causality;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CausalityShardState extends PlayerAbilityState {
    public long passiveCooldownUntil;
    public long lastRewindSnapshotAt;
    public final Deque<RewindSnapshot> rewindSnapshots = new ArrayDeque<>();

    public long activeCooldownUntil;
    public UUID activeRuptureTarget;
    public long activeRuptureEndsAt;

    public long tapUltimateCooldownUntil;
    public long ultimateCooldownUntil;
    public boolean ultimateHeld;
    public long ultimateHeldSince;

    public boolean worldStopCharging;
    public long worldStopChargeStartedAt;
    public long worldStopActiveUntil;

    public CausalityShardState(UUID playerId) {
        super(playerId);
    }

    /**
     * Immutable capture of the player's dimension, position, motion, rotation, health, fire ticks
     * and fall distance, stamped with the gameTime it was taken at.
     */
    public record RewindSnapshot(
            ResourceKey<Level> dimension,
            Vec3 position,
            Vec3 deltaMovement,
            float yRot,
            float xRot,
            float health,
            int remainingFireTicks,
            float fallDistance,
            long gameTime
    ) {
    }
}
