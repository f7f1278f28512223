/*
 * Manages the lifetime of construct blocks built for players. createConstruct writes hardlight
 * blocks and records the instance in three in-memory indexes: by id, by owner, and by dimension
 * and position. It also stores the instance in saved data and sends the owner a sync packet, and
 * removeConstruct undoes every one of these steps. Each tick first runs a restore, once per server
 * instance, that reverts constructs left in saved data. It then removes constructs whose expiry
 * tick has passed in each level.
 */
package ixrivel.ability.architect;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import ixrivel.config.IxriVelConfig;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArchitectConstructSyncPacket;
import ixrivel.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public final class ArchitectConstructManager {
    /**
     * Light-blue dust at scale 1.15, spawned at some restored positions when a construct expires.
     */
    private static final DustParticleOptions DESPAWN_DUST = new DustParticleOptions(new Vector3f(0.12F, 0.85F, 1.0F), 1.15F);

    /**
     * Holds every live construct by id. removeConstruct treats an id missing here as already
     * removed.
     */
    private final Map<UUID, ArchitectConstructInstance> constructs = new HashMap<>();
    /**
     * Maps each owner to the ids of their live constructs. removeConstruct deletes an owner's
     * entry once that set is empty.
     */
    private final Map<UUID, Set<UUID>> byOwner = new HashMap<>();
    /**
     * Reverse index from each position to the construct id that last claimed it, per dimension. It
     * is used for break and replace checks.
     */
    private final Map<ResourceKey<Level>, Map<BlockPos, UUID>> blocksByDimension = new HashMap<>();
    /**
     * The server instance the restore last ran for. Because this is compared by identity, a new
     * server object triggers the restore again.
     */
    private MinecraftServer restoredServer;

    /**
     * The block allowance caps the build. For example, with 150 of 200 owner blocks and 980 of
     * 1000 global blocks in use, at most 20 positions are placed. The lifetime is clamped to at
     * least 20 ticks, so a request of 5 expires 20 ticks after creation.
     */
    public PlacementResult createConstruct(ServerPlayer player, ArchitectBlueprintType type, Collection<BlockPos> offsets, int lifetimeTicks) {
        if (offsets.isEmpty()) {
            return PlacementResult.fail("Nothing to build");
        }

        int blockAllowance = remainingBlockAllowance(player.m_20148_());
        // The block budget and the per-owner construct count must both have room.
        if (blockAllowance <= 0 || !hasConstructSlot(player.m_20148_())) {
            return PlacementResult.fail("Architect limit reached");
        }

        ServerLevel level = player.m_284548_();
        PlacementAttempt first = placeHardlight(level, player.m_20148_(), offsets, BlockPos.f_121853_, blockAllowance);
        // An attempt that places zero blocks changes nothing in the world, so trying further
        // anchors is harmless. A partial attempt is kept as it is.
        if (first.blocks().isEmpty()) {
            // Candidate anchors are tried in their fixed order, and the first one that places at
            // least one block wins.
            for (BlockPos candidate : candidateOffsets(player.m_6350_())) {
                PlacementAttempt attempt = placeHardlight(level, player.m_20148_(), offsets, candidate, blockAllowance);
                if (!attempt.blocks().isEmpty()) {
                    first = attempt;
                    break;
                }
            }
        }
        if (first.blocks().isEmpty()) {
            return PlacementResult.fail("No free space");
        }

        UUID id = UUID.randomUUID();
        long now = level.m_46467_();
        // Expiry is an absolute game-time tick, which expireConstructs compares with the level's
        // current time.
        ArchitectConstructInstance instance = new ArchitectConstructInstance(id, player.m_20148_(), level.m_46472_(), first.blocks(), first.replacedStates(), now, now + Math.max(20, lifetimeTicks), type);
        this.constructs.put(id, instance);
        this.byOwner.computeIfAbsent(player.m_20148_(), ignored -> new HashSet<>()).add(id);
        Map<BlockPos, UUID> dimensionBlocks = this.blocksByDimension.computeIfAbsent(level.m_46472_(), ignored -> new HashMap<>());
        // Any earlier mapping at these positions is overwritten, so they resolve to this newest
        // construct.
        first.blocks().forEach(pos -> dimensionBlocks.put(pos, id));
        // The construct is persisted right after it is built, so the restore after a restart can
        // revert it.
        ArchitectConstructSavedData.get(player.f_8924_).add(instance);
        // The remaining lifetime is a long and is clamped to the int range for the packet.
        IxriVelNetwork.sendToPlayer(player, ArchitectConstructSyncPacket.add(id, type.id(), (int) Math.min(Integer.MAX_VALUE, instance.expiresAt() - now), first.blocks()));
        return PlacementResult.success(first.blocks());
    }

    public void tick(MinecraftServer server) {
        // After the first tick this call returns at once because of the identity check.
        this.restorePersistedConstructsAfterRestart(server);
        for (ServerLevel level : server.m_129785_()) {
            this.expireConstructs(level);
        }
    }

    /**
     * Works only from saved data and leaves the in-memory maps untouched. A position is set back
     * to its saved original state only while it still holds an architect block, so blocks changed
     * in the meantime stay as they are.
     */
    public void restorePersistedConstructsAfterRestart(MinecraftServer server) {
        if (this.restoredServer == server) {
            return;
        }
        this.restoredServer = server;
        ArchitectConstructSavedData saved = ArchitectConstructSavedData.get(server);
        for (ArchitectConstructSavedData.StoredConstruct stored : saved.snapshot()) {
            ServerLevel level = stored.level(server);
            // A record whose dimension does not resolve is skipped and stays in saved data.
            if (level == null) {
                continue;
            }
            for (ArchitectConstructSavedData.StoredBlock block : stored.blocks()) {
                BlockPos pos = block.pos();
                level.m_46745_(pos);
                if (isArchitectBlock(level.m_8055_(pos))) {
                    level.m_7731_(pos, block.originalState(), 3);
                }
            }
            saved.remove(stored.id());
        }
    }

    /**
     * Iterates over a copy because removeConstruct removes entries from the map. Despawn particles
     * are off, and constructs in a dimension that does not resolve are left as they are.
     */
    public void cleanupAll(MinecraftServer server) {
        for (ArchitectConstructInstance instance : List.copyOf(this.constructs.values())) {
            ServerLevel level = server.m_129880_(instance.dimension());
            if (level != null) {
                removeConstruct(level, instance, false);
            }
        }
    }

    public void cleanupOwner(MinecraftServer server, UUID ownerId) {
        // Copied because removeConstruct shrinks this set and may drop it from the map.
        Set<UUID> ids = Set.copyOf(this.byOwner.getOrDefault(ownerId, Set.of()));
        for (UUID id : ids) {
            ArchitectConstructInstance instance = this.constructs.get(id);
            if (instance == null) {
                continue;
            }
            ServerLevel level = server.m_129880_(instance.dimension());
            if (level != null) {
                removeConstruct(level, instance, false);
            }
        }
        ServerPlayer player = server.m_6846_().m_11259_(ownerId);
        if (player != null) {
            // The clear packet is sent after the per-construct remove packets, and only if the
            // owner is online.
            IxriVelNetwork.sendToPlayer(player, ArchitectConstructSyncPacket.clear());
        }
    }

    /**
     * Only reports whether the position belongs to a tracked construct in the player's current
     * dimension; it removes nothing.
     */
    public boolean handleConstructBreak(ServerPlayer player, BlockPos pos) {
        return this.findInstanceAt(player.m_284548_().m_46472_(), pos).isPresent();
    }

    public boolean isConstructBlock(ServerLevel level, BlockPos pos) {
        return this.findInstanceAt(level.m_46472_(), pos).isPresent();
    }

    public boolean isOwnerNearConstruct(ServerPlayer player, double radius) {
        Set<UUID> ids = this.byOwner.get(player.m_20148_());
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        // Compared with squared distances to block centres, so a radius of 8 becomes 64 and no
        // square root is needed.
        double radiusSq = radius * radius;
        for (UUID id : ids) {
            ArchitectConstructInstance instance = this.constructs.get(id);
            if (instance == null || !instance.dimension().equals(player.m_284548_().m_46472_())) {
                continue;
            }
            for (BlockPos pos : instance.blocks()) {
                if (player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= radiusSq) {
                    return true;
                }
            }
        }
        return false;
    }

    public int countBlocksForOwner(UUID ownerId) {
        int total = 0;
        for (UUID id : this.byOwner.getOrDefault(ownerId, Set.of())) {
            ArchitectConstructInstance instance = this.constructs.get(id);
            if (instance != null) {
                total += instance.blocks().size();
            }
        }
        return total;
    }

    public int totalBlocks() {
        int total = 0;
        for (ArchitectConstructInstance instance : this.constructs.values()) {
            total += instance.blocks().size();
        }
        return total;
    }

    /**
     * A construct is removed on the first tick where now >= expiresAt, but only when this level is
     * its dimension. Iterating over a copy allows removal during the loop.
     */
    private void expireConstructs(ServerLevel level) {
        long now = level.m_46467_();
        for (ArchitectConstructInstance instance : List.copyOf(this.constructs.values())) {
            if (!instance.dimension().equals(level.m_46472_()) || now < instance.expiresAt()) {
                continue;
            }
            removeConstruct(level, instance, true);
        }
    }

    /**
     * The early return makes repeated calls for the same instance do nothing. The remove packet
     * goes out before the blocks are touched.
     */
    private void removeConstruct(ServerLevel level, ArchitectConstructInstance instance, boolean despawnFx) {
        if (!this.constructs.containsKey(instance.id())) {
            return;
        }
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(instance.ownerId());
        if (owner != null) {
            IxriVelNetwork.sendToPlayer(owner, ArchitectConstructSyncPacket.remove(instance.id()));
        }
        Map<BlockPos, UUID> dimensionBlocks = this.blocksByDimension.get(instance.dimension());
        for (BlockPos pos : instance.blocks()) {
            level.m_46745_(pos);
            if (isArchitectBlock(level.m_8055_(pos))) {
                // A position with no recorded replaced state falls back to the default state of
                // that block.
                level.m_7731_(pos, instance.replacedStates().getOrDefault(pos, Blocks.f_50016_.m_49966_()), 3);
                // When enabled, about 28% of restored positions emit dust, which thins the effect
                // on large constructs.
                if (despawnFx && IxriVelConfig.ARCHITECTS_CONSTRUCT_SHOW_DESPAWN_PARTICLES.get() && level.f_46441_.m_188501_() < 0.28F) {
                    level.m_8767_(DESPAWN_DUST, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 2, 0.18D, 0.18D, 0.18D, 0.01D);
                }
            } else if (level.m_8055_(pos).m_60795_()) {
                BlockState original = instance.replacedStates().get(pos);
                if (original != null && !original.m_60795_() && !original.m_60819_().m_76178_()) {
                    level.m_7731_(pos, original, 3);
                }
            }
            if (dimensionBlocks != null) {
                dimensionBlocks.remove(pos);
            }
        }
        // Last, the instance is dropped from the id map, saved data and the owner's set, and an
        // emptied owner set is removed.
        this.constructs.remove(instance.id());
        ArchitectConstructSavedData.get(level.m_7654_()).remove(instance.id());
        Set<UUID> owned = this.byOwner.get(instance.ownerId());
        if (owned != null) {
            owned.remove(instance.id());
            if (owned.isEmpty()) {
                this.byOwner.remove(instance.ownerId());
            }
        }
    }

    private Optional<ArchitectConstructInstance> findInstanceAt(ResourceKey<Level> dimension, BlockPos pos) {
        // Returns empty if the position is unindexed or its id no longer names a live construct.
        UUID id = this.blocksByDimension.getOrDefault(dimension, Map.of()).get(pos);
        return Optional.ofNullable(id == null ? null : this.constructs.get(id));
    }

    /**
     * Offsets are combined with the anchor in the collection's iteration order, and placement
     * stops at maxBlocks. For example, with a cap of 3 and five free offsets, only the first three
     * are placed. A position counts only when the set call reports success, and its prior state is
     * kept for restoration. The result holds immutable copies.
     */
    private PlacementAttempt placeHardlight(ServerLevel level, UUID ownerId, Collection<BlockPos> offsets, BlockPos anchor, int maxBlocks) {
        Set<BlockPos> placed = new HashSet<>();
        Map<BlockPos, BlockState> replaced = new HashMap<>();
        for (BlockPos offset : offsets) {
            if (placed.size() >= maxBlocks) {
                break;
            }
            BlockPos target = offset.m_121955_(anchor).m_7949_();
            if (!level.m_46749_(target) || !canPlaceAt(level, ownerId, target)) {
                continue;
            }
            BlockState original = level.m_8055_(target);
            BlockState state = ModBlocks.ARCHITECT_HARDLIGHT.get().m_49966_();
            if (level.m_7731_(target, state, 3)) {
                level.m_7260_(target, original, state, 3);
                placed.add(target);
                replaced.put(target, original);
            }
        }
        return new PlacementAttempt(Set.copyOf(placed), Map.copyOf(replaced));
    }

    /**
     * Gives ten fallback anchors in a fixed order: one to three blocks straight up, then one step
     * along right, its opposite, facing and back raised by one, then two steps along right, its
     * opposite and facing raised by two.
     */
    private List<BlockPos> candidateOffsets(Direction facing) {
        Direction right = facing.m_122427_();
        Direction back = facing.m_122424_();
        return List.of(
                new BlockPos(0, 1, 0),
                new BlockPos(0, 2, 0),
                new BlockPos(0, 3, 0),
                new BlockPos(right.m_122429_(), 1, right.m_122431_()),
                new BlockPos(-right.m_122429_(), 1, -right.m_122431_()),
                new BlockPos(facing.m_122429_(), 1, facing.m_122431_()),
                new BlockPos(back.m_122429_(), 1, back.m_122431_()),
                new BlockPos(right.m_122429_() * 2, 2, right.m_122431_() * 2),
                new BlockPos(-right.m_122429_() * 2, 2, -right.m_122431_() * 2),
                new BlockPos(facing.m_122429_() * 2, 2, facing.m_122431_() * 2));
    }

    private int remainingBlockAllowance(UUID ownerId) {
        int ownerMax = IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER.get();
        int globalMax = IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_GLOBAL.get();
        // This can be negative if limits were lowered, and createConstruct treats zero or less as
        // full.
        return Math.min(ownerMax - countBlocksForOwner(ownerId), globalMax - totalBlocks());
    }

    private boolean hasConstructSlot(UUID ownerId) {
        int max = IxriVelConfig.ARCHITECTS_LIMITS_MAX_ACTIVE_CONSTRUCTS_PER_OWNER.get();
        // Counts constructs, not blocks, through the size of the owner's id set.
        return this.byOwner.getOrDefault(ownerId, Set.of()).size() < max;
    }

    private boolean canPlaceAt(ServerLevel level, UUID ownerId, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        if (current.m_60795_()) {
            return true;
        }
        // An architect block owned by another player is refused. An unindexed architect block is
        // allowed through orElse(true). When replacing own blocks is disabled, the check falls
        // through to the rules below.
        if (isArchitectBlock(current) && IxriVelConfig.ARCHITECTS_CONSTRUCT_ALLOW_REPLACE_OWN.get()) {
            return this.findInstanceAt(level.m_46472_(), pos).map(instance -> instance.ownerId().equals(ownerId)).orElse(true);
        }
        if (isNaturalTerrain(level, pos, current)) {
            return true;
        }
        // A block entity here blocks placement, but only after the natural-terrain test has
        // already failed.
        if (level.m_7702_(pos) != null) {
            return false;
        }
        if (!current.m_60819_().m_76178_()) {
            return IxriVelConfig.ARCHITECTS_CONSTRUCT_REPLACE_FLUID_BLOCKS.get();
        }
        // Other blocks need the real-block setting and the same non-negative m_60800_ test used by
        // isNaturalTerrain.
        return IxriVelConfig.ARCHITECTS_CONSTRUCT_REPLACE_REAL_BLOCKS.get() && current.m_60800_(level, pos) >= 0.0F;
    }

    private boolean isNaturalTerrain(ServerLevel level, BlockPos pos, BlockState state) {
        // All conditions must hold: no block entity, an empty fluid check, a non-negative
        // m_60800_, a passing m_83281_ shape test, and none of the five excluded blocks.
        return level.m_7702_(pos) == null
                && state.m_60819_().m_76178_()
                && state.m_60800_(level, pos) >= 0.0F
                && state.m_60812_(level, pos).m_83281_()
                && !state.m_60713_(Blocks.f_50375_)
                && !state.m_60713_(Blocks.f_50677_)
                && !state.m_60713_(Blocks.f_50272_)
                && !state.m_60713_(Blocks.f_50448_)
                && !state.m_60713_(Blocks.f_50447_);
    }

    private boolean isArchitectBlock(BlockState state) {
        // Both mod blocks count, so restore and removal also revert ARCHITECT_GLASS.
        return state.m_60713_(ModBlocks.ARCHITECT_HARDLIGHT.get()) || state.m_60713_(ModBlocks.ARCHITECT_GLASS.get());
    }

    /**
     * The outcome of one anchor attempt, which createConstruct keeps or discards.
     */
    private record PlacementAttempt(Set<BlockPos> blocks, Map<BlockPos, BlockState> replacedStates) {
    }

    /**
     * success copies the positions and reports their count, for example "Built 12 blocks". fail
     * carries zero blocks and an empty set.
     */
    public record PlacementResult(boolean success, int placedBlocks, String message, Set<BlockPos> positions) {
        public static PlacementResult success(Set<BlockPos> positions) {
            Set<BlockPos> copy = Set.copyOf(positions);
            return new PlacementResult(true, copy.size(), "Built " + copy.size() + " blocks", copy);
        }

        public static PlacementResult fail(String message) {
            return new PlacementResult(false, 0, message, Set.of());
        }
    }
}
