/*
 * Runs the passive camouflage state machine once per tick for a server player, keeping all
 * progress in the ChameleonState passed in. tick measures movement since the last call and applies
 * the global enable switch and the movement breaks. It then follows either a free-anchor path or a
 * stillness path that dispatches on passiveState to the per-state tick methods. Those methods
 * refresh a nearby block through updateCamouflageSample, step morphProgress by config-derived
 * fractions and finish with applyMorphState, which derives blend, strength and render flags.
 * breakFromAttack, breakFromDamage and fadeOut are outside entry points that push the state toward
 * REVEALED or MORPHING_OUT.
 */
package ixrivel.ability.chameleon;

import java.util.Locale;

import ixrivel.IxriVelMod;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.ChameleonCamouflagePolicy;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Has no fields of its own, so one instance can serve any number of players as long as each passes
 * its own ChameleonState.
 */
final class ChameleonPassiveHandler {
    /**
     * The last position is stored before any early return, so each call measures movement since
     * the previous call. Movement breaks are checked before the REVEALED early return, so
     * sprinting or jumping keeps the reveal timer at least at the re-enter delay.
     */
    void tick(ServerPlayer player, ChameleonState state) {
        long tick = player.m_284548_().m_46467_();
        // Without a stored position, move falls back to Vec3.f_82478_ instead of comparing against
        // an unset field.
        Vec3 move = state.hasLastPassivePosition ? player.m_20182_().m_82546_(state.lastPassivePosition) : Vec3.f_82478_;
        state.lastPassivePosition = player.m_20182_();
        state.hasLastPassivePosition = true;
        // With the passive ability switched off, existing camouflage fades one step per call and
        // no other logic runs.
        if (!IxriVelConfig.CHAMELEON_PASSIVE_ENABLED.get()) {
            state.passiveState = ChameleonPassiveState.MORPHING_OUT;
            tickMorphingOut(player, state, tick);
            return;
        }
        // Sprinting, jumping and falling each break camouflage behind their own config switch,
        // before any state dispatch.
        if (shouldBreakFromMovement(player, move)) {
            revealCamouflage(player, state, IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_REENTER_DELAY_TICKS.get(), tick);
        }
        if (state.passiveState == ChameleonPassiveState.REVEALED) {
            tickRevealed(player, state, tick);
            return;
        }
        // Without the stillness requirement, the anchor is re-captured only after the player
        // leaves its radius, and morphing continues whatever the speed. A MORPHING_OUT state, for
        // example after a failed sample, is allowed to finish first.
        if (!IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_REQUIRES_STILLNESS.get()) {
            if (!isWithinAnchor(player, state)) {
                state.hasAnchorPosition = false;
            }
            captureAnchor(player, state);
            if (state.passiveState == ChameleonPassiveState.MORPHING_OUT) {
                tickMorphingOut(player, state, tick);
                return;
            }
            // Choosing CAMOUFLAGED here only changes the label; tickMorphingIn still runs and
            // clamps progress at 1.
            state.passiveState = state.morphProgress >= 1.0F ? ChameleonPassiveState.CAMOUFLAGED : ChameleonPassiveState.MORPHING_IN;
            tickMorphingIn(player, state, tick);
            return;
        }
        // With no anchor, within is false, so slow can only pass under the base speed threshold.
        boolean within = isWithinAnchor(player, state);
        boolean slow = isMovingSlowly(player, state, within, move);
        // A slow player who can hold still gets an anchor here and starts the countdown from zero.
        // Otherwise the state drops to OFF and any leftover progress fades.
        if (!state.hasAnchorPosition) {
            if (!slow || !canHoldStill(player)) {
                state.passiveState = ChameleonPassiveState.OFF;
                tickMorphingOut(player, state, tick);
                return;
            }
            captureAnchor(player, state);
            state.passiveState = ChameleonPassiveState.WAITING_STILL;
            state.stationaryTicks = 0;
            sendFeedback(player, state, tick, "Hold still to camouflage...");
            return;
        }

        // Unless look rotation is allowed, the yaw difference (passed through Mth.m_14177_) and
        // the pitch difference must each be at most 3.0 from the anchor angles.
        boolean lookWithinAnchor = IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_ALLOW_LOOK_ROTATION.get()
                || Math.abs(Mth.m_14177_(player.m_146908_() - state.anchorYaw)) <= 3.0F && Math.abs(player.m_146909_() - state.anchorPitch) <= 3.0F;
        // Any failed check counts as movement: lastMovedTick is stamped, the reveal timer rises to
        // the re-enter delay, and the first countdown step runs in the same call.
        if (!within || !slow || !canHoldStill(player) || !lookWithinAnchor) {
            state.lastMovedTick = tick;
            revealCamouflage(player, state, IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_REENTER_DELAY_TICKS.get(), tick);
            tickRevealed(player, state, tick);
            return;
        }

        // Reached only when the player is inside the anchor, slow, able to hold still and within
        // the look tolerance, so each case deals with progress rather than movement.
        switch (state.passiveState) {
            case OFF -> {
                if (slow && canHoldStill(player)) {
                    state.passiveState = ChameleonPassiveState.WAITING_STILL;
                    state.stationaryTicks = 0;
                    sendFeedback(player, state, tick, "Hold still to camouflage...");
                } else {
                    tickMorphingOut(player, state, tick);
                }
            }
            case WAITING_STILL -> tickWaitingStill(player, state, slow, tick);
            case MORPHING_IN -> tickMorphingIn(player, state, tick);
            case CAMOUFLAGED -> tickCamouflaged(player, state, tick);
            case MORPHING_OUT -> tickMorphingOut(player, state, tick);
            case REVEALED -> tickRevealed(player, state, tick);
        }
    }

    /**
     * When attacks are set not to break camouflage, only a flicker is queued, and Math.max keeps a
     * longer running flicker. Otherwise the attack tick is recorded and the reveal uses the
     * after-attack duration.
     */
    void breakFromAttack(ServerPlayer player, ChameleonState state) {
        if (!IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_ATTACKING_BREAKS_CAMOUFLAGE.get()) {
            state.revealFlickerTicks = Math.max(state.revealFlickerTicks, IxriVelConfig.CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_ATTACK_TICKS.get());
            return;
        }
        long tick = player.m_284548_().m_46467_();
        state.lastAttackTick = tick;
        revealCamouflage(player, state, IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_REVEAL_AFTER_ATTACK_TICKS.get(), tick);
    }

    /**
     * Mirrors breakFromAttack with the damage-specific switch, flicker length and reveal duration.
     */
    void breakFromDamage(ServerPlayer player, ChameleonState state) {
        if (!IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_TAKING_DAMAGE_BREAKS_CAMOUFLAGE.get()) {
            state.revealFlickerTicks = Math.max(state.revealFlickerTicks, IxriVelConfig.CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_DAMAGE_TICKS.get());
            return;
        }
        long tick = player.m_284548_().m_46467_();
        state.lastDamageTick = tick;
        revealCamouflage(player, state, IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_REVEAL_AFTER_DAMAGE_TICKS.get(), tick);
    }

    /**
     * Fades without sampling or movement checks. With MORPH_OUT_TICKS 4, each call removes 0.25,
     * so progress 0.5 reaches zero on the second call, and clearPassive then runs. Math.max(1,
     * ...) keeps a zero or negative setting from dividing by zero.
     */
    void fadeOut(ChameleonState state) {
        state.passiveState = ChameleonPassiveState.MORPHING_OUT;
        state.passiveCamouflageActive = state.morphProgress > 0.0F;
        state.morphProgress = Math.max(0.0F, state.morphProgress - 1.0F / Math.max(1, IxriVelConfig.CHAMELEON_PASSIVE_MORPH_OUT_TICKS.get()));
        state.camouflageBlend = state.morphProgress;
        if (state.morphProgress <= 0.0F) {
            state.clearPassive();
        }
        updateRenderFlags(state);
    }

    /**
     * The sample can switch the state to MORPHING_OUT when no block is found, which ends the wait.
     * Morphing starts only after the required stationary ticks, and only once
     * camouflageBlockState.m_60795_() is false.
     */
    private void tickWaitingStill(ServerPlayer player, ChameleonState state, boolean slow, long tick) {
        updateCamouflageSample(player, state, tick);
        if (state.passiveState == ChameleonPassiveState.MORPHING_OUT) {
            tickMorphingOut(player, state, tick);
            return;
        }
        if (slow && canHoldStill(player)) {
            state.stationaryTicks++;
            // Progress left over from earlier keeps draining during the countdown instead of
            // rising.
            state.morphProgress = Math.max(0.0F, state.morphProgress - 1.0F / Math.max(1, IxriVelConfig.CHAMELEON_PASSIVE_MORPH_OUT_TICKS.get()));
            if (state.stationaryTicks >= IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS.get() && !state.camouflageBlockState.m_60795_()) {
                state.passiveState = ChameleonPassiveState.MORPHING_IN;
                state.morphTicks = 0;
                state.camouflageReadyFeedbackShown = false;
                sendFeedback(player, state, tick, "Camouflage forming...");
            }
            applyMorphState(state);
            return;
        }
        state.stationaryTicks = 0;
        tickMorphingOut(player, state, tick);
    }

    /**
     * Adds 1 / MORPH_IN_TICKS per call, clamped to 0..1. With 4 in-ticks, progress goes 0.25, 0.5,
     * 0.75, 1.0, and the fourth call switches to CAMOUFLAGED. A failed sample, or a block whose
     * m_60795_() is true, turns the call into a fade-out step.
     */
    private void tickMorphingIn(ServerPlayer player, ChameleonState state, long tick) {
        updateCamouflageSample(player, state, tick);
        if (state.camouflageBlockState.m_60795_() || state.passiveState == ChameleonPassiveState.MORPHING_OUT) {
            state.passiveState = ChameleonPassiveState.MORPHING_OUT;
            tickMorphingOut(player, state, tick);
            return;
        }
        state.morphTicks++;
        state.morphProgress = Mth.m_14036_(state.morphProgress + 1.0F / Math.max(1, IxriVelConfig.CHAMELEON_PASSIVE_MORPH_IN_TICKS.get()), 0.0F, 1.0F);
        state.passiveCamouflageActive = true;
        onMorphStep(player, state);
        // Progress text appears only on world ticks divisible by 10, whenever morphing started.
        if (IxriVelConfig.CHAMELEON_PASSIVE_OWNER_SHOW_ACTIONBAR_PROGRESS.get() && tick % 10L == 0L) {
            player.m_5661_(Component.m_237113_("Camouflaging: " + Math.round(state.morphProgress * 100.0F) + "%").m_130940_(ChatFormatting.GREEN), true);
        }
        if (state.morphProgress >= 1.0F) {
            state.passiveState = ChameleonPassiveState.CAMOUFLAGED;
            showCamouflagedFeedback(player, state, tick);
        }
        applyMorphState(state);
    }

    /**
     * Keeps progress pinned at 1 while the sample stays valid, so the state leaves only through a
     * failed sample, a reveal or tick's movement checks. The ready message is retried after
     * something resets its flag, such as a block change.
     */
    private void tickCamouflaged(ServerPlayer player, ChameleonState state, long tick) {
        updateCamouflageSample(player, state, tick);
        if (state.passiveState == ChameleonPassiveState.MORPHING_OUT || state.camouflageBlockState.m_60795_()) {
            tickMorphingOut(player, state, tick);
            return;
        }
        state.morphProgress = 1.0F;
        state.passiveCamouflageActive = !state.camouflageBlockState.m_60795_();
        onMorphStep(player, state);
        if (!state.camouflageReadyFeedbackShown) {
            showCamouflagedFeedback(player, state, tick);
        }
        applyMorphState(state);
    }

    /**
     * Drains 1 / MORPH_OUT_TICKS per call. At zero, the active and feedback flags are cleared in
     * any state. Only a MORPHING_OUT state with no reveal time left returns to OFF and drops its
     * anchor; other states keep their label.
     */
    private void tickMorphingOut(ServerPlayer player, ChameleonState state, long tick) {
        if (state.morphProgress > 0.0F) {
            state.morphProgress = Mth.m_14036_(state.morphProgress - 1.0F / Math.max(1, IxriVelConfig.CHAMELEON_PASSIVE_MORPH_OUT_TICKS.get()), 0.0F, 1.0F);
            onMorphStep(player, state);
        }
        if (state.morphProgress <= 0.0F) {
            state.passiveCamouflageActive = false;
            state.camouflageReadyFeedbackShown = false;
            if (state.passiveState == ChameleonPassiveState.MORPHING_OUT && state.revealedTicks <= 0) {
                state.passiveState = ChameleonPassiveState.OFF;
                state.hasAnchorPosition = false;
                state.stationaryTicks = 0;
            }
        }
        applyMorphState(state);
    }

    /**
     * Counts the reveal timer down and fades progress; OFF returns only when both reach zero. For
     * example, a 30-tick reveal from full progress with MORPH_OUT_TICKS 10 stays REVEALED until
     * the 30th call, because the timer outlasts the fade.
     */
    private void tickRevealed(ServerPlayer player, ChameleonState state, long tick) {
        if (state.revealedTicks > 0) {
            state.revealedTicks--;
        }
        tickMorphingOut(player, state, tick);
        if (state.revealedTicks <= 0 && state.morphProgress <= 0.0F) {
            state.passiveState = ChameleonPassiveState.OFF;
            state.hasAnchorPosition = false;
            state.stationaryTicks = 0;
        }
    }

    private void revealCamouflage(ServerPlayer player, ChameleonState state, int revealTicks, long tick) {
        // "Camouflage broken" is sent only when entering REVEALED and only if an anchor or some
        // progress existed. The state is set first, so the same-state filter in sendFeedback
        // compares against REVEALED.
        boolean broken = state.passiveState != ChameleonPassiveState.REVEALED && (state.hasAnchorPosition || state.morphProgress > 0.0F);
        state.passiveState = ChameleonPassiveState.REVEALED;
        if (broken) {
            sendFeedback(player, state, tick, "Camouflage broken");
        }
        // Timers only grow, so a second break never shortens a running reveal. The flicker is half
        // the reveal but at least 8 ticks: 40 reveal ticks give 20, and 10 give 8.
        state.revealedTicks = Math.max(state.revealedTicks, revealTicks);
        state.revealFlickerTicks = Math.max(state.revealFlickerTicks, Math.max(8, revealTicks / 2));
        // Dropping the anchor makes tick capture a new one and restart the stillness countdown
        // after the reveal ends.
        state.hasAnchorPosition = false;
        state.stationaryTicks = 0;
        state.camouflageReadyFeedbackShown = false;
        updateRenderFlags(state);
    }

    /**
     * Records the anchor position and angles only when none exists, so repeated calls keep the
     * first anchor; resetAnchorSample runs just for a fresh one.
     */
    private void captureAnchor(ServerPlayer player, ChameleonState state) {
        if (!state.hasAnchorPosition) {
            state.anchorPosition = player.m_20182_();
            state.anchorYaw = player.m_146908_();
            state.anchorPitch = player.m_146909_();
            state.hasAnchorPosition = true;
            state.resetAnchorSample();
        }
    }

    /**
     * The m_82557_ result is compared with radius * radius; radius 0.5 gives a limit of 0.25.
     * Without an anchor the result is false.
     */
    private boolean isWithinAnchor(ServerPlayer player, ChameleonState state) {
        if (!state.hasAnchorPosition) {
            return false;
        }
        double radius = IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_RADIUS.get();
        return player.m_20182_().m_82557_(state.anchorPosition) <= radius * radius;
    }

    /**
     * Takes the larger m_165924_ of m_20184_ and the measured move, so neither source alone can
     * hide motion. Inside the anchor, slow walking may be allowed up to 2.25 times the threshold;
     * a threshold of 0.01 then allows 0.0225.
     */
    private boolean isMovingSlowly(ServerPlayer player, ChameleonState state, boolean withinAnchor, Vec3 move) {
        double speedSq = Math.max(player.m_20184_().m_165924_(), move.m_165924_());
        double threshold = IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_MOVEMENT_SPEED_THRESHOLD.get();
        if (speedSq <= threshold) {
            return true;
        }
        return withinAnchor
                && IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_ALLOW_SLOW_WALKING_INSIDE_ANCHOR.get()
                && speedSq <= threshold * 2.25D;
    }

    /**
     * Sneaking fails only when sneaking is disallowed, and not being m_20096_ fails only when
     * falling breaks camouflage.
     */
    private boolean canHoldStill(ServerPlayer player) {
        if (!IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_ALLOW_SNEAKING.get() && player.m_6144_()) {
            return false;
        }
        return player.m_20096_() || !IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_FALLING_BREAKS_CAMOUFLAGE.get();
    }

    /**
     * The jump test needs the larger f_82480_ of m_20184_ and move to be above 0.08. The fall test
     * needs f_19789_ above 0.45 and the smaller f_82480_ below -0.04, so small drops do not count.
     */
    private boolean shouldBreakFromMovement(ServerPlayer player, Vec3 move) {
        if (IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_SPRINTING_BREAKS_CAMOUFLAGE.get() && player.m_20142_()) {
            return true;
        }
        if (IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_JUMPING_BREAKS_CAMOUFLAGE.get() && !player.m_20096_() && Math.max(player.m_20184_().f_82480_, move.f_82480_) > 0.08D) {
            return true;
        }
        return IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_FALLING_BREAKS_CAMOUFLAGE.get()
                && !player.m_20096_()
                && player.f_19789_ > 0.45F
                && Math.min(player.m_20184_().f_82480_, move.f_82480_) < -0.04D;
    }

    /**
     * Samples at most once per BLOCK_SAMPLE_INTERVAL_TICKS; a lastBlockSampleTick of 0, or a tick
     * that went backwards, forces a fresh sample. A failed sample clears pending data and sets
     * MORPHING_OUT, which callers check right after this call.
     */
    private void updateCamouflageSample(ServerPlayer player, ChameleonState state, long tick) {
        if (state.lastBlockSampleTick != 0L
                && tick >= state.lastBlockSampleTick
                && tick - state.lastBlockSampleTick < IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_SAMPLE_INTERVAL_TICKS.get()) {
            return;
        }
        state.lastBlockSampleTick = tick;
        state.lastCamouflageUpdateTick = tick;
        ChameleonCamouflageSampler.SampleResult result = ChameleonCamouflageSampler.sample(player);
        if (!result.found()) {
            // The active flag is cleared here only when no block was ever chosen.
            if (state.camouflageBlockState.m_60795_()) {
                state.passiveCamouflageActive = false;
            }
            state.camouflageSampleReason = "NONE";
            state.camouflageSampleScore = 0F;
            state.camouflageRejectedCandidates = result.rejectedCandidates();
            state.pendingCamouflageSince = -1L;
            state.pendingCamouflageBlockState = Blocks.f_50016_.m_49966_();
            state.stationaryTicks = 0;
            state.passiveState = ChameleonPassiveState.MORPHING_OUT;
            return;
        }
        // The current block goes through pickCamouflageBlock's stability rules only while m_46805_
        // and m_8055_ show its position still holding that state; otherwise the new candidate is
        // adopted at once.
        BlockState sampledState = player.m_9236_().m_46805_(state.camouflageBlockPos) && player.m_9236_().m_8055_(state.camouflageBlockPos).equals(state.camouflageBlockState)
                ? pickCamouflageBlock(state, result.state(), tick)
                : result.state();
        if (!sampledState.equals(state.camouflageBlockState)) {
            state.camouflageBlockState = sampledState;
            state.camouflageBlockId = ForgeRegistries.BLOCKS.getKey(sampledState.m_60734_());
            state.camouflageReadyFeedbackShown = false;
            state.lastCamouflageBlockChangeTick = tick;
            state.pendingCamouflageSince = -1L;
        }
        // Position, reason, score and direction follow the sample only when it was adopted, so
        // while a change is held back they keep describing the block still in use.
        if (sampledState.equals(result.state())) {
            state.camouflageBlockPos = result.pos();
            state.camouflageSampleReason = result.reason();
            state.camouflageSampleScore = (float) result.score();
            state.camouflageRejectedCandidates = result.rejectedCandidates();
            state.morphDirection = result.direction();
        }
        showDebugSample(player, state, result, tick);
    }

    /**
     * A first block or an unchanged candidate is taken at once and clears pending data. With
     * LOCK_BLOCK_FOR_ANCHOR and an anchor, the current block holds. Otherwise a new candidate
     * becomes pending, and ChameleonCamouflagePolicy.stableFor decides from its start tick, the
     * stability setting, the last change tick and the minimum interval whether it may replace the
     * current block.
     */
    private BlockState pickCamouflageBlock(ChameleonState state, BlockState newCandidateBlockState, long tick) {
        boolean hadCamouflageBlock = !state.camouflageBlockState.m_60795_();
        if (!hadCamouflageBlock || newCandidateBlockState.equals(state.camouflageBlockState)) {
            state.pendingCamouflageBlockState = Blocks.f_50016_.m_49966_();
            state.pendingCamouflageTicks = 0;
            state.pendingCamouflageSince = -1L;
            state.stableBlockTicks = 0;
            if (!hadCamouflageBlock) {
                state.lastCamouflageBlockChangeTick = tick;
            }
            return newCandidateBlockState;
        }
        if (IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR.get() && state.hasAnchorPosition) {
            return state.camouflageBlockState;
        }
        if (!newCandidateBlockState.equals(state.pendingCamouflageBlockState)) {
            state.pendingCamouflageBlockState = newCandidateBlockState;
            state.pendingCamouflageTicks = 0;
            state.stableBlockTicks = 0;
            state.pendingCamouflageSince = tick;
        } else {
            // Age is clamped to zero and the int range; a candidate pending since tick 100 and
            // seen again at tick 130 is 30 ticks old.
            state.pendingCamouflageTicks = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, tick - state.pendingCamouflageSince));
            state.stableBlockTicks = state.pendingCamouflageTicks;
        }
        boolean changeAllowed = ChameleonCamouflagePolicy.stableFor(
                tick,
                state.pendingCamouflageSince,
                IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_CHANGE_STABILITY_TICKS.get(),
                state.lastCamouflageBlockChangeTick,
                IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_MINIMUM_CHANGE_INTERVAL_TICKS.get());
        if (!changeAllowed) {
            return state.camouflageBlockState;
        }
        state.pendingCamouflageBlockState = Blocks.f_50016_.m_49966_();
        state.pendingCamouflageTicks = 0;
        state.stableBlockTicks = 0;
        state.pendingCamouflageSince = -1L;
        state.lastCamouflageBlockChangeTick = tick;
        return newCandidateBlockState;
    }

    /**
     * Both outputs are config-gated and run only on ticks that actually sampled. The log shows the
     * raw sample, while the action bar shows the adopted block, which can differ while a change is
     * pending.
     */
    private void showDebugSample(ServerPlayer player, ChameleonState state, ChameleonCamouflageSampler.SampleResult result, long tick) {
        if (IxriVelConfig.CHAMELEON_DEBUG_LOG_BLOCK_SAMPLING.get()) {
            IxriVelMod.LOGGER.info("Chameleon sample player={} state={} progress={} anchor={} selected={} pos={} reason={} score={} rejected={} candidates={}",
                    player.m_36316_().getName(), state.passiveState, String.format(Locale.ROOT, "%.2f", state.morphProgress),
                    state.anchorPosition, ForgeRegistries.BLOCKS.getKey(result.state().m_60734_()), result.pos(), result.reason(),
                    String.format(Locale.ROOT, "%.1f", result.score()), result.rejectedCandidates(), result.candidatesDebug());
        }
        if (IxriVelConfig.CHAMELEON_DEBUG_SHOW_SELECTED_BLOCK_ACTIONBAR.get() && tick % 10L == 0L) {
            player.m_5661_(Component.m_237113_("Chameleon: " + state.passiveState + " | block="
                    + ForgeRegistries.BLOCKS.getKey(state.camouflageBlockState.m_60734_())
                    + " | reason=" + state.camouflageSampleReason
                    + " | progress=" + Math.round(state.morphProgress * 100.0F) + "%").m_130940_(ChatFormatting.GREEN), true);
        }
    }

    // Hook called on each morph progress step; currently does nothing.
    private void onMorphStep(ServerPlayer player, ChameleonState state) {
    }

    /**
     * The flag makes the message one-shot until a block change, a reveal, the start of morphing or
     * a full fade resets it.
     */
    private void showCamouflagedFeedback(ServerPlayer player, ChameleonState state, long tick) {
        if (state.camouflageReadyFeedbackShown) {
            return;
        }
        state.camouflageReadyFeedbackShown = true;
        sendFeedback(player, state, tick, "Camouflaged as " + state.camouflageBlockState.m_60734_().m_49954_().getString());
    }

    /**
     * When only state changes should show, a repeat for the same passiveState within 20 ticks is
     * dropped unless it is progress text. Feedback at tick 100 in WAITING_STILL blocks another
     * WAITING_STILL message until tick 120. Tracking fields change only when a message is sent.
     */
    private void sendFeedback(ServerPlayer player, ChameleonState state, long tick, String text) {
        if (!IxriVelConfig.CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR.get()) {
            return;
        }
        if (IxriVelConfig.CHAMELEON_PASSIVE_FEEDBACK_SHOW_ONLY_ON_STATE_CHANGE.get()
                && state.lastFeedbackState == state.passiveState
                && tick - state.lastFeedbackTick < 20L
                && !text.startsWith("Camouflaging:")) {
            return;
        }
        state.lastFeedbackState = state.passiveState;
        state.lastFeedbackTick = tick;
        player.m_5661_(Component.m_237113_(text).m_130940_(ChatFormatting.GREEN), true);
    }

    /**
     * Ends every per-state tick: clamps progress, copies it to camouflageBlend and scales it to
     * 0..20 strength ticks (0.5 gives 10). Camouflage counts as active only above 0.01 and with a
     * block whose m_60795_() is false.
     */
    private void applyMorphState(ChameleonState state) {
        state.morphProgress = Mth.m_14036_(state.morphProgress, 0.0F, 1.0F);
        state.camouflageBlend = state.morphProgress;
        state.camouflageStrengthTicks = Math.round(state.morphProgress * 20.0F);
        state.passiveCamouflageActive = state.morphProgress > 0.01F && !state.camouflageBlockState.m_60795_();
        updateRenderFlags(state);
    }

    /**
     * REVEALED turns off all hiding even while progress is still fading. Each hide flag has its
     * own threshold, and armor and items also need their full-camo switches. With a shadow
     * threshold of 0.8, the shadow renders at 0.75 and is hidden at 0.8.
     */
    private void updateRenderFlags(ChameleonState state) {
        boolean visuallyActive = state.passiveState != ChameleonPassiveState.REVEALED && state.passiveCamouflageActive;
        float progress = state.morphProgress;
        state.shouldHideNameplate = visuallyActive && progress >= IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS.get().floatValue();
        state.shouldHideArmor = visuallyActive
                && progress >= IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_PROGRESS.get().floatValue()
                && IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_FULL_CAMO.get();
        state.shouldHideHeldItems = visuallyActive
                && progress >= IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_PROGRESS.get().floatValue()
                && IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_FULL_CAMO.get();
        state.shouldRenderShadow = !visuallyActive || progress < IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS.get().floatValue();
    }
}
