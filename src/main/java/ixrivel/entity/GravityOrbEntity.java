/*
 * A server-driven orb flies along its owner's look direction and then stops to act as a gravity
 * well. Each server tick it first removes itself if its owner UUID no longer matches an online
 * player. It then either advances flight or runs the field, depending on a synced deployed flag.
 * Flight ends through deploy() when the orb hits a block, reaches the configured distance from its
 * origin, or meets a living entity near its path. The field pulls nearby living entities, and
 * optionally items, toward its core until the configured duration passes, and then the orb removes
 * itself.
 */
package ixrivel.entity;

import java.util.UUID;

import ixrivel.config.IxriVelConfig;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class GravityOrbEntity extends Entity {
    /**
     * Synced flag for the orb's phase: false while flying and true once deployed. The renderer
     * reads it, and it is saved under "Deployed".
     */
    private static final EntityDataAccessor<Boolean> DATA_DEPLOYED = SynchedEntityData.m_135353_(GravityOrbEntity.class, EntityDataSerializers.f_135035_);
    private static final DustParticleOptions BLUE_DUST = new DustParticleOptions(new Vector3f(0.15F, 0.55F, 1.0F), 1.0F);

    /**
     * Stays null for orbs built with the level-only constructor and loaded without an "Owner" tag.
     * A null owner turns off both the offline-owner removal and the owner exemption in canAffect.
     */
    private UUID ownerUuid;
    /**
     * Eye position at launch. tickFlying measures the maximum travel distance from this point.
     */
    private Vec3 origin = Vec3.f_82478_;
    private Vec3 direction = Vec3.f_82478_;
    /**
     * Counts ticks since deploy(), which resets it to zero. It is saved, so a reloaded field keeps
     * its remaining time.
     */
    private int deployedTicks;

    public GravityOrbEntity(EntityType<? extends GravityOrbEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public GravityOrbEntity(ServerLevel level, ServerPlayer source) {
        this(ModEntities.GRAVITY_ORB.get(), level);
        this.ownerUuid = source.m_20148_();
        this.origin = source.m_146892_();
        this.direction = source.m_20154_().m_82541_();
        // Initial velocity is the unit look vector times the configured speed, so a speed of 1.5
        // moves the orb 1.5 blocks per tick.
        this.m_20256_(direction.m_82490_(IxriVelConfig.GRAVITY_ACTIVE_ORB_SPEED.get()));
    }

    @Override
    protected void m_8097_() {
        // Registers the flag with a default of false, so every new orb starts in the flying phase.
        this.f_19804_.m_135372_(DATA_DEPLOYED, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When this level flag is set, the rest of the tick is skipped, so flight and pulling run
        // only on the server-side copy.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The orb disappears once its owner is no longer online.
        if (this.ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel
                && serverLevel.m_7654_().m_6846_().m_11259_(this.ownerUuid) == null) {
            this.m_146870_();
            return;
        }

        if (this.isDeployed()) {
            this.tickDeployed();
        } else {
            this.tickFlying();
        }
    }

    public boolean isDeployed() {
        return this.f_19804_.m_135370_(DATA_DEPLOYED);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is read only if the tag holds it, so orbs saved without an owner keep a null
        // owner.
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
        }
        this.origin = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ"));
        this.direction = new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ"));
        this.deployedTicks = tag.m_128451_("DeployedTicks");
        // Restoring the flag makes a reloaded deployed orb resume its field instead of flying
        // again.
        this.f_19804_.m_135381_(DATA_DEPLOYED, tag.m_128471_("Deployed"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128347_("OriginX", this.origin.f_82479_);
        tag.m_128347_("OriginY", this.origin.f_82480_);
        tag.m_128347_("OriginZ", this.origin.f_82481_);
        tag.m_128347_("DirX", this.direction.f_82479_);
        tag.m_128347_("DirY", this.direction.f_82480_);
        tag.m_128347_("DirZ", this.direction.f_82481_);
        tag.m_128405_("DeployedTicks", this.deployedTicks);
        tag.m_128379_("Deployed", this.isDeployed());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so the entity is created on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    private void tickFlying() {
        Vec3 start = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 end = start.m_82549_(motion);
        // Ray-casts across exactly one tick of motion. On a hit, the orb moves to the hit point
        // before deploying, so the field centres on the impact spot.
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_146884_(hit.m_82450_());
            this.deploy();
            return;
        }

        // Tested against the position before this tick's move. With a maximum of 32, the orb
        // deploys on the first tick it starts 32 or more blocks from its origin, less than one
        // step past the limit.
        if (start.m_82554_(this.origin) >= IxriVelConfig.GRAVITY_ACTIVE_MAX_DISTANCE.get()) {
            this.deploy();
            return;
        }

        // The box swept along the motion and grown by 0.4 catches any living entity on this step.
        // The orb then deploys where it is, without moving onto the entity.
        if (!this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82369_(motion).m_82400_(0.4), LivingEntity::m_6084_).isEmpty()) {
            this.deploy();
            return;
        }

        // The orb moves only when none of the three stop conditions fired.
        this.m_6478_(MoverType.SELF, motion);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.08, 0.08, 0.08, 0.02);
            serverLevel.m_8767_(BLUE_DUST, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    private void deploy() {
        // Zeroing velocity keeps the field in place, and resetting the counter starts its duration
        // from this tick.
        this.f_19804_.m_135381_(DATA_DEPLOYED, true);
        this.m_20256_(Vec3.f_82478_);
        this.deployedTicks = 0;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, BlockPos.m_274446_(this.m_20182_()), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.75F, 0.55F);
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 24, 0.8, 0.8, 0.8, 0.08);
        }
    }

    private void tickDeployed() {
        // The counter goes up before the duration check, so with a duration of 100 the orb is
        // removed on its 100th deployed tick.
        this.deployedTicks++;
        double radius = IxriVelConfig.GRAVITY_ACTIVE_FIELD_RADIUS.get();
        // A cube with side 2 × radius. canAffect narrows this to a sphere for living entities, but
        // items are pulled anywhere in the cube.
        AABB affected = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(radius);

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, affected, LivingEntity::m_6084_)) {
            if (!this.canAffect(entity, radius)) {
                continue;
            }
            this.applyPull(entity, radius);
        }

        if (IxriVelConfig.GRAVITY_ACTIVE_AFFECT_ITEMS.get()) {
            for (ItemEntity item : this.m_9236_().m_6443_(ItemEntity.class, affected, Entity::m_6084_)) {
                // Items beyond the radius, in the cube's corners, get zero horizontal pull from
                // the max(0, …) term but still receive the vertical lift.
                this.applyPull(item, radius);
            }
        }

        // Particles appear on even ticks only, half as often as the pull is applied.
        if (this.m_9236_() instanceof ServerLevel serverLevel && this.deployedTicks % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, radius * 0.12, radius * 0.12, radius * 0.12, 0.08);
            serverLevel.m_8767_(BLUE_DUST, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, radius * 0.16, radius * 0.16, radius * 0.16, 0.0);
        }

        if (this.deployedTicks >= IxriVelConfig.GRAVITY_ACTIVE_FIELD_DURATION_TICKS.get()) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                serverLevel.m_5594_(null, BlockPos.m_274446_(this.m_20182_()), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.75F, 0.7F);
            }
            this.m_146870_();
        }
    }

    private void applyPull(Entity target, double radius) {
        // Example: pull strength 0.2, radius 8 and distance 4 give 0.2 × (1 − 4/8) = 0.1 toward a
        // point 0.35 above the orb, plus the fixed lift. This is added to the current velocity,
        // and the result is scaled back to the configured maximum speed if it is larger.
        Vec3 core = this.m_20182_().m_82520_(0.0, 0.35, 0.0);
        Vec3 toCore = core.m_82546_(target.m_20182_());
        // The 0.2 floor keeps the distance ratio positive when the target sits on the core.
        double distance = Math.max(0.2, toCore.m_82553_());
        double strength = IxriVelConfig.GRAVITY_ACTIVE_PULL_STRENGTH.get() * Math.max(0.0, 1.0 - (distance / radius));
        Vec3 pull = toCore.m_82541_().m_82490_(strength).m_82520_(0.0, IxriVelConfig.GRAVITY_ACTIVE_VERTICAL_LIFT.get(), 0.0);
        Vec3 next = target.m_20184_().m_82549_(pull);
        double maxSpeed = IxriVelConfig.GRAVITY_ACTIVE_MAX_PULL_VELOCITY.get();
        if (next.m_82553_() > maxSpeed) {
            next = next.m_82541_().m_82490_(maxSpeed);
        }
        target.m_20256_(next);
        target.f_19812_ = true;
        if (target instanceof ServerPlayer player) {
            player.f_19864_ = true;
        }
    }

    private boolean canAffect(LivingEntity entity, double radius) {
        // Compares squared distances to avoid a square root. For example, with radius 6 the limit
        // is 36.
        if (entity.m_20238_(this.m_20182_()) > radius * radius) {
            return false;
        }
        if (entity instanceof Player player) {
            if (this.ownerUuid != null && player.m_20148_().equals(this.ownerUuid) && !IxriVelConfig.GRAVITY_ACTIVE_AFFECT_OWNER.get()) {
                return false;
            }
            // Players other than the exempted owner are skipped when either of these two checks
            // returns true.
            return !player.m_7500_() && !player.m_5833_();
        }
        return true;
    }
}
