/*
 * Per-player state for the blood compass ability: two cooldown values, a marked target with its
 * expiry, blood hunt timing and speed flag, and a passive target with its heartbeat time. Each
 * clear method resets one group to null, false or zero, leaving the cooldowns untouched.
 */
package ixrivel.ability.blood;

import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

public final class BloodCompassState extends PlayerAbilityState {

    public long activeCooldownUntil;
    public long ultimateCooldownUntil;
    public UUID markedTarget;
    public long markedUntil;
    public boolean bloodHuntActive;
    public long bloodHuntEndsAt;
    public long nextHuntPulseAt;
    public boolean bloodHuntSpeedApplied;
    public UUID passiveTarget;
    public long nextPassiveHeartbeatAt;

    public BloodCompassState(UUID owner) {
        super(owner);
    }

    public void clearMark() {
        this.markedTarget = null;
        this.markedUntil = 0L;
    }

    public void clearHunt() {
        this.bloodHuntActive = false;
        this.bloodHuntEndsAt = 0L;
        this.nextHuntPulseAt = 0L;
        this.bloodHuntSpeedApplied = false;
    }

    public void clearPassiveSense() {
        this.passiveTarget = null;
        this.nextPassiveHeartbeatAt = 0L;
    }
}
