// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Position, rotation, velocity, box and flags. Never moves by itself; {@link #m_6478_} stops the box
 * at full-cube blocks axis by axis (Y, X, Z).
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_;

    private Vec3 position = Vec3.f_82478_;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19864_;
    public boolean f_19862_;
    public boolean f_19863_;
    private boolean onGround;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean removed;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private int remainingFireTicks;
    private Component customName;
    private boolean customNameVisible;
    /** Host: entities with the same non-null team are allied. */
    public String team;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // The random source is seeded from the entity id, so two runs that hand out the same ids
        // draw the same numbers; Minecraft creates each entity's random source unseeded.
        this.f_19796_ = RandomSource.m_216335_(this.id * 341873128712L);
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.dimensions = type.m_20680_();
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    // ---- identity

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public int m_19879_() {
        return this.id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return this.level;
    }

    /** Host: moves the entity to another level object (the level lists are changed by the caller). */
    public void setLevelHost(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return this.level.m_7654_();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    // ---- position

    public Vec3 m_20182_() {
        return this.position;
    }

    public double m_20185_() {
        return this.position.f_82479_;
    }

    public double m_20186_() {
        return this.position.f_82480_;
    }

    public double m_20189_() {
        return this.position.f_82481_;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public double m_20188_() {
        return m_20186_() + this.eyeHeight;
    }

    public float m_20192_() {
        return this.eyeHeight;
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(lerp(partialTick, this.f_19854_, m_20185_()), lerp(partialTick, this.f_19855_, m_20186_()), lerp(partialTick, this.f_19856_, m_20189_()));
    }

    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0D, this.eyeHeight, 0.0D);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBox(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_19915_(yaw, pitch);
        this.f_19859_ = yaw;
        this.f_19860_ = pitch;
    }

    public void m_19890_(double x, double y, double z, float yaw, float pitch) {
        m_7678_(x, y, z, yaw, pitch);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, this.yRot, this.xRot);
    }

    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_19915_(yaw, pitch);
    }

    // ---- rotation and look

    public float m_146908_() {
        return this.yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    public void m_146926_(float pitch) {
        this.xRot = pitch;
    }

    public void m_19915_(float yaw, float pitch) {
        this.yRot = yaw % 360.0F;
        this.xRot = pitch % 360.0F;
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float headYaw) {
    }

    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? this.yRot : lerpF(partialTick, this.f_19859_, this.yRot);
    }

    public float m_5686_(float partialTick) {
        return partialTick == 1.0F ? this.xRot : lerpF(partialTick, this.f_19860_, this.xRot);
    }

    /** Look = (-sin yaw * cos pitch, -sin pitch, cos yaw * cos pitch), in degrees; yaw 0 faces +Z. */
    protected final Vec3 m_20171_(float pitch, float yaw) {
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(yaw);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public Vec3 m_20154_() {
        return m_20171_(this.xRot, this.yRot);
    }

    public Vec3 m_20252_(float partialTick) {
        return m_20171_(m_5686_(partialTick), m_5675_(partialTick));
    }

    public Direction m_6350_() {
        int index = (int) Math.floor(this.yRot / 90.0D + 0.5D) & 3;
        return switch (index) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    // ---- box and dimensions

    public AABB m_20191_() {
        return this.bb;
    }

    public float m_20206_() {
        return this.dimensions.f_20378_;
    }

    public Pose m_20089_() {
        // The pose here comes only from the shift-key flag, crouching or standing, whereas
        // Minecraft reads it from the synced entity data, so swimming, sleeping and other poses
        // never occur here.
        return this.shiftKeyDown ? Pose.CROUCHING : Pose.STANDING;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return this.type.m_20680_();
    }

    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public void m_6210_() {
        this.dimensions = m_6972_(m_20089_());
        this.eyeHeight = m_6380_(m_20089_(), this.dimensions);
        this.bb = makeBox(m_20185_(), m_20186_(), m_20189_());
    }

    private AABB makeBox(double x, double y, double z) {
        double half = this.dimensions.f_20377_ / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + this.dimensions.f_20378_, z + half);
    }

    // ---- motion

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = this.deltaMovement.m_82520_(x, y, z);
        this.f_19812_ = true;
    }

    public boolean m_20068_() {
        return this.noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    /**
     * Adds the vector to the position. Without noPhysics the box stops at full-cube blocks axis by
     * axis (Y, X, Z); landing hands the fall distance to {@link #m_142535_}.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (this.f_19794_) {
            m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
            return;
        }
        // Collision here treats every block with a non-empty collision shape as a full cube and
        // never steps up onto a block, unlike Minecraft, which collides against the actual shapes
        // and lets entities step up small heights.
        AABB box = this.bb;
        double dy = collide(box, 1, motion.f_82480_);
        box = box.m_82386_(0.0D, dy, 0.0D);
        double dx = collide(box, 0, motion.f_82479_);
        box = box.m_82386_(dx, 0.0D, 0.0D);
        double dz = collide(box, 2, motion.f_82481_);
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        this.f_19862_ = dx != motion.f_82479_ || dz != motion.f_82481_;
        this.f_19863_ = dy != motion.f_82480_;
        this.onGround = this.f_19863_ && motion.f_82480_ < 0.0D;
        if (this.f_19862_ || this.f_19863_) {
            Vec3 v = this.deltaMovement;
            this.deltaMovement = new Vec3(dx != motion.f_82479_ ? 0.0D : v.f_82479_, this.f_19863_ ? 0.0D : v.f_82480_, dz != motion.f_82481_ ? 0.0D : v.f_82481_);
        }
        if (this.onGround) {
            if (this.f_19789_ > 0.0F) {
                m_142535_(this.f_19789_, 1.0F, m_269291_().fall());
                m_183634_();
            }
        } else if (dy < 0.0D) {
            this.f_19789_ -= (float) dy;
        }
    }

    public DamageSources m_269291_() {
        return this.level.m_269111_();
    }

    /** causeFallDamage: a plain entity takes none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** How far the box may go along one axis (0 x, 1 y, 2 z) before it enters a full-cube cell. */
    private double collide(AABB box, int axis, double move) {
        if (move == 0.0D) {
            return 0.0D;
        }
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] lo = min.clone();
        double[] hi = max.clone();
        if (move > 0.0D) {
            hi[axis] += move;
        } else {
            lo[axis] += move;
        }
        double eps = 1.0E-7D;
        double result = move;
        for (int x = (int) Math.floor(lo[0] + eps); x <= (int) Math.floor(hi[0] - eps); x++) {
            for (int y = (int) Math.floor(lo[1] + eps); y <= (int) Math.floor(hi[1] - eps); y++) {
                for (int z = (int) Math.floor(lo[2] + eps); z <= (int) Math.floor(hi[2] - eps); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (this.level.m_8055_(pos).m_60812_(this.level, pos).m_83281_()) {
                        continue;
                    }
                    int[] cell = {x, y, z};
                    if (move > 0.0D && cell[axis] >= max[axis] - eps) {
                        result = Math.min(result, cell[axis] - max[axis]);
                    } else if (move < 0.0D && cell[axis] + 1 <= min[axis] + eps) {
                        result = Math.max(result, cell[axis] + 1 - min[axis]);
                    }
                }
            }
        }
        return Math.abs(result) < eps ? 0.0D : result;
    }

    // ---- flags

    public boolean m_20142_() {
        return this.sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return this.shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return this.shiftKeyDown;
    }

    public boolean m_20145_() {
        return this.invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public int m_20094_() {
        return this.remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** isSwimming. */
    public boolean m_6069_() {
        // Always false here, whereas Minecraft reads a shared flag that is set while the entity
        // swims.
        return false;
    }

    /** playSound: sounds carry no state. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public boolean m_20159_() {
        return false;
    }

    public void m_8127_() {
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    // ---- life

    public void m_8119_() {
        // A tick here only records the previous position and rotation and counts fire ticks down
        // without burning the entity; Minecraft's base tick also handles fire damage, fluids,
        // portals and more.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
    }

    public void m_146870_() {
        this.removed = true;
    }

    public void m_142687_(RemovalReason reason) {
        this.removed = true;
    }

    public boolean m_213877_() {
        return this.removed;
    }

    public boolean m_6084_() {
        return !this.removed;
    }

    // ---- combat and hit filters

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        return this.removed;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_7307_(Entity other) {
        return other != null && this.team != null && this.team.equals(other.team);
    }

    // ---- names

    public Component m_7755_() {
        return this.customName != null ? this.customName : m_6095_().m_20676_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component m_7770_() {
        return this.customName;
    }

    public boolean m_8077_() {
        return this.customName != null;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    // ---- distances

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- saving

    public CompoundTag m_20240_(CompoundTag tag) {
        // Only the subclass data is written here; Minecraft also saves position, motion, rotation,
        // UUID, fire, air and other base fields before handing over to the subclass.
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        // Loading reads only the subclass data, so position, UUID and the other base fields keep
        // their current values, unlike Minecraft, which reads them back from the tag.
        m_7378_(tag);
    }

    private static double lerp(float t, double a, double b) {
        return a + t * (b - a);
    }

    private static float lerpF(float t, float a, float b) {
        return a + t * (b - a);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
