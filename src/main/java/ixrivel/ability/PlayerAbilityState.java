/*
 * Base for per-player ability state, holding the player's UUID fixed at construction.
 */
package ixrivel.ability;

import java.util.UUID;

public abstract class PlayerAbilityState {
    private final UUID playerId;

    protected PlayerAbilityState(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID playerId() {
        return playerId;
    }
}
