/*
 * Holds the three game-time deadlines that NullCrownAbility checks for the pulse, the ultimate and
 * the passive scan.
 */
package ixrivel.ability.nullcrown;

import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

public final class NullCrownState extends PlayerAbilityState {
    public long activeCooldownUntil;
    public long ultimateCooldownUntil;
    public long passivePulseCooldownUntil;

    public NullCrownState(UUID ownerId) {
        super(ownerId);
    }
}
