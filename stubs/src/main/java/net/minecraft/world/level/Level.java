// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A block map (missing = air, or the floor state at or below the floor) and an entity list. Every
 * position is loaded and inside the border. Methods stay overridable: the client level delegates
 * them to the integrated server level.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end"));

    private static final LevelChunk CHUNK = new LevelChunk();

    public final boolean f_46443_;
    /**
     * Seeded with 0, so every level draws the same sequence, where Minecraft seeds the level
     * random unpredictably.
     */
    public final RandomSource f_46441_ = RandomSource.m_216335_(0L);
    private final ResourceKey<Level> dimension;
    /** Host: the block map; positions missing from it are air. */
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Host: the entity list, in the order added. */
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;
    /** Host: the clock of a level without a server. */
    protected long gameTime;
    /** Host: cells at or below floorYHost that the map does not hold read as this state (null = air). */
    public BlockState floorHost;
    public int floorYHost;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return this.f_46443_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public ResourceKey<Level> m_46472_() {
        return this.dimension;
    }

    public long m_46467_() {
        return this.gameTime;
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    public DamageSources m_269111_() {
        if (this.damageSources == null) {
            this.damageSources = new DamageSources(m_9598_());
        }
        return this.damageSources;
    }

    // ---- blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = this.blocks.get(pos);
        return state != null ? state : unsetState(pos);
    }

    private BlockState unsetState(BlockPos pos) {
        return this.floorHost != null && pos.m_123342_() <= this.floorYHost ? this.floorHost : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        // Always null, so no position holds a block entity, unlike Minecraft.
        return null;
    }

    /** setBlock: true if the state changed. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, shape updates or client sync happen
        // here; Minecraft runs these as the flags select.
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state == unsetState(key)) {
            this.blocks.remove(key);
        } else {
            this.blocks.put(key, state);
        }
        return true;
    }

    /**
     * Empty, so no client is told of a change, unlike a Minecraft server level.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * This and m_46805_ are always true, where Minecraft checks the position against the build
     * height and the loaded chunks.
     */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return CHUNK;
    }

    public WorldBorder m_6857_() {
        return this.worldBorder;
    }

    /** Host: every block set apart from the floor, for status output. */
    public Map<BlockPos, BlockState> blocksHost() {
        return this.blocks;
    }

    // ---- collision

    private static boolean solid(BlockState state, Level level, BlockPos pos) {
        return !state.m_60812_(level, pos).m_83281_();
    }

    /**
     * clip: walks the cells along the segment (DDA). The first full-cube cell entered gives a block
     * hit on its face; otherwise a miss at the segment end. Entities are never hit.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        BlockPos start = new BlockPos(x, y, z);
        // Each cell whose collision shape is not empty counts as a whole cube, and the context's
        // block and fluid modes are ignored; Minecraft clips against the shape the context names.
        // A start inside a solid cell returns at once as an inside hit on UP.
        if (solid(m_8055_(start), this, start)) {
            return new BlockHitResult(from, Direction.UP, start, true);
        }
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tDeltaZ);
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0D) {
                break;
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (solid(m_8055_(pos), this, pos)) {
                Vec3 hit = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(hit, face, pos, false);
            }
        }
        // The miss face comes from to minus from; Minecraft uses from minus to, so a ray heading
        // east misses on EAST here and on WEST there.
        return BlockHitResult.m_82426_(to, nearest(dx, dy, dz), BlockPos.m_274446_(to));
    }

    private static Direction nearest(double dx, double dy, double dz) {
        if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (Math.abs(dy) >= Math.abs(dz)) {
            return dy >= 0 ? Direction.UP : Direction.DOWN;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** getBlockCollisions: the full-cube cells the box overlaps, as shapes in world coordinates. */
    public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        forEachCell(box, pos -> {
            if (solid(m_8055_(pos), this, pos)) {
                // Each solid cell adds a whole unit cube, where Minecraft adds the block's actual
                // collision shape.
                shapes.add(Shapes.m_83064_(new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1)));
            }
            return false;
        });
        return shapes;
    }

    /** noCollision: no full-cube cell overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only blocks are checked; Minecraft's noCollision also tests other entities' collision
        // boxes and the world border.
        return !forEachCell(box, pos -> solid(m_8055_(pos), this, pos));
    }

    /** containsAnyLiquid. */
    public boolean m_46855_(AABB box) {
        return forEachCell(box, pos -> !m_8055_(pos).m_60819_().m_76178_());
    }

    /** Runs the test on each cell the box overlaps; true as soon as one passes. */
    private static boolean forEachCell(AABB box, Predicate<BlockPos> test) {
        double eps = 1.0E-7D;
        for (int x = (int) Math.floor(box.f_82288_ + eps); x <= (int) Math.floor(box.f_82291_ - eps); x++) {
            for (int y = (int) Math.floor(box.f_82289_ + eps); y <= (int) Math.floor(box.f_82292_ - eps); y++) {
                for (int z = (int) Math.floor(box.f_82290_ + eps); z <= (int) Math.floor(box.f_82293_ - eps); z++) {
                    if (test.test(new BlockPos(x, y, z))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- entities (queries skip removed entities still waiting to leave the list)

    /** addFreshEntity: EntityJoinLevelEvent (cancellable), then added. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        addEntityHost(entity);
        return true;
    }

    /** Host: adds to the list with no event. */
    public void addEntityHost(Entity entity) {
        entity.setLevelHost(this);
        this.entities.add(entity);
    }

    /** Host: takes the entity off the list with no event. */
    public void removeEntityHost(Entity entity) {
        this.entities.remove(entity);
    }

    /** Host: the live entity list. */
    public List<Entity> entitiesHost() {
        return this.entities;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : this.entities) {
            if (entity.m_19879_() == id && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : List.copyOf(this.entities)) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)) {
                T cast = type.cast(entity);
                if (predicate.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> !entity.m_5833_());
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : List.copyOf(this.entities)) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && predicate.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    // ---- no state

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * This and m_5594_ have empty bodies, so no particle spawns and no sound plays, unlike
     * Minecraft.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public float m_7717_(Direction direction, boolean shade) {
        // The dimension is ignored; Minecraft uses 0.9 for every face, shaded or not, where the
        // dimension has constant ambient light, as in the nether.
        if (!shade) {
            return 1.0F;
        }
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            default -> 0.6F;
        };
    }
}
