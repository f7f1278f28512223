/*
 * Mutable record of one telekinetic hold, linking an owner to a target and tracking hold points,
 * look and throw vectors and age against a fixed maximum hold time.
 */
package ixrivel.ability.gravity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public final class TelekinesisSession {
    public final UUID ownerId;
    public final UUID targetId;
    public final int maxHoldTicks;
    public int ageTicks;
    public Vec3 currentHoldPoint;
    public Vec3 previousHoldPoint;
    public Vec3 smoothedHoldVelocity = Vec3.f_82478_;
    public Vec3 lastOwnerLook = Vec3.f_82478_;
    public Vec3 lastThrowDirection = Vec3.f_82478_;
    public boolean active = true;
    public boolean released;
    public final long startedAtTick;

    public TelekinesisSession(UUID ownerId, UUID targetId, int maxHoldTicks, Vec3 holdPoint, Vec3 initialLook, long startedAtTick) {
        this.ownerId = ownerId;
        this.targetId = targetId;
        this.maxHoldTicks = maxHoldTicks;
        this.currentHoldPoint = holdPoint;
        // Both hold points start equal, so their difference is zero until currentHoldPoint is
        // moved; lastOwnerLook takes the given look rather than its Vec3.f_82478_ default.
        this.previousHoldPoint = holdPoint;
        this.lastOwnerLook = initialLook;
        this.startedAtTick = startedAtTick;
    }
}
