package ixrivel.ability.rift;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.GazeAimState;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.RiftAnchorVisualSyncPacket;
import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Rift Anchor: the passive saves a safe anchor where the player stands, the active blinks along
 * the gaze to a safe spot, and the ultimate recalls to the anchor after a short cast (or, in
 * MANUAL_ANCHOR mode while sneaking, sets the anchor by hand). Per-player state is keyed by UUID
 * and created on first use by state(); getState never creates it.
 */
public final class RiftAnchorAbility {
    private static final String MANUAL_ANCHOR_MODE = "MANUAL_ANCHOR";
    /**
     * Clients wipe their anchors on every level change, so a shown anchor is re-sent this often.
     */
    private static final long ANCHOR_RESYNC_TICKS = 40L;
    /**
     * Range of the recall and transit visuals around each end.
     */
    private static final double VISUAL_RANGE = 72.0D;
    /**
     * The client keeps a transit on screen for at least this long anyway.
     */
    private static final int TRANSIT_TICKS = 24;
    /**
     * Half a block of drift, squared, ends a recall cast when cancel_on_moving is set.
     */
    private static final double RECALL_MOVE_LIMIT_SQR = 0.25D;
    /**
     * The ray restarts past at most this many glass blocks.
     */
    private static final int MAX_GLASS_PASSES = 16;
    private static final double PATH_STEP = 0.25D;

    private final Map<UUID, RiftAnchorState> states = new ConcurrentHashMap<>();

    public RiftAnchorState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    public void serverTick(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            RiftAnchorState state = states.get(player.m_20148_());
            // Players who stop qualifying only lose a running cast. Anchor and cooldowns stay.
            if (!IxriVelConfig.RIFT_ANCHOR_ENABLED.get()
                    || !AbilityManager.hasRiftAnchorInOffhand(player)
                    || !AbilityManager.canUseAbilities(player)) {
                if (state != null && state.recallCasting) {
                    cancelRecall(player, state);
                }
                continue;
            }

            long now = player.m_284548_().m_46467_();
            // A shattered anchor's passive is the rift reflex, handled by ShatteredArtifacts.
            if (IxriVelConfig.RIFT_PASSIVE_ENABLED.get() && !ShatteredArtifacts.isShattered(player.m_21206_())) {
                state = state(player);
                tickPassiveAnchor(player, state, now);
            }
            if (state == null) {
                continue;
            }
            expireAnchor(player, state, now);
            resyncAnchorVisual(player, state, now);
            tickRecall(player, state, now);
        }
    }

    /**
     * Rift Blink. The Vec3 from the key packet is the client's gaze direction, or null; it is
     * used only when it is a unit vector turned less than about ninety degrees from the facing.
     */
    public void onActiveKeyDown(ServerPlayer player, Vec3 gazeDirection) {
        if (!IxriVelConfig.RIFT_ANCHOR_ENABLED.get() || !IxriVelConfig.RIFT_ACTIVE_ENABLED.get()) {
            return;
        }

        RiftAnchorState state = state(player);
        long now = player.m_284548_().m_46467_();
        // A failed cooldown check sets no cooldown, so pressing early costs nothing.
        if (state.activeCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Rift Blink: " + formatSeconds(state.activeCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        Vec3 direction = GazeAimState.checked(gazeDirection, player.m_20154_());
        if (direction == null) {
            direction = player.m_20154_().m_82541_();
        }
        Optional<Vec3> target = findBlinkTarget(player, direction);
        // No safe spot costs the short fail cooldown, so the key cannot be spammed.
        if (target.isEmpty()) {
            state.activeCooldownUntil = now + IxriVelConfig.RIFT_ACTIVE_FAIL_COOLDOWN_TICKS.get();
            player.m_5661_(Component.m_237113_("No safe rift point").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 from = player.m_20182_();
        Vec3 to = target.get();
        // Same level, so only the position changes; the facing is kept.
        player.f_8906_.m_9774_(to.f_82479_, to.f_82480_, to.f_82481_, player.m_146908_(), player.m_146909_());
        if (!IxriVelConfig.RIFT_ACTIVE_KEEP_VELOCITY.get()) {
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
        }
        if (IxriVelConfig.RIFT_ACTIVE_CLEAR_FALL_DISTANCE.get()) {
            player.f_19789_ = 0.0F;
        }
        state.activeCooldownUntil = now + IxriVelConfig.RIFT_ACTIVE_COOLDOWN_TICKS.get();

        if (IxriVelConfig.RIFT_ACTIVE_PLAY_SOUNDS.get()) {
            level.m_5594_(null, BlockPos.m_274446_(from), SoundEvents.f_12326_, SoundSource.PLAYERS, 0.8F, 1.45F);
            level.m_5594_(null, BlockPos.m_274446_(to), SoundEvents.f_12326_, SoundSource.PLAYERS, 0.8F, 1.6F);
        }
        if (IxriVelConfig.RIFT_ACTIVE_SHOW_PARTICLES.get()) {
            level.m_8767_(ParticleTypes.f_123760_, from.f_82479_, from.f_82480_ + 0.9D, from.f_82481_, 24, 0.3D, 0.6D, 0.3D, 0.15D);
            level.m_8767_(ParticleTypes.f_123789_, to.f_82479_, to.f_82480_ + 0.9D, to.f_82481_, 24, 0.3D, 0.6D, 0.3D, 0.05D);
            // One send around the midpoint reaches everyone within range of either end.
            Vec3 middle = from.m_82549_(to).m_82490_(0.5D);
            IxriVelNetwork.sendToNearby(level, middle, VISUAL_RANGE + from.m_82554_(to) * 0.5D, RiftAnchorVisualSyncPacket.transit(
                    player.m_20148_(), level.m_46472_().m_135782_(), level.m_46472_().m_135782_(), from, to, TRANSIT_TICKS));
        }
        player.m_5661_(Component.m_237113_("Rift Blink").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    public void onActiveKeyUp(ServerPlayer player) {
        // Rift Blink is instant, not a hold ability.
    }

    /**
     * Sneaking in MANUAL_ANCHOR mode sets the anchor; any other press starts the recall cast. A
     * press during a cast is ignored. Failed checks tell the player why and cost no cooldown.
     */
    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!IxriVelConfig.RIFT_ANCHOR_ENABLED.get() || !IxriVelConfig.RIFT_ULTIMATE_ENABLED.get()) {
            return;
        }

        RiftAnchorState state = state(player);
        long now = player.m_284548_().m_46467_();
        if (state.recallCasting) {
            return;
        }
        // The mode accepts any string; only MANUAL_ANCHOR enables setting the anchor by hand.
        if (MANUAL_ANCHOR_MODE.equals(IxriVelConfig.RIFT_ULTIMATE_MODE.get()) && player.m_6144_()) {
            setManualAnchor(player, state, now);
            return;
        }
        if (state.ultimateCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Recall: " + formatSeconds(state.ultimateCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!checkAnchor(player, state, now)) {
            return;
        }

        int castTicks = IxriVelConfig.RIFT_ULTIMATE_CAST_TICKS.get();
        if (castTicks <= 0) {
            completeRecall(player, state, now);
            return;
        }
        state.recallCasting = true;
        state.recallCastTicks = 0;
        state.recallStartPos = player.m_20182_();
        IxriVelNetwork.sendToNearby(player.m_284548_(), player.m_20182_(), VISUAL_RANGE, RiftAnchorVisualSyncPacket.recall(
                player.m_20148_(),
                player.m_284548_().m_46472_().m_135782_(),
                state.dimension.m_135782_(),
                player.m_20182_(),
                state.anchorPos,
                castTicks));
        player.m_5661_(Component.m_237113_("Recalling...").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Logout and death. The state goes first, anchor and cooldowns included, then the client is
     * told to drop the anchor and any recall still shown.
     */
    public void cleanup(ServerPlayer player) {
        RiftAnchorState state = states.remove(player.m_20148_());
        if (state == null) {
            return;
        }
        if (state.recallCasting) {
            cancelRecall(player, state);
        }
        IxriVelNetwork.sendToPlayer(player, RiftAnchorVisualSyncPacket.clearAnchor(player.m_20148_()));
    }

    /**
     * Unlike the other abilities this keeps the state: the anchor stores its own dimension, so it
     * survives the change, and so do the cooldowns. Only a running cast ends. The anchor is
     * re-sent as soon as the player is back in its dimension, since the client dropped it.
     */
    public void onChangedDimension(ServerPlayer player) {
        RiftAnchorState state = states.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (state.recallCasting) {
            cancelRecall(player, state);
        }
        state.lastVisualSyncAt = 0L;
    }

    /**
     * Blink is instant, so only a recall cast can be interrupted. Anchor and cooldowns stay.
     */
    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        RiftAnchorState state = states.get(player.m_20148_());
        if (state != null && state.recallCasting
                && (context.cancelUltimateStates() || context.cancelExistingLongEffects())) {
            cancelRecall(player, state);
            player.m_5661_(Component.m_237113_("Recall interrupted").m_130940_(ChatFormatting.GRAY), true);
        }
    }

    public void onPlayerDamaged(ServerPlayer player) {
        RiftAnchorState state = states.get(player.m_20148_());
        if (state != null && state.recallCasting && IxriVelConfig.RIFT_ULTIMATE_CANCEL_ON_DAMAGE.get()) {
            cancelRecall(player, state);
            player.m_5661_(Component.m_237113_("Recall interrupted").m_130940_(ChatFormatting.GRAY), true);
        }
    }

    /**
     * Saves at most once per interval, and retries every tick until the player stands somewhere
     * safe. A manual anchor is not overwritten while it is valid.
     */
    private void tickPassiveAnchor(ServerPlayer player, RiftAnchorState state, long now) {
        if (state.anchorValid && state.manualAnchor) {
            return;
        }
        if (state.anchorValid && now - state.anchorSavedAt < IxriVelConfig.RIFT_PASSIVE_UPDATE_INTERVAL_TICKS.get()) {
            return;
        }
        if (IxriVelConfig.RIFT_PASSIVE_REQUIRE_ON_GROUND.get() && !player.m_20096_()) {
            return;
        }
        if (!isSafe(player.m_284548_(), player.m_20183_())) {
            return;
        }
        saveAnchor(player, state, now, false);
        if (IxriVelConfig.RIFT_PASSIVE_SHOW_ACTIONBAR_ON_UPDATE.get()) {
            player.m_5661_(Component.m_237113_("Rift anchor saved").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /**
     * A passive anchor lasts max_anchor_age_ticks, a manual one the ultimate's
     * anchor_max_age_ticks.
     */
    private void expireAnchor(ServerPlayer player, RiftAnchorState state, long now) {
        if (!state.anchorValid) {
            return;
        }
        long maxAge = state.manualAnchor
                ? IxriVelConfig.RIFT_ULTIMATE_ANCHOR_MAX_AGE_TICKS.get()
                : IxriVelConfig.RIFT_PASSIVE_MAX_ANCHOR_AGE_TICKS.get();
        if (now - state.anchorSavedAt > maxAge) {
            state.clearAnchor();
            IxriVelNetwork.sendToPlayer(player, RiftAnchorVisualSyncPacket.clearAnchor(player.m_20148_()));
        }
    }

    private void resyncAnchorVisual(ServerPlayer player, RiftAnchorState state, long now) {
        if (state.anchorValid && showsAnchor(state)
                && player.m_284548_().m_46472_().equals(state.dimension)
                && now - state.lastVisualSyncAt >= ANCHOR_RESYNC_TICKS) {
            sendAnchor(player, state, now);
        }
    }

    private void tickRecall(ServerPlayer player, RiftAnchorState state, long now) {
        if (!state.recallCasting) {
            return;
        }
        if (IxriVelConfig.RIFT_ULTIMATE_CANCEL_ON_MOVING.get()
                && player.m_20182_().m_82557_(state.recallStartPos) > RECALL_MOVE_LIMIT_SQR) {
            cancelRecall(player, state);
            player.m_5661_(Component.m_237113_("Recall interrupted").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        state.recallCastTicks++;
        if (state.recallCastTicks >= IxriVelConfig.RIFT_ULTIMATE_CAST_TICKS.get()) {
            completeRecall(player, state, now);
        }
    }

    /**
     * The anchor is checked again, since blocks may have changed during the cast. Every state
     * change happens before the teleport: a teleport into another level fires the dimension
     * change, which reaches onChangedDimension and the other abilities re-entrantly.
     */
    private void completeRecall(ServerPlayer player, RiftAnchorState state, long now) {
        if (!checkAnchor(player, state, now)) {
            cancelRecall(player, state);
            return;
        }
        ServerLevel fromLevel = player.m_284548_();
        ServerLevel anchorLevel = player.f_8924_.m_129880_(state.dimension);
        Vec3 from = player.m_20182_();
        Vec3 to = state.anchorPos;
        float yaw = state.yaw;
        float pitch = state.pitch;

        state.clearRecall();
        state.ultimateCooldownUntil = now + IxriVelConfig.RIFT_ULTIMATE_COOLDOWN_TICKS.get();
        if (IxriVelConfig.RIFT_ULTIMATE_CLEAR_ANCHOR_AFTER_TELEPORT.get()) {
            state.clearAnchor();
            IxriVelNetwork.sendToPlayer(player, RiftAnchorVisualSyncPacket.clearAnchor(player.m_20148_()));
        }

        player.m_8999_(anchorLevel, to.f_82479_, to.f_82480_, to.f_82481_, yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        if (IxriVelConfig.RIFT_ULTIMATE_CLEAR_FALL_DISTANCE.get()) {
            player.f_19789_ = 0.0F;
        }
        double heal = IxriVelConfig.RIFT_ULTIMATE_HEAL_ON_RECALL.get();
        if (heal > 0.0D) {
            player.m_5634_((float) heal);
        }
        int resistanceTicks = IxriVelConfig.RIFT_ULTIMATE_GIVE_RESISTANCE_TICKS.get();
        if (resistanceTicks > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, resistanceTicks, 1, false, false, true));
        }

        // The departure gate lingers as the afterimage when one is wanted.
        int transitTicks = IxriVelConfig.RIFT_ULTIMATE_SPAWN_AFTERIMAGE.get()
                ? IxriVelConfig.RIFT_ULTIMATE_AFTERIMAGE_TICKS.get()
                : TRANSIT_TICKS;
        RiftAnchorVisualSyncPacket transit = RiftAnchorVisualSyncPacket.transit(
                player.m_20148_(), fromLevel.m_46472_().m_135782_(), anchorLevel.m_46472_().m_135782_(), from, to, transitTicks);
        IxriVelNetwork.sendToNearby(fromLevel, from, VISUAL_RANGE, transit);
        IxriVelNetwork.sendToNearby(anchorLevel, to, VISUAL_RANGE, transit);
        fromLevel.m_5594_(null, BlockPos.m_274446_(from), SoundEvents.f_12326_, SoundSource.PLAYERS, 0.9F, 0.8F);
        anchorLevel.m_5594_(null, BlockPos.m_274446_(to), SoundEvents.f_12326_, SoundSource.PLAYERS, 0.9F, 1.0F);
        player.m_5661_(Component.m_237113_("Recall").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), true);
    }

    private void cancelRecall(ServerPlayer player, RiftAnchorState state) {
        state.clearRecall();
        IxriVelNetwork.sendToNearby(player.m_284548_(), player.m_20182_(), VISUAL_RANGE,
                RiftAnchorVisualSyncPacket.clearTransient(player.m_20148_()));
    }

    /**
     * Rate-limited by the age of the current manual anchor, so the recall cooldown is untouched.
     */
    private void setManualAnchor(ServerPlayer player, RiftAnchorState state, long now) {
        long wait = state.anchorValid && state.manualAnchor
                ? state.anchorSavedAt + IxriVelConfig.RIFT_ULTIMATE_SET_ANCHOR_COOLDOWN_TICKS.get() - now
                : 0L;
        if (wait > 0L) {
            player.m_5661_(Component.m_237113_("Set Anchor: " + formatSeconds(wait)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!isSafe(player.m_284548_(), player.m_20183_())) {
            player.m_5661_(Component.m_237113_("Cannot anchor here").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        saveAnchor(player, state, now, true);
        player.m_5661_(Component.m_237113_("Rift anchor set").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Stores the player's position and facing as the anchor. A hidden anchor clears the one the
     * client may still show from before.
     */
    private void saveAnchor(ServerPlayer player, RiftAnchorState state, long now, boolean manual) {
        state.dimension = player.m_284548_().m_46472_();
        state.anchorPos = player.m_20182_();
        state.yaw = player.m_146908_();
        state.pitch = player.m_146909_();
        state.anchorSavedAt = now;
        state.anchorValid = true;
        state.manualAnchor = manual;
        if (showsAnchor(state)) {
            sendAnchor(player, state, now);
        } else {
            IxriVelNetwork.sendToPlayer(player, RiftAnchorVisualSyncPacket.clearAnchor(player.m_20148_()));
        }
    }

    private void sendAnchor(ServerPlayer player, RiftAnchorState state, long now) {
        state.lastVisualSyncAt = now;
        IxriVelNetwork.sendToPlayer(player, RiftAnchorVisualSyncPacket.anchor(
                player.m_20148_(), state.dimension.m_135782_(), state.anchorPos, state.manualAnchor));
    }

    private boolean showsAnchor(RiftAnchorState state) {
        return state.manualAnchor
                ? IxriVelConfig.RIFT_ULTIMATE_SHOW_ANCHOR_PARTICLES.get()
                : IxriVelConfig.RIFT_PASSIVE_SHOW_ANCHOR_PARTICLES.get();
    }

    /**
     * Tells the player why a recall cannot start and returns false. With revalidation on, an
     * anchor whose block became unsafe moves to a safe block next to it where there is one.
     */
    private boolean checkAnchor(ServerPlayer player, RiftAnchorState state, long now) {
        if (!state.anchorValid) {
            player.m_5661_(Component.m_237113_("No rift anchor saved").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        if (now - state.anchorSavedAt > IxriVelConfig.RIFT_ULTIMATE_ANCHOR_MAX_AGE_TICKS.get()) {
            player.m_5661_(Component.m_237113_("Rift anchor has faded").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        if (IxriVelConfig.RIFT_ULTIMATE_REQUIRE_SAME_DIMENSION.get() && !player.m_284548_().m_46472_().equals(state.dimension)) {
            player.m_5661_(Component.m_237113_("Rift anchor is in another dimension").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        ServerLevel level = player.f_8924_.m_129880_(state.dimension);
        if (level == null) {
            player.m_5661_(Component.m_237113_("Rift anchor is unreachable").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        if (IxriVelConfig.RIFT_ULTIMATE_REVALIDATE_ANCHOR_SAFETY.get()) {
            BlockPos anchorBlock = BlockPos.m_274446_(state.anchorPos);
            // A far anchor's chunk may be unloaded, which isSafe would read as unsafe.
            level.m_46745_(anchorBlock);
            if (!isSafe(level, anchorBlock)) {
                Optional<Vec3> moved = SafeTeleportHelper.findSafeNear(level, state.anchorPos, 1,
                        IxriVelConfig.RIFT_PASSIVE_ALLOW_WATER.get(),
                        IxriVelConfig.RIFT_PASSIVE_ALLOW_LAVA.get(),
                        IxriVelConfig.RIFT_PASSIVE_REQUIRE_TWO_BLOCK_SPACE.get());
                if (moved.isEmpty()) {
                    player.m_5661_(Component.m_237113_("Rift anchor is no longer safe").m_130940_(ChatFormatting.GRAY), true);
                    return false;
                }
                state.anchorPos = moved.get();
                // The client still shows the old spot until the next sync.
                state.lastVisualSyncAt = 0L;
            }
        }
        return true;
    }

    /**
     * The aim point is where the gaze ray stops: at range, or with line of sight required, at the
     * first solid block, backed off half a block (a floor's top face is stood on directly). The
     * feet go an eye height below the aim point, and the nearest safe block around it is taken.
     */
    private Optional<Vec3> findBlinkTarget(ServerPlayer player, Vec3 direction) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(direction.m_82490_(IxriVelConfig.RIFT_ACTIVE_RANGE.get()));
        boolean lineOfSight = IxriVelConfig.RIFT_ACTIVE_REQUIRE_LINE_OF_SIGHT.get();
        Vec3 candidate = end.m_82492_(0.0D, player.m_20192_(), 0.0D);
        if (lineOfSight) {
            BlockHitResult hit = firstBlockingHit(level, player, eye, end);
            if (hit != null) {
                candidate = hit.m_82434_() == Direction.UP
                        ? hit.m_82450_()
                        : hit.m_82450_().m_82546_(direction.m_82490_(0.5D)).m_82492_(0.0D, player.m_20192_(), 0.0D);
            }
            // Without thin gaps the player's own box has to fit the whole way, not just a line.
            if (!IxriVelConfig.RIFT_ACTIVE_ALLOW_THROUGH_THIN_GAPS.get()) {
                candidate = lastFreeAlongPath(level, player, candidate);
            }
        }

        boolean twoBlock = IxriVelConfig.RIFT_PASSIVE_REQUIRE_TWO_BLOCK_SPACE.get();
        Optional<Vec3> spot = SafeTeleportHelper.findSafeNear(level, candidate,
                IxriVelConfig.RIFT_ACTIVE_SAFE_POSITION_SEARCH_RADIUS.get(),
                IxriVelConfig.RIFT_PASSIVE_ALLOW_WATER.get(),
                IxriVelConfig.RIFT_PASSIVE_ALLOW_LAVA.get(),
                twoBlock);
        // The search may reach past the surface the ray stopped at. A spot the eye cannot see
        // from here would pass through that wall, so it is refused.
        if (lineOfSight && spot.isPresent()) {
            Vec3 seen = spot.get().m_82520_(0.0D, twoBlock ? player.m_20192_() : 0.5D, 0.0D);
            if (firstBlockingHit(level, player, eye, seen) != null) {
                return Optional.empty();
            }
        }
        return spot;
    }

    /**
     * The first block hit between the two points, or null if the way is clear. With glass allowed,
     * glass blocks are passed through by restarting the ray just beyond each one.
     */
    private BlockHitResult firstBlockingHit(ServerLevel level, ServerPlayer player, Vec3 from, Vec3 to) {
        double lengthSqr = to.m_82557_(from);
        Vec3 step = to.m_82546_(from).m_82541_().m_82490_(0.05D);
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        int passes = 0;
        while (hit.m_6662_() == HitResult.Type.BLOCK
                && IxriVelConfig.RIFT_ACTIVE_ALLOW_THROUGH_GLASS.get()
                && level.m_8055_(hit.m_82425_()).m_60734_() instanceof AbstractGlassBlock
                && passes++ < MAX_GLASS_PASSES) {
            BlockPos glass = hit.m_82425_();
            // Starting inside the glass block would hit it again. 40 steps of 0.05 cross any
            // block, even corner to corner.
            Vec3 start = hit.m_82450_().m_82549_(step);
            for (int i = 0; i < 40 && BlockPos.m_274446_(start).equals(glass); i++) {
                start = start.m_82549_(step);
            }
            if (start.m_82557_(from) >= lengthSqr) {
                return null;
            }
            hit = level.m_45547_(new ClipContext(start, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        }
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit : null;
    }

    /**
     * Moves the player's box from the feet toward the target in quarter-block steps and returns
     * the last position where it still fits.
     */
    private Vec3 lastFreeAlongPath(ServerLevel level, ServerPlayer player, Vec3 target) {
        Vec3 start = player.m_20182_();
        Vec3 path = target.m_82546_(start);
        int steps = Math.max(1, (int) Math.ceil(path.m_82553_() / PATH_STEP));
        Vec3 last = start;
        for (int i = 1; i <= steps; i++) {
            Vec3 next = start.m_82549_(path.m_82490_((double) i / steps));
            AABB box = player.m_20191_().m_82383_(next.m_82546_(start));
            if (!level.m_45756_(player, box)) {
                return last;
            }
            last = next;
        }
        return last;
    }

    private boolean isSafe(ServerLevel level, BlockPos feet) {
        return SafeTeleportHelper.isSafe(level, feet,
                IxriVelConfig.RIFT_PASSIVE_ALLOW_WATER.get(),
                IxriVelConfig.RIFT_PASSIVE_ALLOW_LAVA.get(),
                IxriVelConfig.RIFT_PASSIVE_REQUIRE_TWO_BLOCK_SPACE.get());
    }

    private RiftAnchorState state(ServerPlayer player) {
        return states.computeIfAbsent(player.m_20148_(), RiftAnchorState::new);
    }

    private String formatSeconds(long ticks) {
        // 20 ticks per second, so 30 ticks gives "1.5s". Locale.ROOT keeps the dot as the decimal
        // separator.
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }
}
