/*
 * Tracks two independent cooldown deadlines, active and ultimate, as absolute game times. Each is
 * ready once the given time reaches its deadline; fields start at 0, so both begin ready.
 * Remaining time is clamped at zero: with a deadline of 100, time 40 leaves 60 and time 120 leaves
 * 0.
 */
package ixrivel.ability;

public final class AbilityCooldowns {
    private long activeCooldownUntil;
    private long ultimateCooldownUntil;

    public boolean isActiveReady(long gameTime) {
        return gameTime >= activeCooldownUntil;
    }

    public boolean isUltimateReady(long gameTime) {
        return gameTime >= ultimateCooldownUntil;
    }

    public long activeRemaining(long gameTime) {
        return Math.max(0L, activeCooldownUntil - gameTime);
    }

    public long ultimateRemaining(long gameTime) {
        return Math.max(0L, ultimateCooldownUntil - gameTime);
    }

    public void setActiveCooldownUntil(long activeCooldownUntil) {
        this.activeCooldownUntil = activeCooldownUntil;
    }

    public void setUltimateCooldownUntil(long ultimateCooldownUntil) {
        this.ultimateCooldownUntil = ultimateCooldownUntil;
    }
}
