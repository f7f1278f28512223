/*
 * Holds one player's Astral Eye timers and flags. Fields ending in Until are absolute game ticks,
 * and zero in the two duration timers means not running. The was* fields keep movement settings
 * captured when projection begins and restored when it ends.
 */
package ixrivel.ability.astral;

import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

import net.minecraft.world.phys.Vec3;

public final class AstralEyeState extends PlayerAbilityState {
    public long activeCooldownUntil;
    public long ultimateCooldownUntil;
    public long activeScoutUntil;
    public long overwatchUntil;
    public boolean ultimateHolding;
    public boolean holdActivated;
    public long holdStartedAt;
    public long passivePulseCooldownUntil;
    public long lastRevealSyncTick;
    public Vec3 lockedBodyPos;
    public float lockedYaw;
    public float lockedPitch;
    public boolean projectionRestoreCaptured;
    public boolean wasMayfly;
    public boolean wasFlying;
    public float wasFlyingSpeed;
    public boolean wasNoGravity;
    public boolean wasNoPhysics;

    public AstralEyeState(UUID playerId) {
        super(playerId);
    }
}
