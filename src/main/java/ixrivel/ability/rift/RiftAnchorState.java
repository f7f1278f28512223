/*
 * Holds one player's mutable rift-ability data: a saved anchor (dimension, position, facing,
 * timestamps, validity and manual flag), two cooldown deadlines, and an in-progress recall cast
 * with its tick count and start position. Callers read and write the public fields directly.
 * clearRecall and clearAnchor reset separate groups, so clearing one leaves the other and both
 * cooldowns untouched.
 */
package ixrivel.ability.rift;

import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class RiftAnchorState extends PlayerAbilityState {
    public ResourceKey<Level> dimension;
    public Vec3 anchorPos = Vec3.f_82478_;
    public float yaw;
    public float pitch;
    public long anchorSavedAt;
    public long lastVisualSyncAt;
    public boolean anchorValid;
    public boolean manualAnchor;
    public long activeCooldownUntil;
    public long ultimateCooldownUntil;
    public boolean recallCasting;
    public int recallCastTicks;
    public Vec3 recallStartPos = Vec3.f_82478_;

    public RiftAnchorState(UUID playerId) {
        super(playerId);
    }

    public void clearRecall() {
        recallCasting = false;
        recallCastTicks = 0;
        recallStartPos = Vec3.f_82478_;
    }

    public void clearAnchor() {
        dimension = null;
        anchorPos = Vec3.f_82478_;
        yaw = 0;
        pitch = 0;
        anchorSavedAt = 0L;
        lastVisualSyncAt = 0L;
        anchorValid = false;
        manualAnchor = false;
    }
}
