/*
 * Tracks per-player Architect codex state and turns key presses into temporary block constructs,
 * which ArchitectConstructManager places and owns. A key-down handler checks config, the held
 * codex and the cooldown, then sets an aiming flag. The matching key-up handler clears that flag
 * and calls tryActiveBuild or tryUltimateBuild, which pick a target cell, compute a shape of block
 * positions and hand it to the manager; only a successful placement starts a cooldown. serverTick
 * advances the manager and refreshes each player's nearby-construct and block-count fields, and
 * the cleanup methods drop a player's constructs and state together.
 */
package ixrivel.ability.architect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ixrivel.ability.architect.ArchitectConstructManager.PlacementResult;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.config.IxriVelConfig;
import ixrivel.item.ArchitectsCodexItem;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.OpenArchitectCodexMenuPacket;
import ixrivel.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ArchitectsCodexAbility {
    /**
     * Dust colour components (0.12, 0.85, 1.0) with scale 1.15; shared by every build burst drawn
     * in spawnBuildParticles.
     */
    private static final DustParticleOptions BUILD_DUST = new DustParticleOptions(new Vector3f(0.12F, 0.85F, 1.0F), 1.15F);

    /**
     * Keyed by player UUID. Entries are created lazily by getOrCreateState, or by serverTick for a
     * player holding the codex, and are removed only by cleanup or cleanupServer.
     */
    private final Map<UUID, ArchitectsCodexState> states = new HashMap<>();
    /**
     * Owns every placed construct block; this class only passes it position sets, lifetimes and
     * owner queries.
     */
    private final ArchitectConstructManager constructs = new ArchitectConstructManager();

    /**
     * Returns null for a player who has not yet held or used the codex, so callers must handle
     * null.
     */
    public ArchitectsCodexState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    /**
     * The lifetime is 20 * 600 = 12000 ticks, which is 600 s at the 20 ticks per second that
     * cooldown() assumes. This skips the held-codex, config and cooldown checks, and the positions
     * are used exactly as given.
     */
    public PlacementResult createTrainingWall(ServerPlayer player, Set<BlockPos> positions) {
        return constructs.createConstruct(player, ArchitectBlueprintType.WALL, positions, 20 * 600);
    }

    /**
     * The manager ticks first, so the owner counts read below already reflect any constructs it
     * removed during this call.
     */
    public void serverTick(MinecraftServer server) {
        constructs.tick(server);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ArchitectsCodexState state = states.get(player.m_20148_());
            boolean held = player.m_21206_().m_150930_(ModItems.ARCHITECTS_CODEX.get());
            // Players with no state who are not holding the codex are skipped, so no state is
            // allocated for them.
            if (state == null && !held) {
                continue;
            }

            if (state == null) {
                state = getOrCreateState(player);
            }

            state.nearOwnConstruct = constructs.isOwnerNearConstruct(player, IxriVelConfig.ARCHITECTS_PASSIVE_NEAR_RADIUS.get());
            state.ownedBlockCount = constructs.countBlocksForOwner(player.m_20148_());

            // The effects last 45 ticks (amplifier 0, ambient, no particles, icon shown) and are
            // reapplied on every call while the condition holds, so they lapse shortly after the
            // player leaves the radius or stops holding the codex.
            if (held && state.nearOwnConstruct) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 45, 0, true, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 45, 0, true, false, true));
            }
        }
    }

    /**
     * Starts active aiming; the actual build waits for onActiveKeyUp.
     */
    public void onActiveKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.ARCHITECTS_ENABLED.get() || !IxriVelConfig.ARCHITECTS_ACTIVE_ENABLED.get()) {
            player.m_5661_(Component.m_237113_("Architect disabled").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        ItemStack stack = player.m_21206_();
        if (!isCodexHeld(stack)) {
            return;
        }

        ArchitectsCodexState state = getOrCreateState(player);
        long now = player.m_284548_().m_46467_();
        // In this branch the key opens the shape menu instead of aiming. It records the current
        // shape and sends false to mark a non-ultimate menu, and it does not check the cooldown,
        // so the menu opens even while building is cooling down.
        if (player.m_6144_()) {
            ArchitectBlueprintType selected = ArchitectsCodexItem.getActiveShape(stack);
            state.lastBlueprint = selected;
            IxriVelNetwork.sendToPlayer(player, new OpenArchitectCodexMenuPacket(false, selected.id()));
            return;
        }

        // This check only gives early feedback; tryActiveBuild checks the cooldown again on
        // release.
        if (now < state.activeCooldownUntil) {
            cooldown(player, "Build cooling", state.activeCooldownUntil - now);
            return;
        }

        // The two aiming flags are exclusive, so starting an active aim cancels a pending ultimate
        // aim and the later ultimate key-up does nothing.
        state.ultimateAiming = false;
        state.activeAiming = true;
        player.m_5661_(Component.m_237113_("Aim construct · release Active to build").m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * Builds only if the key-down set activeAiming. The flag is cleared before the config and
     * codex checks, so a release that is rejected never leaves aiming stuck on. The time is read
     * again at release.
     */
    public void onActiveKeyUp(ServerPlayer player) {
        ArchitectsCodexState state = states.get(player.m_20148_());
        if (state == null || !state.activeAiming) {
            return;
        }
        state.activeAiming = false;
        if (!IxriVelConfig.ARCHITECTS_ENABLED.get() || !IxriVelConfig.ARCHITECTS_ACTIVE_ENABLED.get()) {
            return;
        }
        ItemStack stack = player.m_21206_();
        if (!isCodexHeld(stack)) {
            return;
        }
        tryActiveBuild(player, stack, state, player.m_284548_().m_46467_());
    }

    /**
     * Mirrors onActiveKeyDown for the ultimate blueprint, with its own cooldown and config flag.
     */
    public void onUltimateKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.ARCHITECTS_ENABLED.get() || !IxriVelConfig.ARCHITECTS_ULTIMATE_ENABLED.get()) {
            player.m_5661_(Component.m_237113_("Architect ultimate disabled").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        ItemStack stack = player.m_21206_();
        if (!isCodexHeld(stack)) {
            return;
        }

        ArchitectsCodexState state = getOrCreateState(player);
        long now = player.m_284548_().m_46467_();

        // The ultimate menu is opened with true and the selected blueprint's id.
        if (player.m_6144_()) {
            ArchitectBlueprintType selected = ArchitectsCodexItem.getUltimateBlueprint(stack);
            state.lastBlueprint = selected;
            IxriVelNetwork.sendToPlayer(player, new OpenArchitectCodexMenuPacket(true, selected.id()));
            return;
        }

        if (now < state.ultimateCooldownUntil) {
            cooldown(player, "Blueprint cooling", state.ultimateCooldownUntil - now);
            return;
        }

        // Cancels any active aim so only the ultimate release can build.
        state.activeAiming = false;
        state.ultimateAiming = true;
        player.m_5661_(Component.m_237113_("Aim blueprint · release Ultimate to build").m_130940_(ChatFormatting.GOLD), true);
    }

    /**
     * Left empty on purpose, because holding the key must not build.
     */
    public void onUltimateKeyPressed(ServerPlayer player) {
        // Blueprint builds trigger on key release.
    }

    /**
     * Same clear-then-validate pattern as onActiveKeyUp, but it reads ultimateAiming.
     */
    public void onUltimateKeyUp(ServerPlayer player) {
        ArchitectsCodexState state = states.get(player.m_20148_());
        if (state == null || !state.ultimateAiming) {
            return;
        }
        state.ultimateAiming = false;
        if (!IxriVelConfig.ARCHITECTS_ENABLED.get() || !IxriVelConfig.ARCHITECTS_ULTIMATE_ENABLED.get()) {
            return;
        }
        ItemStack stack = player.m_21206_();
        if (!isCodexHeld(stack)) {
            return;
        }
        tryUltimateBuild(player, stack, state, player.m_284548_().m_46467_());
    }

    /**
     * Builds immediately without the aiming flags. The master toggle, the per-mode toggle, the
     * held codex and, inside tryActiveBuild or tryUltimateBuild, the cooldown are all still
     * checked.
     */
    public void buildSelected(ServerPlayer player, boolean ultimate) {
        if (!IxriVelConfig.ARCHITECTS_ENABLED.get()) {
            return;
        }

        ItemStack stack = player.m_21206_();
        if (!isCodexHeld(stack)) {
            return;
        }

        ArchitectsCodexState state = getOrCreateState(player);
        long now = player.m_284548_().m_46467_();
        if (ultimate) {
            if (!IxriVelConfig.ARCHITECTS_ULTIMATE_ENABLED.get()) return;
            tryUltimateBuild(player, stack, state, now);
        } else {
            if (!IxriVelConfig.ARCHITECTS_ACTIVE_ENABLED.get()) return;
            tryActiveBuild(player, stack, state, now);
        }
    }

    /**
     * Removes the player's constructs when a server reference exists, then always drops their
     * state. Dropping the state also resets both cooldowns and both aiming flags.
     */
    public void cleanup(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            constructs.cleanupOwner(server, player.m_20148_());
        }
        states.remove(player.m_20148_());
    }

    /**
     * Removes every construct and all player state at once.
     */
    public void cleanupServer(MinecraftServer server) {
        constructs.cleanupAll(server);
        states.clear();
    }

    /**
     * A dimension change is treated as a full cleanup, so constructs left in the previous
     * dimension are removed.
     */
    public void onChangedDimension(ServerPlayer player) {
        cleanup(player);
    }

    /**
     * The interrupt context is ignored; every interrupt performs the same full cleanup.
     */
    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        cleanup(player);
    }

    public boolean handleConstructBreak(ServerPlayer player, BlockPos pos) {
        return constructs.handleConstructBreak(player, pos);
    }

    public boolean isConstructBlock(ServerPlayer player, BlockPos pos) {
        return constructs.isConstructBlock(player.m_284548_(), pos);
    }

    /**
     * Accepts any ArchitectsCodexItem instance or any stack matching the registered codex item.
     */
    private boolean isCodexHeld(ItemStack stack) {
        return stack.m_41720_() instanceof ArchitectsCodexItem || stack.m_150930_(ModItems.ARCHITECTS_CODEX.get());
    }

    private ArchitectsCodexState getOrCreateState(ServerPlayer player) {
        return states.computeIfAbsent(player.m_20148_(), ignored -> new ArchitectsCodexState());
    }

    /**
     * Aims up to 20 blocks and falls back to 9 blocks ahead. The cooldown starts only when
     * placement succeeds, so a failed build shows the reason and can be retried at once.
     */
    private void tryActiveBuild(ServerPlayer player, ItemStack stack, ArchitectsCodexState state, long now) {
        if (now < state.activeCooldownUntil) {
            cooldown(player, "Build cooling", state.activeCooldownUntil - now);
            return;
        }

        ArchitectBlueprintType type = ArchitectsCodexItem.getActiveShape(stack);
        BlockPos anchor = aimTarget(player, 20.0D, 9.0D);
        if (placeFromCandidates(player, state, type, List.of(anchor), IxriVelConfig.ARCHITECTS_ACTIVE_LIFETIME_TICKS.get(), false)) {
            state.activeCooldownUntil = player.m_284548_().m_46467_() + IxriVelConfig.ARCHITECTS_ACTIVE_COOLDOWN_TICKS.get();
        }
    }

    /**
     * Longer reach than the active build: a 32-block ray with a 14-block fallback.
     */
    private void tryUltimateBuild(ServerPlayer player, ItemStack stack, ArchitectsCodexState state, long now) {
        if (now < state.ultimateCooldownUntil) {
            cooldown(player, "Blueprint cooling", state.ultimateCooldownUntil - now);
            return;
        }

        ArchitectBlueprintType type = ArchitectsCodexItem.getUltimateBlueprint(stack);
        BlockPos anchor = aimTarget(player, 32.0D, 14.0D);
        if (placeFromCandidates(player, state, type, List.of(anchor), IxriVelConfig.ARCHITECTS_ULTIMATE_LIFETIME_TICKS.get(), true)) {
            state.ultimateCooldownUntil = player.m_284548_().m_46467_() + IxriVelConfig.ARCHITECTS_ULTIMATE_COOLDOWN_TICKS.get();
        }
    }

    /**
     * Tries each anchor in order and stops at the first successful placement. Both callers pass a
     * single anchor, so any failure message comes from that anchor; "Nothing to build" appears
     * only when the list is empty.
     */
    private boolean placeFromCandidates(ServerPlayer player, ArchitectsCodexState state, ArchitectBlueprintType type, List<BlockPos> anchors, int lifetime, boolean grand) {
        PlacementResult lastFailure = null;
        for (BlockPos anchor : anchors) {
            Set<BlockPos> preview = grand
                    ? ultimatePreview(type, anchor, player)
                    : activePreview(type, anchor, player);

            PlacementResult result = constructs.createConstruct(player, type, preview, lifetime);
            if (result.success()) {
                recordBuild(player, state, type, result, grand);
                return true;
            }
            lastFailure = result;
        }

        String message = lastFailure == null ? "Nothing to build" : lastFailure.message();
        player.m_5661_(Component.m_237113_("Architect failed: " + message).m_130940_(ChatFormatting.RED), true);
        return false;
    }

    /**
     * nearOwnConstruct is set at once rather than waiting for serverTick's next refresh. Ultimate
     * builds get a larger particle budget, 64 against 28.
     */
    private void recordBuild(ServerPlayer player, ArchitectsCodexState state, ArchitectBlueprintType type, PlacementResult result, boolean ultimate) {
        state.lastBlueprint = type;
        state.nearOwnConstruct = true;
        state.ownedBlockCount = constructs.countBlocksForOwner(player.m_20148_());
        spawnBuildParticles(player.m_284548_(), result.positions(), ultimate ? 64 : 28);
        player.m_5661_(Component.m_237113_((ultimate ? "Grand blueprint: " : "Built ") + type.displayName() + " (" + result.placedBlocks() + ")").m_130940_(ultimate ? ChatFormatting.GOLD : ChatFormatting.AQUA), true);
    }

    /**
     * Collects up to six floor-adjusted anchors: near and far ahead, two beyond far, three to
     * either side and the player's own cell. The distances are clamped so near >= 1 and far >
     * near; for example (0, 0) gives near 1, far 2 and far + 2 = 4.
     */
    private List<BlockPos> candidateAnchors(ServerPlayer player, int nearDistance, int farDistance) {
        var level = player.m_284548_();
        Direction forward = player.m_6350_();
        Direction side = forward.m_122427_();
        BlockPos base = player.m_20183_();
        int near = Math.max(1, nearDistance);
        int far = Math.max(near + 1, farDistance);

        List<BlockPos> anchors = new ArrayList<>(8);
        addUniquePosition(anchors, findFloor(level, base.m_5484_(forward, near)));
        addUniquePosition(anchors, findFloor(level, base.m_5484_(forward, far)));
        addUniquePosition(anchors, findFloor(level, base.m_5484_(forward, far + 2)));
        addUniquePosition(anchors, findFloor(level, base.m_5484_(side, 3)));
        addUniquePosition(anchors, findFloor(level, base.m_5484_(side.m_122424_(), 3)));
        addUniquePosition(anchors, findFloor(level, base));

        return anchors;
    }

    /**
     * Compares by BlockPos equality, so two candidates that resolve to the same floor cell give
     * only one anchor.
     */
    private void addUniquePosition(List<BlockPos> positions, BlockPos pos) {
        BlockPos immutable = pos.m_7949_();
        if (!positions.contains(immutable)) {
            positions.add(immutable);
        }
    }

    /**
     * Casts a ray from the eye along the look vector, maxDistance long, that collides with block
     * shapes and ignores fluids. On a block hit it uses the cell next to the face that was struck.
     */
    private BlockPos aimTarget(ServerPlayer player, double maxDistance, double fallbackDistance) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(maxDistance));
        BlockHitResult hit = player.m_284548_().m_45547_(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return findFloor(player.m_284548_(), hit.m_82425_().m_121945_(hit.m_82434_()));
        }

        // If nothing is hit, it goes min(maxDistance, fallbackDistance) blocks along the flattened
        // look from the player's position, at foot height + 0.2. For the active build that is
        // min(20, 9) = 9 blocks.
        Vec3 flatLook = horizontalLook(player);
        Vec3 fallback = player.m_20182_().m_82549_(flatLook.m_82490_(Math.min(maxDistance, fallbackDistance)));
        return findFloor(player.m_284548_(), BlockPos.m_274561_(fallback.f_82479_, player.m_20186_() + 0.2D, fallback.f_82481_).m_7494_());
    }

    /**
     * Scans at most five cells, starting at start and stepping with m_7494_. It returns the first
     * cell that is air or passes isFreeSpot. A cell with a solid collision shape returns the cell
     * after it. If all five fail, start.m_6630_(2) is used.
     */
    private BlockPos findFloor(ServerLevel level, BlockPos start) {
        BlockPos pos = start.m_7949_();
        for (int i = 0; i < 5; i++) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) {
                return pos;
            }
            if (isFreeSpot(level, pos, state)) {
                return pos;
            }
            // A cell with an empty collision shape that failed isFreeSpot (a block entity, fluid
            // or negative m_60800_ value) does not stop the scan; the loop moves on.
            if (!state.m_60812_(level, pos).m_83281_()) {
                return pos.m_7494_().m_7949_();
            }
            pos = pos.m_7494_();
        }
        return start.m_6630_(2).m_7949_();
    }

    /**
     * Requires all four: no block entity, no fluid, an empty collision shape and an m_60800_ value
     * that is not negative.
     */
    private boolean isFreeSpot(ServerLevel level, BlockPos pos, BlockState state) {
        return level.m_7702_(pos) == null && state.m_60819_().m_76178_() && state.m_60812_(level, pos).m_83281_() && state.m_60800_(level, pos) >= 0.0F;
    }

    /**
     * Removes the vertical part of the look vector and normalises it. When the flattened vector is
     * near zero, for example when looking straight up or down, it uses the facing direction's x
     * and z steps instead.
     */
    private Vec3 horizontalLook(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (flat.m_82556_() < 0.000001D) {
            Direction facing = player.m_6350_();
            return new Vec3(facing.m_122429_(), 0.0D, facing.m_122431_()).m_82541_();
        }
        return flat.m_82541_();
    }

    private Set<BlockPos> activePreview(ArchitectBlueprintType type, BlockPos anchor, ServerPlayer player) {
        return previewBlocks(type, anchor, player.m_6350_(), player.m_20183_(), false);
    }

    /**
     * Static, so the same shape can be computed without a player, given a facing and a player
     * position. Unknown ultimate types fall back to a cage, and unknown active types fall back to
     * a 5x3 wall. GLASS_PRISONS here always cages the anchor alone, unlike ultimatePreview.
     */
    public static Set<BlockPos> previewBlocks(ArchitectBlueprintType type, BlockPos anchor, Direction facing, BlockPos playerPos, boolean ultimate) {
        return ultimate
                ? switch (type) {
            case GLASS_PRISONS -> cage(anchor);
            case SPIRAL_TOWER -> spiralTower(anchor, facing, 15);
            case SELF_BASTION -> bastion(playerPos, facing);
            case LINE_BREAKERS -> lineBreakers(anchor, facing);
            case GLOBAL_COVER -> globalCover(anchor, facing);
            default -> cage(anchor);
        }
                : switch (type) {
            case RAMP -> ramp(anchor, facing, 9, 1);
            case BRIDGE -> bridge(anchor, facing, 12, 1);
            case COVER -> cover(anchor, facing);
            case STAIR_PILLAR -> stairPillar(anchor, facing, 9);
            case WALL -> wall(anchor, facing, 2, 3);
            default -> wall(anchor, facing, 2, 3);
        };
    }

    /**
     * Only GLASS_PRISONS depends on nearby entities; every other blueprint uses the static shapes.
     */
    private Set<BlockPos> ultimatePreview(ArchitectBlueprintType type, BlockPos anchor, ServerPlayer player) {
        if (type == ArchitectBlueprintType.GLASS_PRISONS) {
            return cageNearbyEntities(player, anchor);
        }
        return previewBlocks(type, anchor, player.m_6350_(), player.m_20183_(), true);
    }

    /**
     * Makes (2 * halfWidth + 1) columns by height rows, centred on the anchor along the side axis
     * at forward offset 0. The default (2, 3) gives 5 * 3 = 15 blocks.
     */
    private static Set<BlockPos> wall(BlockPos anchor, Direction facing, int halfWidth, int height) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int y = 0; y < height; y++) {
                positions.add(offsetBlock(anchor, facing, side, 0, x, y));
            }
        }
        return positions;
    }

    /**
     * Builds a 5x2 wall of 10 blocks plus two 3-high posts one step back at side offsets -3 and
     * +3, for 16 blocks in all.
     */
    private static Set<BlockPos> cover(BlockPos anchor, Direction facing) {
        Set<BlockPos> positions = wall(anchor, facing, 2, 2);
        Direction side = right(facing);
        for (int y = 0; y < 3; y++) {
            positions.add(offsetBlock(anchor, facing, side, -1, -3, y));
            positions.add(offsetBlock(anchor, facing, side, -1, 3, y));
        }
        return positions;
    }

    /**
     * Lays a deck (2 * halfWidth + 1) wide at height 0, with rail posts just outside it at height
     * 1 on even steps. For (12, 1): 36 deck blocks plus 6 * 2 posts = 48.
     */
    private static Set<BlockPos> bridge(BlockPos anchor, Direction facing, int length, int halfWidth) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        for (int forward = 0; forward < length; forward++) {
            for (int x = -halfWidth; x <= halfWidth; x++) {
                positions.add(offsetBlock(anchor, facing, side, forward, x, 0));
            }
            if (forward % 2 == 0) {
                positions.add(offsetBlock(anchor, facing, side, forward, -halfWidth - 1, 1));
                positions.add(offsetBlock(anchor, facing, side, forward, halfWidth + 1, 1));
            }
        }
        return positions;
    }

    /**
     * The row height rises by one every two steps (y = forward / 2), and each odd step also fills
     * the row below it. With length 9, step 1 therefore places a row at -1. For (9, 1): 27 + 12 =
     * 39 blocks.
     */
    private static Set<BlockPos> ramp(BlockPos anchor, Direction facing, int length, int halfWidth) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        for (int forward = 0; forward < length; forward++) {
            int y = forward / 2;
            for (int x = -halfWidth; x <= halfWidth; x++) {
                positions.add(offsetBlock(anchor, facing, side, forward, x, y));
            }
            if (forward % 2 == 1) {
                for (int x = -halfWidth; x <= halfWidth; x++) {
                    positions.add(offsetBlock(anchor, facing, side, forward, x, y - 1));
                }
            }
        }
        return positions;
    }

    /**
     * Places the centre column plus, on each level, one neighbour whose direction cycles forward,
     * side, back, other side. Even levels also add the diagonal toward the next direction. Height
     * 9 gives 9 + 9 + 5 = 23 blocks.
     */
    private static Set<BlockPos> stairPillar(BlockPos anchor, Direction facing, int height) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        Direction[] cycle = new Direction[]{facing, side, facing.m_122424_(), side.m_122424_()};
        for (int y = 0; y < height; y++) {
            positions.add(anchor.m_6630_(y).m_7949_());
            Direction dir = cycle[y % cycle.length];
            positions.add(anchor.m_121945_(dir).m_6630_(y).m_7949_());
            if (y % 2 == 0) {
                positions.add(anchor.m_121945_(dir).m_121945_(cycle[(y + 1) % cycle.length]).m_6630_(y).m_7949_());
            }
        }
        return positions;
    }

    /**
     * Cages up to eight living targets within 18 blocks of the aimed anchor; overlapping cages
     * merge through the set. With no targets, it cages the anchor instead.
     */
    private Set<BlockPos> cageNearbyEntities(ServerPlayer player, BlockPos fallback) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        List<LivingEntity> targets = findNearbyEntities(player, fallback, 18.0D);
        if (targets.isEmpty()) {
            positions.addAll(cage(fallback));
            return positions;
        }

        for (LivingEntity target : targets) {
            positions.addAll(cage(target.m_20183_()));
        }
        return positions;
    }

    /**
     * Builds a 3x3 footprint from center.m_7495_(), four layers high: three rings of 8 plus a
     * 9-block roof, 33 positions in total. The middle column stays open.
     */
    private static Set<BlockPos> cage(BlockPos center) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        BlockPos floor = center.m_7495_();
        int size = 1;
        int height = 3;
        for (int y = 0; y <= height; y++) {
            for (int x = -size; x <= size; x++) {
                for (int z = -size; z <= size; z++) {
                    boolean shell = x == -size || x == size || z == -size || z == size || y == height;
                    if (shell) {
                        positions.add(floor.m_7918_(x, y, z).m_7949_());
                    }
                }
            }
        }
        return positions;
    }

    /**
     * Each level has the centre, plus the cell one away and the cell two away in the cycling
     * direction. Every third level (0, 3, 6, 9, 12 for height 15) adds a 3x2 wall centred on the
     * outer cell and turned to the next direction.
     */
    private static Set<BlockPos> spiralTower(BlockPos anchor, Direction facing, int height) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        Direction[] cycle = new Direction[]{facing, side, facing.m_122424_(), side.m_122424_()};
        for (int y = 0; y < height; y++) {
            positions.add(anchor.m_6630_(y).m_7949_());
            positions.add(anchor.m_6630_(y).m_121945_(cycle[y % cycle.length]).m_7949_());
            positions.add(anchor.m_6630_(y).m_5484_(cycle[y % cycle.length], 2).m_7949_());
            if (y % 3 == 0) {
                positions.addAll(wall(anchor.m_6630_(y).m_5484_(cycle[y % cycle.length], 2), cycle[(y + 1) % cycle.length], 1, 2));
            }
        }
        return positions;
    }

    /**
     * Builds a hollow 7x7 ring, 3 high, around the player's own position rather than the aimed
     * anchor. A doorway 3 wide and 2 high is left on the front edge (z == 3), so 24 * 3 - 6 = 66
     * blocks.
     */
    private static Set<BlockPos> bastion(BlockPos playerPos, Direction facing) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        int forward = 3;
        int halfWidth = 3;
        int height = 3;

        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfWidth; z <= halfWidth; z++) {
                boolean edge = Math.abs(x) == halfWidth || Math.abs(z) == halfWidth;
                if (!edge) {
                    continue;
                }
                for (int y = 0; y < height; y++) {
                    boolean front = z == forward && Math.abs(x) <= 1 && y < 2;
                    if (!front) {
                        positions.add(offsetBlock(playerPos, facing, side, z, x, y));
                    }
                }
            }
        }
        return positions;
    }

    /**
     * Places four 5x3 walls 5 blocks apart going forward, shifted alternately to side offsets -3
     * and +3, for 60 blocks in a staggered line.
     */
    private static Set<BlockPos> lineBreakers(BlockPos origin, Direction facing) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        for (int row = 0; row < 4; row++) {
            int offset = row % 2 == 0 ? -3 : 3;
            positions.addAll(wall(offsetBlock(origin, facing, side, row * 5, offset, 0), facing, 2, 3));
        }
        return positions;
    }

    /**
     * Places six covers at fixed (forward, side) offsets up to 21 blocks ahead. Their forward
     * offsets differ by at least 4, so the covers do not overlap and the total is 6 * 16 = 96
     * blocks.
     */
    private static Set<BlockPos> globalCover(BlockPos origin, Direction facing) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Direction side = right(facing);
        int[][] coords = new int[][]{
                {0, -5},
                {4, 4},
                {9, -2},
                {13, 6},
                {17, 0},
                {21, -6}
        };
        for (int[] coord : coords) {
            positions.addAll(cover(offsetBlock(origin, facing, side, coord[0], coord[1], 0), facing));
        }
        return positions;
    }

    /**
     * The box is the anchor's cell grown by radius on every side. Matches are sorted by distance
     * from the caster, not from the anchor, and the eight closest are kept.
     */
    private List<LivingEntity> findNearbyEntities(ServerPlayer player, BlockPos center, double radius) {
        AABB box = new AABB(center).m_82400_(radius);
        return player.m_284548_().m_6443_(LivingEntity.class, box, target -> canTarget(player, target)).stream()
                .sorted(Comparator.comparingDouble(target -> distanceTo(player, target)))
                .limit(8)
                .toList();
    }

    /**
     * Uses m_20280_ for the sort key; only the ordering matters here.
     */
    private static double distanceTo(ServerPlayer player, LivingEntity target) {
        return target.m_20280_(player);
    }

    private boolean canTarget(ServerPlayer player, LivingEntity target) {
        return isTargetable(player, target);
    }

    /**
     * Dead entities and the caster are excluded. Server players need player targeting on, plus the
     * creative or spectator toggle where it applies.
     */
    private boolean isTargetable(ServerPlayer player, LivingEntity target) {
        if (!target.m_6084_() || target == player) {
            return false;
        }
        if (target instanceof ServerPlayer targetPlayer) {
            if (!IxriVelConfig.TARGETING_AFFECT_PLAYERS.get()) return false;
            if (targetPlayer.m_7500_() && !IxriVelConfig.GENERAL_AFFECT_CREATIVE_PLAYERS.get()) return false;
            if (targetPlayer.m_5833_() && !IxriVelConfig.GENERAL_AFFECT_SPECTATORS.get()) return false;
            return true;
        }
        if (target instanceof Player) {
            return IxriVelConfig.TARGETING_AFFECT_PLAYERS.get();
        }
        // Any other living entity is accepted if any one of the five mob-category toggles is on;
        // the entity's actual category is not checked.
        return IxriVelConfig.TARGETING_AFFECT_HOSTILE_MOBS.get()
                || IxriVelConfig.TARGETING_AFFECT_PASSIVE_MOBS.get()
                || IxriVelConfig.TARGETING_AFFECT_VILLAGERS.get()
                || IxriVelConfig.TARGETING_AFFECT_TAMED_ANIMALS.get()
                || IxriVelConfig.TARGETING_AFFECT_BOSSES.get();
    }

    /**
     * Moves forward, then sideways, then up, so every shape is built relative to the facing and
     * not the world axes.
     */
    private static BlockPos offsetBlock(BlockPos origin, Direction forward, Direction side, int forwardDistance, int sideDistance, int height) {
        return origin.m_5484_(forward, forwardDistance).m_5484_(side, sideDistance).m_6630_(height).m_7949_();
    }

    private static Direction right(Direction facing) {
        return facing.m_122427_();
    }


    /**
     * Emits a burst at every step-th position, with step = size / max, floored and at least 1. For
     * 100 positions and a budget of 28, step is 3 and 34 bursts appear. Sets smaller than the
     * budget get a burst at every block.
     */
    private void spawnBuildParticles(ServerLevel level, Set<BlockPos> positions, int maxParticles) {
        int step = Math.max(1, positions.size() / Math.max(1, maxParticles));
        int index = 0;
        for (BlockPos pos : positions) {
            if (index++ % step != 0) {
                continue;
            }
            level.m_8767_(
                    BUILD_DUST,
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_() + 0.5D,
                    pos.m_123343_() + 0.5D,
                    2,
                    0.16D,
                    0.16D,
                    0.16D,
                    0.01D
            );
        }
    }

    /**
     * Converts ticks to seconds at 20 per second, to one decimal. Locale.ROOT keeps the decimal
     * point a dot in every locale, so 50 ticks shows as "2.5s".
     */
    private void cooldown(ServerPlayer player, String label, long remainingTicks) {
        player.m_5661_(Component.m_237113_(label + ": " + String.format(Locale.ROOT, "%.1fs", remainingTicks / 20.0D)).m_130940_(ChatFormatting.GRAY), true);
    }
}
