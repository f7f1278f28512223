/*
 * Runs the server side of a three-part ability for each player: a passive sense that points toward
 * the nearest qualifying entity, an active projection that pins the body in place while revealing
 * nearby targets, and an ultimate key where a tap pulses a reveal and a full hold starts a longer
 * overwatch. Key handlers only set timers and flags in each player's AstralEyeState. serverTick
 * runs each server tick; it expires those timers, keeps the body pinned, refreshes reveals and
 * advances the hold charge. Reveals and stops reach the client as packets, and starts and stops
 * are also reported to WorldRenderSync.
 */
package ixrivel.ability.astral;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.ability.suppression.ArtifactSuppressionManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.AstralRevealPacket;
import ixrivel.shattered.WorldRenderSync;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AstralEyeAbility {
    private static final int REVEAL_COLOR = 0x66D8FF;
    private static final long TAP_MAX_TICKS = 4L;
    private static final int CANCELLED_HOLD_COOLDOWN_TICKS = 100;

    /**
     * Per-player state keyed by player UUID; entries are created only through state() and removed
     * only in cleanup().
     */
    private final Map<UUID, AstralEyeState> states = new ConcurrentHashMap<>();

    public AstralEyeState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    public boolean isProjecting(ServerPlayer player) {
        AstralEyeState state = states.get(player.m_20148_());
        // A projection counts as active only while its end tick is still ahead, so a state whose
        // activeScoutUntil was reset to zero reads as not projecting.
        return state != null && state.activeScoutUntil > player.m_284548_().m_46467_();
    }

    public void serverTick(MinecraftServer server) {
        // With the whole ability disabled, every online player's effects are torn down on each
        // tick and nothing else runs.
        if (!IxriVelConfig.ASTRAL_EYE_ENABLED.get()) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                AstralEyeState state = states.get(player.m_20148_());
                if (state != null) {
                    stopAll(player, state);
                }
            }
            return;
        }

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            long now = player.m_284548_().m_46467_();
            AstralEyeState state = states.get(player.m_20148_());
            boolean offhand = AbilityManager.hasAstralEyeInOffhand(player);

            // Losing the item or the feature flag ends a running projection before the tick
            // methods below run, so they see cleared timers; stopProjection returns at once when
            // nothing is running.
            if (state != null && (!offhand || !IxriVelConfig.ASTRAL_ACTIVE_ENABLED.get())) {
                stopProjection(player, state);
            }
            if (state != null && (!offhand || !IxriVelConfig.ASTRAL_ULTIMATE_ENABLED.get())) {
                stopOverwatch(player, state);
                // Dropping the hold flags here keeps updateUltimateHold from finishing a charge
                // that began before the item or flag was lost.
                state.ultimateHolding = false;
                state.holdActivated = false;
            }

            // State is created only when this check passes, so players who never held the item
            // have no entry, and the passive sense runs only in this case.
            if (offhand) {
                state = state(player);
                tickPassiveSense(player, state, now);
            }
            if (state == null) {
                continue;
            }

            // Projection and overwatch both write lastRevealSyncTick, so while both run their
            // refresh intervals share one marker.
            tickProjection(player, state, now);
            tickOverwatch(player, state, now);
            updateUltimateHold(player, state, now);
        }
    }

    public void onActiveKeyDown(ServerPlayer player) {
        AstralEyeState projecting = getState(player);
        // Pressing the key again during projection ends it early; the render sync is given the
        // state before stopProjection zeroes activeScoutUntil.
        if (projecting != null && projecting.activeScoutUntil > player.m_284548_().m_46467_()) {
            WorldRenderSync.adjustAstralEarlyExit(player, projecting);
            stopProjection(player, projecting);
            return;
        }
        if (!IxriVelConfig.ASTRAL_EYE_ENABLED.get() || !IxriVelConfig.ASTRAL_ACTIVE_ENABLED.get()) {
            return;
        }
        if (!ArtifactSuppressionManager.canUseActive(player, player.m_21206_())) {
            return;
        }
        AstralEyeState state = state(player);
        long now = player.m_284548_().m_46467_();
        // Example: with activeCooldownUntil 1300 at tick 1200, the message reads "Astral
        // Projection: 5.0s".
        if (state.activeCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Astral Projection: "
                    + formatSeconds(state.activeCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The cooldown starts counting at activation, so it runs alongside the projection rather
        // than after it.
        state.activeCooldownUntil = now + IxriVelConfig.ASTRAL_ACTIVE_COOLDOWN_TICKS.get();
        state.activeScoutUntil = now + IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS.get();
        beginProjection(player, state);
        // Zeroing the refresh marker makes the first tickProjection call refresh reveals at once,
        // since now minus zero is at least four.
        state.lastRevealSyncTick = 0L;
        revealTargets(player, IxriVelConfig.ASTRAL_ACTIVE_REVEAL_RADIUS.get(), IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS.get());
        player.m_5661_(Component.m_237113_("Astral Projection opened").m_130940_(ChatFormatting.AQUA), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8F, 1.45F);
    }

    public void onActiveKeyUp(ServerPlayer player) {
    }

    public void onUltimateKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.ASTRAL_EYE_ENABLED.get() || !IxriVelConfig.ASTRAL_ULTIMATE_ENABLED.get()) {
            return;
        }
        if (!ArtifactSuppressionManager.canUseUltimate(player, player.m_21206_())) {
            return;
        }
        AstralEyeState state = state(player);
        long now = player.m_284548_().m_46467_();
        if (state.ultimateCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Astral Eye: "
                    + formatSeconds(state.ultimateCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Pressing only records the start tick; updateUltimateHold in serverTick decides when the
        // charge completes.
        state.ultimateHolding = true;
        state.holdActivated = false;
        state.holdStartedAt = now;
    }

    public void onUltimateKeyUp(ServerPlayer player) {
        AstralEyeState state = state(player);
        long now = player.m_284548_().m_46467_();
        // Releases with no hold in progress do nothing, including those after the hold already
        // fired overwatch, because activateOverwatch clears ultimateHolding.
        if (!state.ultimateHolding) {
            return;
        }
        state.ultimateHolding = false;
        if (state.holdActivated) {
            return;
        }
        // A short press counts as a tap; a longer release before full charge cancels the hold
        if (now - state.holdStartedAt <= TAP_MAX_TICKS) {
            // Example: a hold started at tick 100 and released at 104 spans 4 ticks and pulses; a
            // release at 105 is a cancel.
            pulseUltimate(player, state, now);
        } else {
            // Math.max keeps any longer cooldown already in place instead of shortening it to the
            // 100-tick (5.0s) penalty.
            state.ultimateCooldownUntil = Math.max(state.ultimateCooldownUntil, now + CANCELLED_HOLD_COOLDOWN_TICKS);
            player.m_5661_(Component.m_237113_("Astral Overwatch cancelled: "
                    + formatSeconds(CANCELLED_HOLD_COOLDOWN_TICKS)).m_130940_(ChatFormatting.GRAY), true);
        }
    }

    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!IxriVelConfig.ASTRAL_EYE_ENABLED.get() || !IxriVelConfig.ASTRAL_ULTIMATE_ENABLED.get()) {
            return;
        }
        if (!ArtifactSuppressionManager.canUseUltimate(player, player.m_21206_())) {
            return;
        }
        AstralEyeState state = state(player);
        // A press while a hold is charging is ignored; the key-up handler then chooses between tap
        // and cancel.
        if (state.ultimateHolding) {
            return;
        }
        pulseUltimate(player, state, player.m_284548_().m_46467_());
    }

    public void cleanup(ServerPlayer player) {
        // Removing the entry first also discards its cooldowns, so the next state() call starts
        // with none.
        AstralEyeState state = states.remove(player.m_20148_());
        if (state != null) {
            stopProjection(player, state);
            stopOverwatch(player, state);
        }
    }

    public void onChangedDimension(ServerPlayer player) {
        cleanup(player);
    }

    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        cleanup(player);
    }

    public void onPlayerDamaged(ServerPlayer player) {
        AstralEyeState state = states.get(player.m_20148_());
        // Only an active projection collapses on damage; overwatch and a charging hold are left
        // running.
        if (state != null && state.activeScoutUntil > player.m_284548_().m_46467_()) {
            stopProjection(player, state);
            player.m_5661_(Component.m_237113_("Astral Projection collapsed").m_130940_(ChatFormatting.GRAY), true);
        }
    }

    private void tickProjection(ServerPlayer player, AstralEyeState state, long now) {
        // An end tick of zero means never started or already stopped, so only a timer that has
        // just run out triggers the stop.
        if (state.activeScoutUntil <= now) {
            if (state.activeScoutUntil != 0L) {
                stopProjection(player, state);
            }
            return;
        }
        // The body is pinned again on every tick; reveals refresh every 4 ticks with an 8-tick
        // duration, so each reveal outlasts the gap before the next.
        holdBodyPosition(player, state);
        player.m_5810_();
        player.m_6858_(false);
        player.m_20260_(false);
        if (now - state.lastRevealSyncTick >= 4L) {
            state.lastRevealSyncTick = now;
            revealTargets(player, IxriVelConfig.ASTRAL_ACTIVE_REVEAL_RADIUS.get(), 8);
        }
        player.m_5661_(Component.m_237113_("Astral Projection: "
                + formatSeconds(state.activeScoutUntil - now)).m_130940_(ChatFormatting.AQUA), true);
    }

    private void tickOverwatch(ServerPlayer player, AstralEyeState state, long now) {
        if (state.overwatchUntil <= now) {
            if (state.overwatchUntil != 0L) {
                stopOverwatch(player, state);
            }
            return;
        }
        // Overwatch refreshes every 5 ticks with a 10-tick reveal, the same overlap as projection.
        if (now - state.lastRevealSyncTick >= 5L) {
            state.lastRevealSyncTick = now;
            revealTargets(player, IxriVelConfig.ASTRAL_ULTIMATE_RADIUS.get(), 10);
        }
        player.m_5661_(Component.m_237113_("ASTRAL OVERWATCH: "
                + formatSeconds(state.overwatchUntil - now)).m_130940_(ChatFormatting.AQUA), true);
    }

    private void updateUltimateHold(ServerPlayer player, AstralEyeState state, long now) {
        if (!state.ultimateHolding || state.holdActivated) {
            return;
        }
        // Example: 15 of 40 charge ticks gives 37.5, which rounds to 38%; Math.max keeps a zero
        // setting from dividing by zero.
        long heldTicks = now - state.holdStartedAt;
        if (heldTicks >= IxriVelConfig.ASTRAL_ULTIMATE_HOLD_CHARGE_TICKS.get()) {
            activateOverwatch(player, state, now);
            return;
        }
        player.m_5661_(Component.m_237113_("Astral Overwatch: "
                + Math.round((heldTicks * 100.0F) / Math.max(1, IxriVelConfig.ASTRAL_ULTIMATE_HOLD_CHARGE_TICKS.get()))
                + "%").m_130940_(ChatFormatting.AQUA), true);
    }

    private void pulseUltimate(ServerPlayer player, AstralEyeState state, long now) {
        if (state.ultimateCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Oracle Pulse: "
                    + formatSeconds(state.ultimateCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Tap pulses share ultimateCooldownUntil with the hold, so a pulse also delays overwatch
        // and the reverse.
        state.ultimateCooldownUntil = now + IxriVelConfig.ASTRAL_ULTIMATE_TAP_COOLDOWN_TICKS.get();
        revealTargets(player, IxriVelConfig.ASTRAL_ULTIMATE_RADIUS.get(), IxriVelConfig.ASTRAL_ULTIMATE_TAP_DURATION_TICKS.get());
        player.m_5661_(Component.m_237113_("Oracle Pulse").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8F, 1.65F);
    }

    private void activateOverwatch(ServerPlayer player, AstralEyeState state, long now) {
        if (state.ultimateCooldownUntil > now) {
            WorldRenderSync.astralOverwatchStarted(player);
            return;
        }
        // Setting holdActivated and clearing ultimateHolding stops further charge checks and makes
        // the later key-up return without tapping or cancelling.
        state.holdActivated = true;
        state.ultimateHolding = false;
        state.ultimateCooldownUntil = now + IxriVelConfig.ASTRAL_ULTIMATE_HOLD_COOLDOWN_TICKS.get();
        state.overwatchUntil = now + IxriVelConfig.ASTRAL_ULTIMATE_HOLD_DURATION_TICKS.get();
        state.lastRevealSyncTick = 0L;
        revealTargets(player, IxriVelConfig.ASTRAL_ULTIMATE_RADIUS.get(), IxriVelConfig.ASTRAL_ULTIMATE_HOLD_DURATION_TICKS.get());
        player.m_5661_(Component.m_237113_("ASTRAL OVERWATCH").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.95F, 1.25F);
        WorldRenderSync.astralOverwatchStarted(player);
    }

    private void tickPassiveSense(ServerPlayer player, AstralEyeState state, long now) {
        // The pulse cooldown is set only once a target is found, so with nothing nearby the search
        // runs again on the next tick.
        if (!IxriVelConfig.ASTRAL_PASSIVE_ENABLED.get() || state.passivePulseCooldownUntil > now) {
            return;
        }
        LivingEntity source = findNearestEntity(player, IxriVelConfig.ASTRAL_PASSIVE_SENSE_RADIUS.get());
        if (source == null) {
            return;
        }
        state.passivePulseCooldownUntil = now + IxriVelConfig.ASTRAL_PASSIVE_PULSE_COOLDOWN_TICKS.get();
        if (IxriVelConfig.ASTRAL_PASSIVE_SHOW_ACTIONBAR_HINT.get()) {
            player.m_5661_(Component.m_237113_("Sixth Sense: " + direction(player, source.m_20182_().m_82546_(player.m_20182_()))).m_130940_(ChatFormatting.AQUA), true);
        }
        if (IxriVelConfig.ASTRAL_PASSIVE_PLAY_WARNING_SOUND.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 0.35F, 1.8F);
        }
    }

    private void beginProjection(ServerPlayer player, AstralEyeState state) {
        // Records where the body stood and its facing; these pin it during projection and restore
        // it at the end.
        state.lockedBodyPos = player.m_20182_();
        state.lockedYaw = player.m_146908_();
        state.lockedPitch = player.m_146909_();
        // Remember the original movement flags once so they can be restored when the projection ends
        if (!state.projectionRestoreCaptured) {
            state.wasMayfly = player.m_150110_().f_35936_;
            state.wasFlying = player.m_150110_().f_35935_;
            state.wasFlyingSpeed = player.m_150110_().m_35942_();
            state.wasNoGravity = player.m_20068_();
            state.wasNoPhysics = player.f_19794_;
            state.projectionRestoreCaptured = true;
        }
        holdBodyPosition(player, state);
        IxriVelNetwork.sendToPlayer(player, new AstralProjectionPacket(true, IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS.get()));
        WorldRenderSync.astralProjectionStarted(player);
    }

    private void holdBodyPosition(ServerPlayer player, AstralEyeState state) {
        if (state.lockedBodyPos == null) {
            return;
        }
        // On each call it clears motion and switches gravity off; endProjection later restores the
        // captured gravity setting.
        player.f_19789_ = 0.0F;
        player.m_5810_();
        player.m_6858_(false);
        player.m_20260_(false);
        player.m_20256_(Vec3.f_82478_);
        player.m_20242_(true);
        // 0.0009 is a squared distance, so the body is snapped back only after drifting more than
        // 0.03 blocks; the snap keeps the player's current view angles.
        if (IxriVelConfig.ASTRAL_ACTIVE_BODY_CANNOT_MOVE.get() && player.m_20182_().m_82557_(state.lockedBodyPos) > 0.0009D) {
            player.f_8906_.m_9774_(state.lockedBodyPos.f_82479_, state.lockedBodyPos.f_82480_, state.lockedBodyPos.f_82481_, player.m_146908_(), player.m_146909_());
        }
    }

    private void endProjection(ServerPlayer player, AstralEyeState state, boolean restoreBodyPosition) {
        // The final snap uses the facing saved at the start, unlike holdBodyPosition, which keeps
        // the current view.
        if (restoreBodyPosition && IxriVelConfig.ASTRAL_ACTIVE_BODY_CANNOT_MOVE.get() && state.lockedBodyPos != null) {
            player.f_8906_.m_9774_(state.lockedBodyPos.f_82479_, state.lockedBodyPos.f_82480_, state.lockedBodyPos.f_82481_, state.lockedYaw, state.lockedPitch);
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        // Restores the captured movement settings; if none were captured, only the flying flag is
        // cleared.
        if (state.projectionRestoreCaptured) {
            player.f_19794_ = state.wasNoPhysics;
            player.m_20242_(state.wasNoGravity);
            player.m_150110_().f_35936_ = state.wasMayfly;
            player.m_150110_().f_35935_ = state.wasFlying;
            player.m_150110_().m_35943_(state.wasFlyingSpeed);
            player.m_6885_();
        } else {
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
        // Clearing these three fields is what makes a later stopProjection return early.
        state.activeScoutUntil = 0L;
        state.lockedBodyPos = null;
        state.projectionRestoreCaptured = false;
        IxriVelNetwork.sendToPlayer(player, new AstralProjectionPacket(false, 0));
        WorldRenderSync.astralProjectionStopped(player);
    }

    private void stopProjection(ServerPlayer player, AstralEyeState state) {
        // With all three markers clear there is nothing to undo, so calling this on every idle
        // tick sends no packets.
        if (state.activeScoutUntil == 0L && !state.projectionRestoreCaptured && state.lockedBodyPos == null) {
            return;
        }
        endProjection(player, state, true);
        // Sends an empty reveal with zero duration after the projection packet.
        IxriVelNetwork.sendToPlayer(player, new AstralRevealPacket(0, List.of(), true, REVEAL_COLOR));
    }

    private void stopOverwatch(ServerPlayer player, AstralEyeState state) {
        // With no overwatch running, only the render sync is told; the empty reveal packet goes
        // out just when a timer was set.
        if (state.overwatchUntil == 0L) {
            WorldRenderSync.astralOverwatchStopped(player);
            return;
        }
        state.overwatchUntil = 0L;
        IxriVelNetwork.sendToPlayer(player, new AstralRevealPacket(0, List.of(), true, REVEAL_COLOR));
        WorldRenderSync.astralOverwatchStopped(player);
    }

    private void stopAll(ServerPlayer player, AstralEyeState state) {
        stopProjection(player, state);
        stopOverwatch(player, state);
        state.ultimateHolding = false;
        state.holdActivated = false;
    }

    private void revealTargets(ServerPlayer player, double radius, int durationTicks) {
        // Targets arrive nearest first, so the limit keeps the closest ones, and only entity ids
        // are sent.
        List<Integer> targets = findEntitiesInRange(player, radius).stream()
                .limit(IxriVelConfig.ASTRAL_TARGETING_MAX_TARGETS.get())
                .map(Entity::m_19879_)
                .toList();
        IxriVelNetwork.sendToPlayer(player, new AstralRevealPacket(
                durationTicks,
                targets,
                IxriVelConfig.ASTRAL_ULTIMATE_REVEAL_THROUGH_WALLS.get(),
                REVEAL_COLOR));
    }

    private LivingEntity findNearestEntity(ServerPlayer player, double radius) {
        return findEntitiesInRange(player, radius).stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    private List<LivingEntity> findEntitiesInRange(ServerPlayer player, double radius) {
        ServerLevel level = player.m_284548_();
        // The inflated box is a coarse filter; the squared-distance check trims it to a sphere,
        // e.g. radius 16 accepts squared distances up to 256.
        AABB area = player.m_20191_().m_82400_(radius);
        List<LivingEntity> entities = new ArrayList<>();
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, candidate -> filterTarget(player, candidate))) {
            if (entity.m_20280_(player) <= radius * radius) {
                entities.add(entity);
            }
        }
        // Sorting by squared distance to the player gives nearest-first order to both callers.
        entities.sort(Comparator.comparingDouble(player::m_20280_));
        return entities;
    }

    private boolean filterTarget(ServerPlayer player, LivingEntity entity) {
        if (entity == player || !entity.m_6084_()) {
            return false;
        }
        // Other players pass only when player targeting is on and they are not excluded as
        // creative or, when that option is set, as spectators.
        if (entity instanceof ServerPlayer otherPlayer) {
            if (!IxriVelConfig.ASTRAL_TARGETING_AFFECT_PLAYERS.get()) {
                return false;
            }
            if (IxriVelConfig.ASTRAL_TARGETING_IGNORE_CREATIVE.get() && otherPlayer.m_7500_()) {
                return false;
            }
            return !IxriVelConfig.ASTRAL_TARGETING_IGNORE_SPECTATORS.get() || !otherPlayer.m_5833_();
        }
        // Any Player that is not a ServerPlayer is excluded; mobs implementing Enemy follow the
        // hostile flag, while other mobs and non-Mob living entities follow the passive flag.
        if (!IxriVelConfig.ASTRAL_TARGETING_AFFECT_MOBS.get() || entity instanceof Player) {
            return false;
        }
        if (entity instanceof Mob) {
            return entity instanceof Enemy ? IxriVelConfig.ASTRAL_TARGETING_AFFECT_HOSTILE_MOBS.get()
                    : IxriVelConfig.ASTRAL_TARGETING_AFFECT_PASSIVE_MOBS.get();
        }
        return IxriVelConfig.ASTRAL_TARGETING_AFFECT_PASSIVE_MOBS.get();
    }

    private AstralEyeState state(ServerPlayer player) {
        return states.computeIfAbsent(player.m_20148_(), AstralEyeState::new);
    }

    private String direction(ServerPlayer player, Vec3 delta) {
        Vec3 normalized = delta.m_82541_();
        Vec3 look = player.m_20154_().m_82541_();
        // right is the look vector's horizontal perpendicular, and both dot products are cosines
        // of angles to the target. Forward above 0.65 (within about 49 degrees) reads AHEAD and
        // below -0.45 (past about 117 degrees) reads BEHIND; otherwise side decides, and a zero
        // side value, as when looking straight up, reads LEFT.
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82541_();
        double forward = look.m_82526_(normalized);
        double side = right.m_82526_(normalized);
        if (forward > 0.65D) {
            return "AHEAD";
        }
        if (forward < -0.45D) {
            return "BEHIND";
        }
        return side > 0.0D ? "RIGHT" : "LEFT";
    }

    private String formatSeconds(long ticks) {
        // Ticks are divided by 20, so 100 ticks prints "5.0s"; Locale.ROOT keeps the decimal
        // separator a dot.
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }
}
