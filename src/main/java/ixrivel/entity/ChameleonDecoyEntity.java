/*
 * A decoy entity that shows a block state plus copies of the hand and armor stacks it was given,
 * wanders around an origin point on the server, and removes itself when hit, when its lifetime
 * ends, or when its owner is no longer a living, non-m_5833_ player in the same level. Synced data
 * entries carry the block, owner, crouch flag, copied stacks and the last real movement delta to
 * clients. The server branch of the update runs updateBehavior, eases speed, steers toward
 * targetWaypoint, probes each step through tryStep and findStandingPosition, then moves. The
 * client branch only eases toward positions handed to m_6453_. The counters shared by those
 * methods are all written to and read back from the tag.
 */
package ixrivel.entity;

import java.util.Optional;
import java.util.UUID;

import ixrivel.config.IxriVelConfig;
import ixrivel.extension.ChameleonDecoyMotion;
import ixrivel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public final class ChameleonDecoyEntity extends Entity {
    /**
     * Each accessor below gets its default in m_8097_ and is read on both sides through the
     * getters, so server-side writes reach the client.
     */
    private static final EntityDataAccessor<Integer> DATA_BLOCK_STATE_ID =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> DATA_FAKE_CROUCHING =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<ItemStack> DATA_MAIN_HAND =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> DATA_OFF_HAND =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> DATA_HEAD =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> DATA_CHEST =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> DATA_LEGS =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> DATA_FEET =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Float> DATA_MOTION_X =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MOTION_Y =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MOTION_Z =
            SynchedEntityData.m_135353_(ChameleonDecoyEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Fallback owner id used by getOwnerUuid when the synced entry is empty. The two-argument
     * constructor leaves it null, and m_7380_ saves it only when it is non-null.
     */
    private UUID ownerUuid;
    /**
     * Kept as a unit horizontal vector by routing every assignment except the tag load through
     * horizontalDirection.
     */
    private Vec3 movementDirection = Vec3.f_82478_;
    /**
     * Centre of the wander area. pickWaypoint clamps waypoints around it, and the update pulls the
     * decoy back once it strays past maxOriginDistanceSquared.
     */
    private Vec3 originPosition = Vec3.f_82478_;
    /**
     * Its Y is always copied from originPosition, so only its X and Z are used for steering.
     */
    private Vec3 targetWaypoint = Vec3.f_82478_;
    /**
     * Compared against the age counter f_19797_. When saved, it is replaced by
     * ChameleonDecoyMotion.remainingLifetime.
     */
    private int lifetimeTicks;
    /**
     * Ticks left until updateBehavior rolls a new action.
     */
    private int decisionTicks;
    private int pauseTicks;
    /**
     * While above zero, this counter halves target speed and keeps DATA_FAKE_CROUCHING true.
     */
    private int fakeCrouchTicks;
    /**
     * Set to 8 by tryStep when a step needs a hop. While it is running, computeVerticalVelocity
     * skips the on-ground snap.
     */
    private int fakeJumpTicks;
    private double verticalVelocity;
    /**
     * Eased 30% toward the target speed each tick, so starts and stops ramp up and down instead of
     * jumping.
     */
    private double currentSpeed;
    /**
     * Rerolled per behavior segment into the range 0.82 to 1.28 by randomSpeedMultiplier.
     */
    private double segmentSpeedMultiplier = 1.0;
    /**
     * Client-only interpolation state, filled by m_6453_ and consumed by the client branch of the
     * update.
     */
    private Vec3 networkTarget = Vec3.f_82478_;
    private float networkYaw;
    private float networkPitch;
    private int interpolationTicks;
    /**
     * Counts consecutive unpaused ticks without horizontal movement. At 12, the decoy turns away.
     */
    private int stuckTicks;
    /**
     * Accumulates horizontal distance, and a fake footstep sound plays each time it reaches 1.1.
     */
    private double footstepDistance;

    /**
     * Base constructor that the richer constructors chain into. It sets no owner, origin or
     * waypoint.
     */
    public ChameleonDecoyEntity(EntityType<? extends ChameleonDecoyEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
    }

    public ChameleonDecoyEntity(
            ServerLevel level,
            UUID ownerUuid,
            BlockState imitatedState,
            Vec3 direction
    ) {
        // Defaults the origin to the zero vector and every copied stack to the empty stack.
        this(level, ownerUuid, imitatedState, direction, Vec3.f_82478_, ItemStack.f_41583_, ItemStack.f_41583_);
    }

    public ChameleonDecoyEntity(
            ServerLevel level,
            UUID ownerUuid,
            BlockState imitatedState,
            Vec3 direction,
            Vec3 originPosition,
            ItemStack mainHand,
            ItemStack offHand
    ) {
        this(level, ownerUuid, imitatedState, direction, originPosition, mainHand, offHand,
                ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_);
    }

    public ChameleonDecoyEntity(
            ServerLevel level,
            UUID ownerUuid,
            BlockState imitatedState,
            Vec3 direction,
            Vec3 originPosition,
            ItemStack mainHand,
            ItemStack offHand,
            ItemStack head,
            ItemStack chest,
            ItemStack legs,
            ItemStack feet
    ) {
        // Field order matters here. movementDirection and originPosition must be set before
        // pickWaypoint, because that method reads both. Passing true with from equal to the origin
        // gives a zero direction, which horizontalDirection turns into a random bearing. The first
        // waypoint therefore lies 1.8 to 5.8 blocks from the origin in a random direction.
        this(ModEntities.CHAMELEON_DECOY.get(), level);
        this.ownerUuid = ownerUuid;
        this.movementDirection = horizontalDirection(direction);
        this.originPosition = originPosition;
        this.targetWaypoint = pickWaypoint(originPosition, this.movementDirection, true);
        this.lifetimeTicks = IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_LIFETIME_TICKS.get();
        // The first decision comes after 16 to 49 ticks, since nextInt(34) yields 0 to 33.
        this.decisionTicks = 16 + this.f_19796_.m_188503_(34);
        this.segmentSpeedMultiplier = randomSpeedMultiplier();
        setBlockState(imitatedState);
        setCopiedItems(mainHand, offHand);
        setCopiedArmor(head, chest, legs, feet);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(ownerUuid));
        // The initial yaw faces the travel direction so the decoy does not snap around on its
        // first moving tick.
        m_146922_(ChameleonDecoyMotion.facingYaw(movementDirection.f_82479_, movementDirection.f_82481_));
    }

    @Override
    protected void m_8097_() {
        // The default block entry stores a numeric state id. getBlockState and setBlockState
        // convert between that id and a BlockState.
        this.f_19804_.m_135372_(DATA_BLOCK_STATE_ID, Block.m_49956_(Blocks.f_50050_.m_49966_()));
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_FAKE_CROUCHING, false);
        this.f_19804_.m_135372_(DATA_MAIN_HAND, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_OFF_HAND, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_HEAD, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_CHEST, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_LEGS, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_FEET, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_MOTION_X, 0.0F);
        this.f_19804_.m_135372_(DATA_MOTION_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_MOTION_Z, 0.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On this branch (the level that is not cast to ServerLevel below), no AI runs; the entity
        // only smooths toward the last received network position.
        if (this.m_9236_().f_46443_) {
            if (interpolationTicks > 0) {
                // The entity moves 1/interpolationTicks of the remaining gap each tick. With 3
                // ticks left it covers a third, then half, then the rest, landing exactly on
                // networkTarget when the counter hits 0. Yaw and pitch approach their targets the
                // same way.
                this.m_146884_(this.m_20182_().m_165921_(networkTarget, 1.0D / interpolationTicks));
                this.m_146922_(this.m_146908_() + Mth.m_14177_(networkYaw - this.m_146908_()) / interpolationTicks);
                this.m_146926_(this.m_146909_() + (networkPitch - this.m_146909_()) / interpolationTicks);
                interpolationTicks--;
            }
            // Copies the server's measured delta from the synced floats so client-side code sees
            // the same movement.
            this.m_20256_(getSyncedMotion());
            return;
        }

        // Looks up the owner among the server's players. A missing, dead, m_5833_ or other-level
        // owner removes the decoy through the same call burst ends with, but without the burst
        // sounds.
        ServerPlayer owner = ((ServerLevel) this.m_9236_()).m_7654_().m_6846_().m_11259_(getOwnerUuid());
        if (owner == null || !owner.m_6084_() || owner.m_5833_() || owner.m_9236_() != this.m_9236_()) {
            m_146870_();
            return;
        }
        // Lifetime expiry goes through burst with no attacker, so it plays the same sounds as
        // being hit.
        if (this.f_19797_ >= lifetimeTicks) {
            burst(null);
            return;
        }

        updateBehavior();

        // Worked example: walk speed 0.2 with multiplier 1.1 gives a target of 0.22, or 0.11 while
        // crouching. Starting from 0, currentSpeed then runs 0.066, 0.112, 0.144 and so on.
        double targetSpeed = pauseTicks > 0 ? 0.0 : getWalkSpeed() * segmentSpeedMultiplier;
        if (fakeCrouchTicks > 0) {
            targetSpeed *= 0.5;
        }
        currentSpeed += (targetSpeed - currentSpeed) * 0.3;

        Vec3 toWaypoint = targetWaypoint.m_82546_(this.m_20182_());
        toWaypoint = new Vec3(toWaypoint.f_82479_, 0.0, toWaypoint.f_82481_);
        // 0.34 is a squared horizontal distance, so a waypoint counts as reached within about 0.58
        // blocks. When the decoy has strayed past the return radius, the new waypoint is aimed
        // back at the origin instead of ahead.
        if (toWaypoint.m_82556_() < 0.34 || distanceSqFromOrigin() > maxOriginDistanceSquared()) {
            targetWaypoint = pickWaypoint(this.m_20182_(), movementDirection, distanceSqFromOrigin() > maxOriginDistanceSquared());
            toWaypoint = new Vec3(targetWaypoint.f_82479_ - m_20185_(), 0.0, targetWaypoint.f_82481_ - m_20189_());
        }
        if (toWaypoint.m_82556_() > 1.0E-5) {
            // Turns only 24% of the way toward the waypoint each tick, so headings curve rather
            // than snap.
            movementDirection = blendDirection(movementDirection, toWaypoint.m_82541_(), 0.24);
        }

        // tryStep may rotate movementDirection and replace targetWaypoint when the straight path
        // is blocked.
        Vec3 horizontalDeltaMovement = tryStep(movementDirection.m_82490_(currentSpeed));
        double verticalDeltaMovement = computeVerticalVelocity();
        Vec3 deltaMovement = new Vec3(horizontalDeltaMovement.f_82479_, verticalDeltaMovement, horizontalDeltaMovement.f_82481_);
        Vec3 previousPosition = this.m_20182_();
        this.m_6478_(MoverType.SELF, deltaMovement);
        // The delta is measured after moving, not taken from the request, so collisions are
        // reflected in facing, stuck detection, footsteps and the synced motion.
        Vec3 actualDelta = this.m_20182_().m_82546_(previousPosition);
        // When f_19863_ is set after the move, the stored vertical velocity is cleared so a
        // cut-short hop does not resume.
        if (this.f_19863_) {
            verticalVelocity = 0.0;
        }
        this.m_20256_(actualDelta);
        syncMotionData(actualDelta);

        // Three cases are handled here. If the decoy moved, it turns toward its travel yaw by at
        // most 18 degrees per tick. If it is paused, every 12th tick it picks a glance within 22
        // degrees either side, turning at most 7 degrees. If it is unpaused and has made 12 still
        // ticks, it rotates its direction by 1.35 toward a side fixed by entity id parity, picks a
        // new waypoint and pauses for 4 ticks.
        if (actualDelta.m_165925_() > 1.0E-5) {
            stuckTicks = 0;
            turnTowardYaw(ChameleonDecoyMotion.facingYaw(actualDelta.f_82479_, actualDelta.f_82481_), 18.0F);
        } else if (pauseTicks > 0 && (this.f_19797_ % 12) == 0) {
            turnTowardYaw(this.m_146908_() + (this.f_19796_.m_188501_() - 0.5F) * 44.0F, 7.0F);
        } else if (pauseTicks == 0 && ++stuckTicks >= 12) {
            movementDirection = horizontalDirection(movementDirection.m_82524_((this.m_19879_() % 2 == 0 ? 1.0F : -1.0F) * 1.35F));
            targetWaypoint = pickWaypoint(this.m_20182_(), movementDirection, false);
            pauseTicks = 4;
            stuckTicks = 0;
        }

        footstepDistance += actualDelta.m_165924_();
        // Sounds only fire when the config allows them and the decoy is on the ground. The sound
        // type comes from the block 0.15 below the feet, at volume 0.25 and pitch 0.95 to 1.05.
        if (IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_PLAY_FAKE_FOOTSTEPS.get() && this.m_20096_() && footstepDistance >= 1.1) {
            footstepDistance = 0.0;
            BlockPos soundPos = BlockPos.m_274561_(this.m_20185_(), this.m_20186_() - 0.15, this.m_20189_());
            BlockState below = this.m_9236_().m_8055_(soundPos);
            this.m_9236_().m_5594_(null, this.m_20183_(), below.getSoundType(this.m_9236_(), soundPos, this).m_56776_(), SoundSource.PLAYERS, 0.25F, 0.95F + this.f_19796_.m_188501_() * 0.1F);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A hit is refused on the client, after removal, for NaN, infinite or non-positive
        // amounts, and when hits are disabled in config.
        if (this.m_9236_().f_46443_ || m_213877_() || !Float.isFinite(amount) || amount <= 0.0F
                || !IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_CAN_BE_HIT.get()) {
            return false;
        }

        Entity attacker = source.m_7639_();
        Entity owner = ((ServerLevel) this.m_9236_()).m_8791_(getOwnerUuid());
        // The owner itself, or anyone the owner's m_7307_ check accepts, cannot pop the decoy.
        // Sources with no attacker skip this check and do burst it.
        if (attacker != null && (attacker.m_20148_().equals(getOwnerUuid()) || owner != null && owner.m_7307_(attacker))) {
            return false;
        }

        // Only living attackers get the effects. Each effect is skipped when its configured
        // duration is zero or less, and the amplifiers are 0 and 1 respectively.
        if (attacker instanceof LivingEntity livingAttacker) {
            if (IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_BLIND_ATTACKER_TICKS.get() > 0) {
                livingAttacker.m_7292_(new MobEffectInstance(MobEffects.f_19610_,
                        IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_BLIND_ATTACKER_TICKS.get(), 0, false, true, true));
            }
            if (IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_SLOW_ATTACKER_TICKS.get() > 0) {
                livingAttacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                        IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_SLOW_ATTACKER_TICKS.get(), 1, false, true, true));
            }
        }
        burst(attacker);
        return true;
    }

    @Override
    public boolean m_6097_() {
        return !m_213877_() && IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_CAN_BE_HIT.get();
    }

    @Override
    public boolean m_6087_() {
        return m_6097_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Returns early once the decoy is removed, so a hit and a lifetime expiry in the same tick
     * play the sounds only once. Sounds play only on a ServerLevel and only when the visuals
     * config allows them.
     */
    public void burst(Entity attacker) {
        if (m_213877_()) {
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            if (IxriVelConfig.CHAMELEON_VISUALS_SHOW_SOUNDS.get()) {
                serverLevel.m_5594_(null, BlockPos.m_274446_(this.m_20182_()), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.55F, 1.55F);
                serverLevel.m_5594_(null, BlockPos.m_274446_(this.m_20182_()), SoundEvents.f_144242_, SoundSource.PLAYERS, 0.7F, 0.85F);
            }
            m_146870_();
            return;
        }
        m_146870_();
    }

    public BlockState getBlockState() {
        // Converts the synced numeric id back into a BlockState. Both client rendering and the
        // saved tag go through this method.
        return Block.m_49803_(this.f_19804_.m_135370_(DATA_BLOCK_STATE_ID));
    }

    public UUID getOwnerUuid() {
        // The synced entry wins. The field covers only the case where that entry is empty, so the
        // result is null only when both are unset.
        return this.f_19804_.m_135370_(DATA_OWNER_UUID).orElse(ownerUuid);
    }

    public boolean isFakeCrouching() {
        return this.f_19804_.m_135370_(DATA_FAKE_CROUCHING);
    }

    public ItemStack getCopiedMainHandItem() {
        return this.f_19804_.m_135370_(DATA_MAIN_HAND);
    }

    public ItemStack getCopiedOffHandItem() {
        return this.f_19804_.m_135370_(DATA_OFF_HAND);
    }

    public ItemStack getCopiedArmorItem(EquipmentSlot slot) {
        // Slots other than the four armor slots, including both hands, return the empty stack; the
        // hand items have their own getters.
        return switch (slot) {
            case HEAD -> this.f_19804_.m_135370_(DATA_HEAD);
            case CHEST -> this.f_19804_.m_135370_(DATA_CHEST);
            case LEGS -> this.f_19804_.m_135370_(DATA_LEGS);
            case FEET -> this.f_19804_.m_135370_(DATA_FEET);
            default -> ItemStack.f_41583_;
        };
    }

    public void setBlockState(BlockState blockState) {
        this.f_19804_.m_135381_(DATA_BLOCK_STATE_ID, Block.m_49956_(blockState));
    }

    /**
     * Each stack passes through m_41777_ before it is stored in the synced entry.
     */
    public void setCopiedItems(ItemStack mainHand, ItemStack offHand) {
        this.f_19804_.m_135381_(DATA_MAIN_HAND, mainHand.m_41777_());
        this.f_19804_.m_135381_(DATA_OFF_HAND, offHand.m_41777_());
    }

    public void setCopiedArmor(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
        this.f_19804_.m_135381_(DATA_HEAD, head.m_41777_());
        this.f_19804_.m_135381_(DATA_CHEST, chest.m_41777_());
        this.f_19804_.m_135381_(DATA_LEGS, legs.m_41777_());
        this.f_19804_.m_135381_(DATA_FEET, feet.m_41777_());
    }

    /**
     * Re-anchors the wander area. The entity must already be at its final position, because the
     * first waypoint is picked from m_20182_. Resetting currentSpeed to 0 makes the decoy ramp up
     * from a standstill, and the first decision comes after 8 to 29 ticks.
     */
    public void configurePlayerLikeMovement(Vec3 origin, Vec3 direction) {
        this.originPosition = origin;
        this.movementDirection = horizontalDirection(direction);
        this.targetWaypoint = pickWaypoint(this.m_20182_(), movementDirection, false);
        this.decisionTicks = 8 + this.f_19796_.m_188503_(22);
        this.segmentSpeedMultiplier = randomSpeedMultiplier();
        this.currentSpeed = 0.0;
    }

    /**
     * The crouch flag is re-synced every call, so it clears on the tick fakeCrouchTicks reaches 0.
     */
    private void updateBehavior() {
        if (pauseTicks > 0) {
            pauseTicks--;
        }
        if (fakeCrouchTicks > 0) {
            fakeCrouchTicks--;
        }
        this.f_19804_.m_135381_(DATA_FAKE_CROUCHING, fakeCrouchTicks > 0);

        decisionTicks--;
        if (decisionTicks > 0) {
            return;
        }

        // Worked probabilities: a roll below 0.20 pauses for 8 to 31 ticks, 0.20 to 0.36 crouches
        // for 12 to 39 ticks, and 0.36 to 0.58 turns by up to 0.575 either way. The remaining 42%
        // keeps the current course. A pause or crouch from an earlier segment keeps counting down,
        // so the two can overlap.
        decisionTicks = 14 + this.f_19796_.m_188503_(42);
        segmentSpeedMultiplier = randomSpeedMultiplier();
        double behaviorRoll = this.f_19796_.m_188500_();
        if (behaviorRoll < 0.20) {
            pauseTicks = 8 + this.f_19796_.m_188503_(24);
        } else if (behaviorRoll < 0.36) {
            fakeCrouchTicks = 12 + this.f_19796_.m_188503_(28);
        } else if (behaviorRoll < 0.58) {
            movementDirection = horizontalDirection(movementDirection.m_82524_((this.f_19796_.m_188501_() - 0.5F) * 1.15F));
        }
        // Every decision picks a fresh waypoint, even when the roll kept the current course.
        targetWaypoint = pickWaypoint(this.m_20182_(), movementDirection, false);
    }

    /**
     * On the ground with no hop running, the method returns a constant -0.08 to keep the decoy
     * pressed to the floor. Otherwise it returns the stored velocity and then lowers it by 0.08,
     * with a floor of -0.42.
     */
    private double computeVerticalVelocity() {
        // Worked hop: tryStep runs first in the same tick and sets the counter to 8 and velocity
        // to 0.42. This method then yields 0.42, 0.34, 0.26, 0.18, 0.10, 0.02 and -0.06 while the
        // counter drops from 7 to 1. At 0, the ground snap applies again.
        if (fakeJumpTicks > 0) {
            fakeJumpTicks--;
        }
        if (this.m_20096_() && fakeJumpTicks <= 0) {
            verticalVelocity = 0.0;
            return -0.08;
        }

        double current = verticalVelocity;
        verticalVelocity = Math.max(verticalVelocity - 0.08, -0.42);
        return current;
    }

    private Vec3 pickWaypoint(Vec3 from, Vec3 currentDirection, boolean backTowardOrigin) {
        // Worked example with a spawn radius of 3: stayRadius is 7, and the return threshold in
        // maxOriginDistanceSquared is 8. The threshold is always at least one block beyond
        // stayRadius, so a fresh waypoint never sits past it.
        double stayRadius = Math.max(6.0, IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_SPAWN_RADIUS.get() + 4.0);
        Vec3 direction;
        if (backTowardOrigin) {
            direction = new Vec3(originPosition.f_82479_ - from.f_82479_, 0.0, originPosition.f_82481_ - from.f_82481_);
        } else {
            // Jitters the current heading by up to 0.825 either way before stepping 1.8 to 5.8
            // blocks along it.
            direction = horizontalDirection(currentDirection).m_82524_((this.f_19796_.m_188501_() - 0.5F) * 1.65F);
        }
        Vec3 candidate = from.m_82549_(horizontalDirection(direction).m_82490_(1.8 + this.f_19796_.m_188500_() * 4.0));
        Vec3 offset = new Vec3(candidate.f_82479_ - originPosition.f_82479_, 0.0, candidate.f_82481_ - originPosition.f_82481_);
        // A candidate outside stayRadius is moved onto the same bearing from the origin at 58% to
        // 92% of the radius. With stayRadius 7, that puts it between about 4.06 and 6.44 blocks
        // out.
        if (offset.m_82553_() > stayRadius) {
            offset = offset.m_82541_().m_82490_(stayRadius * (0.58 + this.f_19796_.m_188500_() * 0.34));
            candidate = new Vec3(originPosition.f_82479_ + offset.f_82479_, originPosition.f_82480_, originPosition.f_82481_ + offset.f_82481_);
        }
        return new Vec3(candidate.f_82479_, originPosition.f_82480_, candidate.f_82481_);
    }

    /**
     * Always returns a unit vector on the horizontal plane. A near-zero input becomes a random
     * bearing, so callers never receive a zero vector. For example, (3, 5, 4) becomes (0.6, 0,
     * 0.8).
     */
    private Vec3 horizontalDirection(Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (horizontal.m_82556_() < 1.0E-5) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            return new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        }
        return horizontal.m_82541_();
    }

    private double maxOriginDistanceSquared() {
        // Compared against distanceSqFromOrigin, which is also squared, so no square root is
        // needed.
        double radius = Math.max(7.0, IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_SPAWN_RADIUS.get() + 5.0);
        return radius * radius;
    }

    private double distanceSqFromOrigin() {
        double dx = this.m_20185_() - originPosition.f_82479_;
        double dz = this.m_20189_() - originPosition.f_82481_;
        return dx * dx + dz * dz;
    }

    /**
     * The level is cast to ServerLevel here, so this method is only reached from the server branch
     * of the update. The result keeps the requested horizontal speed but points along the first
     * heading that passes the probes.
     */
    private Vec3 tryStep(Vec3 desiredMovement) {
        if (desiredMovement.m_165925_() < 1.0E-6) {
            return Vec3.f_82478_;
        }

        // Straight ahead first, then wider turns, starting on a side chosen by entity id.
        float preferredSide = (this.m_19879_() & 1) == 0 ? 1.0F : -1.0F;
        // The order puts straight ahead first, followed by 0.65 and then 1.3 to each side, with
        // the sign order fixed by entity id parity.
        float[] angles = new float[]{0.0F, 0.65F * preferredSide, -0.65F * preferredSide, 1.3F * preferredSide, -1.3F * preferredSide};
        for (float angle : angles) {
            Vec3 candidateDirection = movementDirection.m_82524_(angle);
            // Each heading is probed 0.65 blocks ahead, starting from the current feet height.
            Vec3 candidate = this.m_20182_().m_82549_(candidateDirection.m_82490_(0.65));
            Vec3 safePosition = findStandingPosition((ServerLevel) this.m_9236_(), candidate, this, this.m_20186_());
            if (safePosition == null || !ChameleonDecoyMotion.allowedStep(safePosition.f_82480_ - this.m_20186_())) {
                continue;
            }

            // Rising more than 0.45 counts as a hop. A hop is only allowed from the ground and
            // only when the bounding box shifted 1.05 up is free of collisions; it then starts the
            // fake jump.
            if (safePosition.f_82480_ - this.m_20186_() > 0.45) {
                if (!this.m_20096_() || !this.m_9236_().m_45756_(this, this.m_20191_().m_82386_(0.0, 1.05, 0.0))) {
                    continue;
                }
                fakeJumpTicks = 8;
                verticalVelocity = 0.42;
            }

            // A sideways heading is adopted outright, with a waypoint 2.5 blocks along it, so the
            // blend in the update does not steer back into the obstacle.
            if (angle != 0.0F) {
                movementDirection = candidateDirection;
                targetWaypoint = this.m_20182_().m_82549_(candidateDirection.m_82490_(2.5));
            }
            return candidateDirection.m_82490_(desiredMovement.m_165924_());
        }
        return Vec3.f_82478_;
    }

    /**
     * Returns null for non-finite input or when no floor passes every check. Otherwise it returns
     * the candidate X and Z at the top surface of the accepted floor.
     */
    public static Vec3 findStandingPosition(ServerLevel level, Vec3 candidate, Entity entity, double y) {
        if (!Double.isFinite(candidate.f_82479_) || !Double.isFinite(candidate.f_82481_) || !Double.isFinite(y)) {
            return null;
        }

        // Worked example: feet at y 64.0 give startY 63, the block underfoot. Floors are then
        // tried at 64, 63 and 62, highest first, so stepping up is preferred over stepping down.
        int startY = Mth.m_14107_(y - 0.01);
        for (int dy = 1; dy >= -1; dy--) {
            BlockPos floorPos = BlockPos.m_274561_(candidate.f_82479_, startY + dy, candidate.f_82481_);
            // Blocks that fail the m_46805_ or world-border checks are skipped rather than loaded.
            if (!level.m_46805_(floorPos) || !level.m_6857_().m_61937_(floorPos)) {
                continue;
            }

            BlockState floorState = level.m_8055_(floorPos);
            VoxelShape floorShape = floorState.m_60812_(level, floorPos);
            if (floorShape.m_83281_() || isUnsafeBlock(floorState)) {
                continue;
            }

            // The stand height uses the floor's shape height, so a slab at y 63 with a 0.5 top
            // gives a standY of 63.5.
            double standY = floorPos.m_123342_() + floorShape.m_83297_(Direction.Axis.Y);
            if (!ChameleonDecoyMotion.allowedStep(standY - y)) {
                continue;
            }

            // The box is 0.6 by 1.8 blocks, centred on the candidate, and starts 0.001 above the
            // floor so the floor itself does not count as a collision.
            AABB box = new AABB(
                    candidate.f_82479_ - 0.3,
                    standY + 0.001,
                    candidate.f_82481_ - 0.3,
                    candidate.f_82479_ + 0.3,
                    standY + 1.8,
                    candidate.f_82481_ + 0.3
            );
            if (!level.m_46805_(BlockPos.m_274561_(box.f_82288_, standY, box.f_82290_))
                    || !level.m_46805_(BlockPos.m_274561_(box.f_82291_, standY, box.f_82293_))
                    || !level.m_6857_().m_61935_(box)
                    || !level.m_45756_(entity, box)
                    || level.m_46855_(box)) {
                continue;
            }

            boolean unsafeSpace = false;
            // Scans every block position the body box covers, because a blocked block that has no
            // collision shape would pass the m_45756_ test.
            for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, standY, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
                if (isUnsafeBlock(level.m_8055_(pos))) {
                    unsafeSpace = true;
                    break;
                }
            }
            if (unsafeSpace) {
                continue;
            }

            return new Vec3(candidate.f_82479_, standY, candidate.f_82481_);
        }
        return null;
    }

    /**
     * Used both for the floor itself and for every block inside the body box. States that fail the
     * first check, or match any of the listed blocks, disqualify a standing spot.
     */
    private static boolean isUnsafeBlock(BlockState state) {
        return !state.m_60819_().m_76178_()
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_49991_)
                || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50128_)
                || state.m_60713_(Blocks.f_50685_)
                || state.m_60713_(Blocks.f_152499_)
                || state.m_60713_(Blocks.f_50683_)
                || state.m_60713_(Blocks.f_50684_);
    }

    /**
     * Only stores the target. The client branch of the update then moves toward it over the step
     * count that ChameleonDecoyMotion.interpolationSteps derives from the requested steps and
     * squared distance. A count of 0 snaps the position and rotation immediately.
     */
    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        networkTarget = new Vec3(x, y, z);
        networkYaw = yaw;
        networkPitch = pitch;
        interpolationTicks = ChameleonDecoyMotion.interpolationSteps(steps, this.m_20182_().m_82557_(networkTarget));
        if (interpolationTicks == 0) {
            this.m_146884_(networkTarget);
            this.m_146922_(yaw);
            this.m_146926_(pitch);
        }
    }

    private double getWalkSpeed() {
        return ChameleonDecoyMotion.walkSpeed(IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_MOVE_SPEED.get());
    }

    private double randomSpeedMultiplier() {
        // Yields a value from 0.82 up to, but not including, 1.28.
        return 0.82 + this.f_19796_.m_188500_() * 0.46;
    }

    /**
     * Worked example: blending (1, 0, 0) toward (0, 0, 1) at weight 0.24 gives (0.76, 0, 0.24).
     * Normalising that gives about (0.954, 0, 0.301).
     */
    private Vec3 blendDirection(Vec3 current, Vec3 target, double targetWeight) {
        return horizontalDirection(current.m_82490_(1.0 - targetWeight).m_82549_(target.m_82490_(targetWeight)));
    }

    private void turnTowardYaw(float targetYaw, float maxDegrees) {
        // Moves yaw toward the target by no more than maxDegrees per call, so every turn in the
        // update is rate-limited.
        this.m_146922_(Mth.m_14148_(this.m_146908_(), targetYaw, maxDegrees));
    }

    private void syncMotionData(Vec3 motion) {
        // The values are narrowed to float because the synced entries are Float.
        this.f_19804_.m_135381_(DATA_MOTION_X, (float) motion.f_82479_);
        this.f_19804_.m_135381_(DATA_MOTION_Y, (float) motion.f_82480_);
        this.f_19804_.m_135381_(DATA_MOTION_Z, (float) motion.f_82481_);
    }

    private Vec3 getSyncedMotion() {
        return new Vec3(this.f_19804_.m_135370_(DATA_MOTION_X), this.f_19804_.m_135370_(DATA_MOTION_Y), this.f_19804_.m_135370_(DATA_MOTION_Z));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
            this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(ownerUuid));
        }
        setBlockState(Block.m_49803_(tag.m_128451_("BlockStateId")));
        // The saved value is what remainingLifetime returned at save time, clamped here so it
        // cannot go negative.
        lifetimeTicks = Math.max(0, tag.m_128451_("LifetimeTicks"));
        movementDirection = new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ"));
        originPosition = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ"));
        targetWaypoint = new Vec3(tag.m_128459_("WaypointX"), tag.m_128459_("WaypointY"), tag.m_128459_("WaypointZ"));
        decisionTicks = tag.m_128451_("DecisionTicks");
        pauseTicks = tag.m_128451_("PauseTicks");
        fakeCrouchTicks = tag.m_128451_("FakeCrouchTicks");
        fakeJumpTicks = tag.m_128451_("FakeJumpTicks");
        verticalVelocity = tag.m_128459_("VerticalVelocity");
        currentSpeed = tag.m_128459_("CurrentSpeed");
        segmentSpeedMultiplier = tag.m_128441_("SegmentSpeedMultiplier") ? tag.m_128459_("SegmentSpeedMultiplier") : 1.0;
        if (tag.m_128441_("MainHand")) {
            this.f_19804_.m_135381_(DATA_MAIN_HAND, ItemStack.m_41712_(tag.m_128469_("MainHand")));
        }
        if (tag.m_128441_("OffHand")) {
            this.f_19804_.m_135381_(DATA_OFF_HAND, ItemStack.m_41712_(tag.m_128469_("OffHand")));
        }
        if (tag.m_128441_("Head")) {
            this.f_19804_.m_135381_(DATA_HEAD, ItemStack.m_41712_(tag.m_128469_("Head")));
        }
        if (tag.m_128441_("Chest")) {
            this.f_19804_.m_135381_(DATA_CHEST, ItemStack.m_41712_(tag.m_128469_("Chest")));
        }
        if (tag.m_128441_("Legs")) {
            this.f_19804_.m_135381_(DATA_LEGS, ItemStack.m_41712_(tag.m_128469_("Legs")));
        }
        if (tag.m_128441_("Feet")) {
            this.f_19804_.m_135381_(DATA_FEET, ItemStack.m_41712_(tag.m_128469_("Feet")));
        }
        this.f_19804_.m_135381_(DATA_FAKE_CROUCHING, fakeCrouchTicks > 0);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the field is written, so an owner known solely through the synced entry is not
        // saved.
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        tag.m_128405_("BlockStateId", Block.m_49956_(getBlockState()));
        // Stores a remaining lifetime derived from the age counter, not the raw limit.
        tag.m_128405_("LifetimeTicks", ChameleonDecoyMotion.remainingLifetime(lifetimeTicks, this.f_19797_));
        tag.m_128347_("DirX", movementDirection.f_82479_);
        tag.m_128347_("DirY", movementDirection.f_82480_);
        tag.m_128347_("DirZ", movementDirection.f_82481_);
        tag.m_128347_("OriginX", originPosition.f_82479_);
        tag.m_128347_("OriginY", originPosition.f_82480_);
        tag.m_128347_("OriginZ", originPosition.f_82481_);
        tag.m_128347_("WaypointX", targetWaypoint.f_82479_);
        tag.m_128347_("WaypointY", targetWaypoint.f_82480_);
        tag.m_128347_("WaypointZ", targetWaypoint.f_82481_);
        tag.m_128405_("DecisionTicks", decisionTicks);
        tag.m_128405_("PauseTicks", pauseTicks);
        tag.m_128405_("FakeCrouchTicks", fakeCrouchTicks);
        tag.m_128405_("FakeJumpTicks", fakeJumpTicks);
        tag.m_128347_("VerticalVelocity", verticalVelocity);
        tag.m_128347_("CurrentSpeed", currentSpeed);
        tag.m_128347_("SegmentSpeedMultiplier", segmentSpeedMultiplier);
        // Empty stacks are omitted, and m_7378_ then leaves those entries at their empty defaults.
        if (!getCopiedMainHandItem().m_41619_()) {
            tag.m_128365_("MainHand", getCopiedMainHandItem().m_41739_(new CompoundTag()));
        }
        if (!getCopiedOffHandItem().m_41619_()) {
            tag.m_128365_("OffHand", getCopiedOffHandItem().m_41739_(new CompoundTag()));
        }
        putArmorTag(tag, "Head", getCopiedArmorItem(EquipmentSlot.HEAD));
        putArmorTag(tag, "Chest", getCopiedArmorItem(EquipmentSlot.CHEST));
        putArmorTag(tag, "Legs", getCopiedArmorItem(EquipmentSlot.LEGS));
        putArmorTag(tag, "Feet", getCopiedArmorItem(EquipmentSlot.FEET));
    }

    /**
     * Follows the same empty-stack skip as the two hand items above.
     */
    private static void putArmorTag(CompoundTag tag, String key, ItemStack stack) {
        if (!stack.m_41619_()) {
            tag.m_128365_(key, stack.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // NetworkHooks builds the spawn packet for this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
