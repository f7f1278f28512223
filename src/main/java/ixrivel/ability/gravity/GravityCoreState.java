/*
 * Per-player Gravity Core state that adds two cooldown end times, one for the active ability and
 * one for the ultimate.
 */
package ixrivel.ability.gravity;

import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

public final class GravityCoreState extends PlayerAbilityState {
    public long activeCooldownUntil;
    public long ultimateCooldownUntil;

    public GravityCoreState(UUID playerId) {
        super(playerId);
    }
}
