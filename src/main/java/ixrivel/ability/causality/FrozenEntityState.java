/*
 * Snapshots one entity's position, motion, rotations, tick count and movement flags, then holds it
 * to that snapshot. capture builds the record once; freezeTick rewrites the pose and flags on each
 * call, so it holds the entity only while it is called again every tick, and server players take a
 * separate path. restore gives back the captured flags and motion but leaves the position wherever
 * the freeze held it.
 */
package ixrivel.ability.causality;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class FrozenEntityState {
    final int entityId;
    final UUID uuid;
    final ResourceKey<Level> dimension;
    final Vec3 frozenPos;
    final Vec3 frozenDeltaMovement;
    final float yRot;
    final float xRot;
    final float yHeadRot;
    final float yBodyRot;
    final boolean wasNoGravity;
    final boolean wasNoAi;
    final boolean wasSprinting;
    final boolean wasOnGround;
    final int frozenTickCount;

    /**
     * Non-living entities have no separate head or body rotation, so both fall back to the
     * captured yaw; wasNoAi is false for anything that is not a Mob.
     */
    private FrozenEntityState(Entity entity) {
        this.entityId = entity.m_19879_();
        this.uuid = entity.m_20148_();
        this.dimension = entity.m_9236_().m_46472_();
        this.frozenPos = entity.m_20182_();
        this.frozenDeltaMovement = entity.m_20184_();
        this.yRot = entity.m_146908_();
        this.xRot = entity.m_146909_();
        this.yHeadRot = entity instanceof LivingEntity livingHead ? livingHead.m_6080_() : entity.m_146908_();
        this.yBodyRot = entity instanceof LivingEntity livingBody ? livingBody.f_20883_ : entity.m_146908_();
        this.wasNoGravity = entity.m_20068_();
        this.wasNoAi = entity instanceof Mob mob && mob.m_21525_();
        this.wasSprinting = entity.m_20142_();
        this.wasOnGround = entity.m_20096_();
        this.frozenTickCount = entity.f_19797_;
    }

    static FrozenEntityState capture(Entity entity) {
        return new FrozenEntityState(entity);
    }

    /**
     * Each call passes true to the setter that restore later feeds wasNoGravity, replaces the
     * motion and moves the entity back onto frozenPos with the captured rotations, so any drift
     * since the previous call is undone.
     */
    void freezeTick(Entity entity) {
        entity.m_20242_(true);
        entity.m_20256_(Vec3.f_82478_);
        entity.m_7678_(this.frozenPos.f_82479_, this.frozenPos.f_82480_, this.frozenPos.f_82481_, this.yRot, this.xRot);
        entity.m_146922_(this.yRot);
        entity.m_146926_(this.xRot);
        entity.m_6853_(this.wasOnGround);
        // Resets the field captured as frozenTickCount, so it reads the capture value again on
        // every frozen tick.
        entity.f_19797_ = this.frozenTickCount;
        entity.f_19812_ = true;
        // Server players return early after their own path, so the Mob and LivingEntity steps
        // below never run for them; freezeServerPlayer repeats the head and body rotation writes
        // itself.
        if (entity instanceof ServerPlayer player) {
            freezeServerPlayer(player);
            return;
        }
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
            mob.m_21561_(false);
        }
        if (entity instanceof LivingEntity living) {
            living.f_20883_ = this.yBodyRot;
            living.f_20884_ = this.yBodyRot;
            living.m_5616_(this.yHeadRot);
            living.f_20886_ = this.yHeadRot;
            living.f_19789_ = 0.0F;
            living.m_5810_();
        }
    }

    /**
     * Restores the captured flags plus the pre-freeze motion, so the entity resumes with the
     * velocity it had when captured; a mob whose wasNoAi was already set keeps it set.
     */
    void restore(Entity entity) {
        entity.m_20242_(this.wasNoGravity);
        entity.m_6858_(this.wasSprinting);
        if (entity instanceof Mob mob) {
            mob.m_21557_(this.wasNoAi);
        }
        if (entity instanceof LivingEntity living) {
            living.f_20883_ = this.yBodyRot;
            living.m_5616_(this.yHeadRot);
            living.f_19789_ = 0.0F;
        }
        entity.m_20256_(this.frozenDeltaMovement);
        entity.m_6853_(this.wasOnGround);
        entity.f_19812_ = true;
    }

/**
 * Moves the player through player.f_8906_ instead of the entity-level call used for other
 * entities, then clears motion and applies the captured head and body yaw.
 */
private void freezeServerPlayer(ServerPlayer player) {
        player.f_8906_.m_9774_(this.frozenPos.f_82479_, this.frozenPos.f_82480_, this.frozenPos.f_82481_, this.yRot, this.xRot);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        player.m_6858_(false);
        player.m_20260_(false);
        player.m_5810_();
        player.m_5616_(this.yHeadRot);
        player.f_20886_ = this.yHeadRot;
        player.f_20883_ = this.yBodyRot;
        player.f_20884_ = this.yBodyRot;
    }
}
