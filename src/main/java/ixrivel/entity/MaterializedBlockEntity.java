/*
 * Keeps a block state in the world as an entity with two synced modes: held, where it floats in
 * front of its owner's gaze, and thrown, where it flies until it strikes something and bursts. The
 * server tick reads the mode and calls tickHeld or tickThrown; throwFrom moves a held block into
 * thrown mode. Thrown flight sweeps each tick's velocity against blocks and entities and calls
 * detonate on the nearer hit, or when the tick limit runs out. Block state, mode and the
 * gaze-flight flag are synced data, so the client can replay thrown motion and draw the block;
 * owner and thrown tick count exist only on the server and are saved with the rest.
 */
package ixrivel.entity;

import java.util.List;
import java.util.UUID;

import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.damage.ModDamageTypes;
import ixrivel.extension.GazeCollisionMath;
import ixrivel.extension.GazeTelekinesis;
import ixrivel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class MaterializedBlockEntity extends Entity {
    /**
     * Values kept in DATA_MODE; any other value makes the server tick skip both the held and
     * thrown logic.
     */
    public static final int MODE_HELD = 0;
    public static final int MODE_THROWN = 1;
    /**
     * Vertical gap between the entity position and the visual centre of the block: ray casts add
     * it, and computed centre points subtract it before they become positions. The renderer lifts
     * the model by the same amount.
     */
    public static final double VISUAL_CENTER_Y = 0.35D;
    /**
     * Thrown flight detonates once thrownTicks passes this value, that is on the 121st server tick
     * after the throw.
     */
    private static final int MAX_THROWN_TICKS = 120;
    /**
     * The block state is synced as its numeric id, converted through Block on each get and set.
     */
    private static final EntityDataAccessor<Integer> DATA_BLOCK_STATE_ID = SynchedEntityData.m_135353_(MaterializedBlockEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MODE = SynchedEntityData.m_135353_(MaterializedBlockEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_GAZE_FLIGHT = SynchedEntityData.m_135353_(MaterializedBlockEntity.class, EntityDataSerializers.f_135035_);
    private static final DustParticleOptions MATTER_DUST = new DustParticleOptions(new Vector3f(0.25F, 0.9F, 1.0F), 0.9F);
    /**
     * Null when loaded without an Owner tag; the held tick then discards the entity.
     */
    private UUID ownerUuid;
    private int thrownTicks;

    /**
     * Constructor used when the entity type builds the entity; throwFrom clears the flag set here
     * when the block is thrown.
     */
    public MaterializedBlockEntity(EntityType<? extends MaterializedBlockEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    /**
     * Server-side creation for a player: records the owner and the carried state and starts in
     * held mode.
     */
    public MaterializedBlockEntity(ServerLevel level, ServerPlayer player, BlockState state) {
        this(ModEntities.MATERIALIZED_BLOCK.get(), level);
        this.ownerUuid = player.m_20148_();
        this.setBlockState(state);
        this.setMode(MODE_HELD);
        this.m_20242_(true);
    }

    /**
     * Casts a ray from the eye along the gaze for the configured distance. On a block hit it stops
     * 0.65 short of the hit, but never closer than 0.15: with distance 3 and a wall 2 away the
     * point lies 1.35 out, and with a wall 0.5 away it lies 0.15 out. The result is lowered by
     * VISUAL_CENTER_Y so the block's centre, not its base, sits on the gaze line.
     */
    public static Vec3 holdPosition(ServerPlayer player) {
        double distance = IxriVelConfig.ACTIVE_HELD_BLOCK_DISTANCE.get();
        Vec3 eye = player.m_146892_();
        Vec3 look = GazeTelekinesis.direction(player);
        Vec3 reach = eye.m_82549_(look.m_82490_(distance));
        HitResult hit = player.m_284548_().m_45547_(new ClipContext(eye, reach, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            return eye.m_82549_(look.m_82490_(Math.max(0.15D, eye.m_82554_(hit.m_82450_()) - 0.65D))).m_82492_(0.0D, VISUAL_CENTER_Y, 0.0D);
        }
        return reach.m_82492_(0.0D, VISUAL_CENTER_Y, 0.0D);
    }

    @Override
    protected void m_8097_() {
        // Defaults hold until a real state and mode are set by the server constructor or by
        // loading.
        this.f_19804_.m_135372_(DATA_BLOCK_STATE_ID, Block.m_49956_(Blocks.f_50069_.m_49966_()));
        this.f_19804_.m_135372_(DATA_MODE, MODE_HELD);
        this.f_19804_.m_135372_(DATA_GAZE_FLIGHT, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients only replay thrown motion and draw trail particles; all collision, damage and
        // removal run on the server.
        if (m_9236_().f_46443_) {
            tickThrownClientMotion();
            spawnTrailParticles();
            return;
        }
        if (getMode() == MODE_HELD) {
            tickHeld();
        } else if (getMode() == MODE_THROWN) {
            tickThrown();
        }
    }

    public BlockState getBlockState() {
        return Block.m_49803_(this.f_19804_.m_135370_(DATA_BLOCK_STATE_ID));
    }

    public void setBlockState(BlockState state) {
        this.f_19804_.m_135381_(DATA_BLOCK_STATE_ID, Block.m_49956_(state));
    }

    public int getMode() {
        return this.f_19804_.m_135370_(DATA_MODE);
    }

    public void setMode(int mode) {
        this.f_19804_.m_135381_(DATA_MODE, mode);
    }

    /**
     * Turns a held block into a projectile. When GazeTelekinesis gives an exact direction, gaze
     * flight is set and applyGravity leaves velocity alone; otherwise the normalised look vector
     * is used and gravity applies. The start is nudged 0.15 along the direction, and thrownTicks
     * restarts at 0 for the timeout.
     */
    public void throwFrom(ServerPlayer player) {
        this.ownerUuid = player.m_20148_();
        this.f_19794_ = false;
        this.m_20242_(true);
        this.setMode(MODE_THROWN);
        this.thrownTicks = 0;
        Vec3 exact = GazeTelekinesis.exact(player);
        this.f_19804_.m_135381_(DATA_GAZE_FLIGHT, exact != null);
        Vec3 direction = exact == null ? player.m_20154_().m_82541_() : exact;
        this.m_20256_(direction.m_82490_(IxriVelConfig.ACTIVE_THROW_SPEED.get()));
        this.m_146884_(m_20182_().m_82549_(direction.m_82490_(0.15D)));
        this.f_19812_ = true;
    }

    /**
     * Returning true here also lets other materialized blocks pass this half of isHittable.
     */
    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
        }
        this.setBlockState(Block.m_49803_(tag.m_128451_("BlockStateId")));
        this.setMode(tag.m_128451_("Mode"));
        this.thrownTicks = tag.m_128451_("ThrownTicks");
        this.f_19804_.m_135381_(DATA_GAZE_FLIGHT, tag.m_128471_("GazeFlight"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128405_("BlockStateId", Block.m_49956_(this.getBlockState()));
        tag.m_128405_("Mode", getMode());
        tag.m_128405_("ThrownTicks", this.thrownTicks);
        tag.m_128379_("GazeFlight", this.f_19804_.m_135370_(DATA_GAZE_FLIGHT));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Discards the block when the owner is unknown, gone, dead, or no longer has the materializer
     * in the offhand, so a held block never outlives its holder.
     */
    private void tickHeld() {
        if (!(m_9236_() instanceof ServerLevel) || ownerUuid == null) {
            this.m_146870_();
            return;
        }
        ServerPlayer player = ((ServerLevel) m_9236_()).m_7654_().m_6846_().m_11259_(ownerUuid);
        if (player == null || !player.m_6084_() || !AbilityManager.hasMaterializerInOffhand(player)) {
            this.m_146870_();
            return;
        }

        Vec3 target = holdPosition(player);
        Vec3 look = GazeTelekinesis.direction(player);
        // Yaw comes from atan2 of the horizontal look components; pitch comes from asin of the
        // vertical one, clamped to [-1, 1] so rounding past 1 cannot give NaN.
        m_146922_((float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.asin(Math.max(-1D, Math.min(1D, look.f_82480_)))));
        // Checks the straight path from the current centre to the target centre; on a hit the
        // target is pulled back to 0.6 before the hit along that path. The squared-length guard
        // keeps a zero offset from being normalised.
        Vec3 toTarget = target.m_82546_(m_20182_());
        Vec3 origin = m_20182_().m_82520_(0.0D, VISUAL_CENTER_Y, 0.0D);
        HitResult hit = m_9236_().m_45547_(new ClipContext(origin, target.m_82520_(0.0D, VISUAL_CENTER_Y, 0.0D), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS && toTarget.m_82556_() > 1.0E-6D) {
            target = m_20182_().m_82549_(toTarget.m_82541_().m_82490_(Math.max(0.0D, origin.m_82554_(hit.m_82450_()) - 0.6D)));
        }
        Vec3 offset = target.m_82546_(m_20182_());
        // When not gaze-engaged and farther than the snap distance (compared squared), the block
        // jumps by one collision-limited step with zero velocity instead of easing in.
        if (!GazeTelekinesis.engaged(player)
                && offset.m_82556_() > Math.pow(IxriVelConfig.ACTIVE_HELD_BLOCK_MAX_SNAP_DISTANCE.get(), 2.0D)) {
            Vec3 safeStep = GazeCollisionMath.safeBlockStep(this, offset);
            m_146884_(m_20182_().m_82549_(safeStep));
            m_20256_(Vec3.f_82478_);
            f_19812_ = true;
            return;
        }
        // Covers a fixed fraction of the remaining offset each tick: with lerp speed 0.3 and an
        // offset of 2 the step is 0.6. While engaged the step is capped at 1.4 blocks, compared
        // squared.
        Vec3 lerped = offset.m_82490_(IxriVelConfig.ACTIVE_HELD_BLOCK_LERP_SPEED.get());
        if (GazeTelekinesis.engaged(player) && lerped.m_82556_() > 1.4D * 1.4D) {
            lerped = lerped.m_82541_().m_82490_(1.4D);
        }
        Vec3 step = GazeCollisionMath.safeBlockStep(this, lerped);
        m_20256_(step);
        m_6478_(MoverType.SELF, step);
        f_19812_ = true;

        // Ambient particles appear every fourth tick only, and only when enabled.
        if (f_19797_ % 4 == 0 && IxriVelConfig.PASSIVE_SHOW_PARTICLES.get()) {
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 0.4D, m_20189_(), 2, 0.35D, 0.35D, 0.35D, 0.01D);
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + 0.4D, m_20189_(), 2, 0.25D, 0.25D, 0.25D, 0.03D);
        }
    }

    /**
     * Each server tick tests this tick's whole velocity against blocks and entities before moving,
     * so fast throws cannot pass through thin targets.
     */
    private void tickThrown() {
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        thrownTicks++;
        Vec3 origin = m_20182_().m_82520_(0.0D, VISUAL_CENTER_Y, 0.0D);
        Vec3 velocity = m_20184_();
        Vec3 end = origin.m_82549_(velocity);
        // A non-finite fraction means no block lies along this tick's path.
        double firstBlockFraction = GazeCollisionMath.firstBlockFraction(this, velocity);
        Vec3 blockHit = Double.isFinite(firstBlockFraction)
                ? origin.m_82549_(velocity.m_82490_(firstBlockFraction))
                : null;
        EntityHitResult entityHit = findEntityHit(origin, end, velocity);

        // The nearer of the two hits wins; the entity snaps to the hit point, lowered by the
        // centre offset, before bursting.
        if (GazeCollisionMath.entityBeforeBlock(origin, entityHit == null ? null : entityHit.m_82450_(), blockHit)) {
            m_146884_(entityHit.m_82450_().m_82492_(0.0D, VISUAL_CENTER_Y, 0.0D));
            detonate(level);
            return;
        }
        if (blockHit != null) {
            m_146884_(blockHit.m_82492_(0.0D, VISUAL_CENTER_Y, 0.0D));
            detonate(level);
            return;
        }

        // No hit: move the full velocity, then apply gravity for the next tick.
        m_6478_(MoverType.SELF, velocity);
        m_20256_(applyGravity(velocity));
        f_19812_ = true;

        if (IxriVelConfig.PASSIVE_SHOW_PARTICLES.get()) {
            level.m_8767_(MATTER_DUST, m_20185_(), m_20186_() + 0.25D, m_20189_(), 2, 0.12D, 0.12D, 0.12D, 0.0D);
            level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.25D, m_20189_(), 1, 0.12D, 0.12D, 0.12D, 0.02D);
        }
        // Timeout: a throw that hits nothing still bursts after the tick limit.
        if (thrownTicks > MAX_THROWN_TICKS) {
            detonate(level);
        }
    }

    /**
     * Searches the box swept by this tick's velocity, widened by 0.65, then for each candidate
     * takes the sweep fraction at which the boxes first touch. The owner is skipped unless owner
     * damage is enabled; the hit nearest the start, by squared distance, is returned, or null.
     */
    private EntityHitResult findEntityHit(Vec3 start, Vec3 end, Vec3 velocity) {
        AABB aabb = m_20191_().m_82369_(velocity).m_82400_(0.65D);
        List<Entity> entities = m_9236_().m_6249_(this, aabb, MaterializedBlockEntity::isHittable);
        Entity entity = null;
        Vec3 hitPoint = null;
        double bestDistSq = Double.MAX_VALUE;
        for (Entity candidate : entities) {
            if (candidate.m_20148_().equals(ownerUuid) && !IxriVelConfig.ACTIVE_DAMAGE_OWNER.get()) {
                continue;
            }
            double sweep = GazeCollisionMath.sweep(m_20191_(), velocity, candidate.m_20191_());
            if (!Double.isFinite(sweep)) {
                continue;
            }
            Vec3 hit = start.m_82549_(velocity.m_82490_(sweep));
            double distSq = start.m_82557_(hit);
            if (distSq < bestDistSq) {
                entity = candidate;
                hitPoint = hit;
                bestDistSq = distSq;
            }
        }
        return entity == null ? null : new EntityHitResult(entity, hitPoint);
    }

    /**
     * Damages and pushes every living entity within the configured radius, then removes itself.
     * Falloff runs from 1 at the centre to 0 at the edge: with radius 4 and distance 2, falloff is
     * 0.5, damage is 0.725 of the configured amount and knockback 0.75 of it. Entities in the box
     * corners beyond the radius are skipped.
     */
    private void detonate(ServerLevel level) {
        Vec3 center = m_20182_().m_82520_(0.0D, VISUAL_CENTER_Y, 0.0D);
        ServerPlayer player = ownerUuid == null ? null : level.m_7654_().m_6846_().m_11259_(ownerUuid);
        DamageSource source = ModDamageTypes.source(level, ModDamageTypes.MATTER_IMPACT, this, player);
        double radius = IxriVelConfig.ACTIVE_EXPLOSION_RADIUS.get();
        double radiusSq = radius * radius;
        AABB aabb = new AABB(center, center).m_82400_(radius);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, aabb, LivingEntity::m_6084_)) {
            // When the owner is offline the player is null, so no entity matches this skip.
            if (living == player && !IxriVelConfig.ACTIVE_DAMAGE_OWNER.get()) {
                continue;
            }
            double distSq = living.m_20238_(center);
            if (distSq > radiusSq) {
                continue;
            }
            double falloff = 1D - Math.min(1D, Math.sqrt(distSq) / radius);
            living.m_6469_(source, (float) (IxriVelConfig.ACTIVE_EXPLOSION_DAMAGE.get() * (0.45D + falloff * 0.55D)));
            Vec3 away = living.m_20182_().m_82546_(center);
            // An entity almost at the centre has no clear direction, so it is pushed straight up.
            if (away.m_82556_() < 0.01D) {
                away = new Vec3(0.0D, 1.0D, 0.0D);
            }
            Vec3 knockback = away.m_82541_().m_82490_(IxriVelConfig.ACTIVE_EXPLOSION_KNOCKBACK.get() * (0.25D + falloff));
            // The small extra vertical push lifts targets slightly even when the blast is level.
            living.m_5997_(knockback.f_82479_, knockback.f_82480_ + 0.12D, knockback.f_82481_);
        }

        if (IxriVelConfig.PASSIVE_SHOW_PARTICLES.get()) {
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.2D, 0.2D, 0.2D, 0.0D);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 32, 0.8D, 0.8D, 0.8D, 0.08D);
            level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_, center.f_82481_, 36, 0.8D, 0.8D, 0.8D, 0.12D);
        }
        if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 0.65F);
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144242_, SoundSource.PLAYERS, 0.75F, 0.8F);
        }
        m_146870_();
    }

    /**
     * Client trail drawn every second tick, with a different particle for held and thrown.
     */
    private void spawnTrailParticles() {
        if (!IxriVelConfig.PASSIVE_SHOW_PARTICLES.get() || f_19797_ % 2 != 0) {
            return;
        }
        m_9236_().m_7106_(getMode() == MODE_HELD ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.4D, m_20189_(), 0.0D, 0.015D, 0.0D);
    }

    /**
     * Repeats the server's move and gravity step on the client so a thrown block keeps flying
     * smoothly between position updates; a near-zero velocity is skipped.
     */
    private void tickThrownClientMotion() {
        if (getMode() != MODE_THROWN) {
            return;
        }
        Vec3 velocity = m_20184_();
        if (velocity.m_82556_() < 1.0E-6D) {
            return;
        }
        m_6478_(MoverType.SELF, velocity);
        m_20256_(applyGravity(velocity));
    }

    /**
     * Gaze-guided throws fly in a straight line; all others lose the configured gravity from
     * vertical speed each tick.
     */
    private Vec3 applyGravity(Vec3 velocity) {
        return this.f_19804_.m_135370_(DATA_GAZE_FLIGHT)
                ? velocity
                : velocity.m_82520_(0.0D, -IxriVelConfig.ACTIVE_THROW_GRAVITY.get(), 0.0D);
    }

    /**
     * Candidates must pass both checks to be considered by findEntityHit.
     */
    private static boolean isHittable(Entity entity) {
        return entity.m_6084_() && entity.m_6087_();
    }
}
