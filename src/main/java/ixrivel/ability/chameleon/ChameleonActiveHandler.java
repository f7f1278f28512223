/*
 * Runs the active cloak: a key press starts full invisibility with a vanish animation and sets the
 * cooldown, and tick advances the animation and ends the cloak at its deadline. Attacks, damage
 * and cancel can end it early. Every ending goes through endInvisibility, which starts an
 * APPEARING animation from the current progress unless an ultimate owner cloak is still running.
 */
package ixrivel.ability.chameleon;

import java.util.Locale;

import ixrivel.config.IxriVelConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

final class ChameleonActiveHandler {
    void onActivePressed(ServerPlayer player, ChameleonState state) {
        if (!IxriVelConfig.CHAMELEON_ACTIVE_ENABLED.get() || !player.m_6084_() || player.m_5833_()) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        // Refusals are checked in order: a running cloak reports its remaining time, an ultimate
        // cloak or cast blocks the press, then the cooldown reports what is left.
        if (state.fullInvisibilityActive) {
            player.m_5661_(Component.m_237113_("Cloak active: " + this.formatSeconds(Math.max(0L, state.fullInvisibilityEndsAt - now))).m_130940_(ChatFormatting.AQUA), true);
            return;
        }

        if (now < state.ultimateOwnerCloakEndsAt || state.ultimateCasting) {
            player.m_5661_(Component.m_237113_("Cloak already active").m_130940_(ChatFormatting.AQUA), true);
            return;
        }

        long remaining = state.activeCooldownUntil - now;
        if (remaining > 0L) {
            player.m_5661_(Component.m_237113_("Active: " + this.formatSeconds(remaining)).m_130940_(ChatFormatting.GREEN), true);
            return;
        }

        state.activeVisualPhase = ChameleonActiveVisualPhase.VANISHING;
        state.activeVisualStyle = player.m_217043_().m_188499_()
                ? ChameleonActiveVisualStyle.PIXEL_DISSOLVE
                : ChameleonActiveVisualStyle.GLITCH_DISINTEGRATE;
        state.activeVisualTicks = 0;
        state.activeVisualProgress = 0.0F;
        // Passive camouflage is cleared so it does not run under the cloak; serverTick also keeps
        // it off while the phase is not NONE.
        state.clearPassive();
        state.fullInvisibilityActive = true;
        state.fullInvisibilityEndsAt = now + IxriVelConfig.CHAMELEON_ACTIVE_DURATION_TICKS.get();
        // With duration 200 and cooldown 400 at time 1000, the cloak ends at 1200 and the cooldown
        // at 1600 if it starts after the effect, or at 1400 otherwise.
        state.activeCooldownUntil = (IxriVelConfig.CHAMELEON_ACTIVE_COOLDOWN_STARTS_AFTER_EFFECT.get() ? state.fullInvisibilityEndsAt : now)
                + IxriVelConfig.CHAMELEON_ACTIVE_COOLDOWN_TICKS.get();
        state.shouldHideArmor = IxriVelConfig.CHAMELEON_ACTIVE_HIDE_ARMOR.get();
        state.shouldHideHeldItems = IxriVelConfig.CHAMELEON_ACTIVE_HIDE_HELD_ITEMS.get();
        state.shouldHideNameplate = IxriVelConfig.CHAMELEON_ACTIVE_HIDE_NAMEPLATE.get();
        state.shouldRenderShadow = !IxriVelConfig.CHAMELEON_ACTIVE_HIDE_SHADOW.get();

        if (IxriVelConfig.CHAMELEON_ACTIVE_PLAY_SOUNDS.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_,
                    SoundSource.PLAYERS, 0.85F, 1.65F);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11737_,
                    SoundSource.PLAYERS, 0.35F, 1.8F);
        }
        player.m_5661_(Component.m_237113_("Cloak active: " + this.formatSeconds(IxriVelConfig.CHAMELEON_ACTIVE_DURATION_TICKS.get()))
                .m_130940_(ChatFormatting.AQUA), true);
    }

    void tick(ServerPlayer player, ChameleonState state) {
        // The animation advances every tick, even after the cloak has ended, so APPEARING can
        // finish.
        this.advanceVisualTransition(state);

        if (!state.fullInvisibilityActive) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        // Expiry is caught on the first tick at or past the deadline; the end sound plays only on
        // this path, not on attack, damage or cancel.
        if (now >= state.fullInvisibilityEndsAt) {
            this.endInvisibility(player, state, now);
            if (IxriVelConfig.CHAMELEON_ACTIVE_PLAY_SOUNDS.get()) {
                player.m_284548_().m_5594_(null, BlockPos.m_274446_(player.m_20182_()), SoundEvents.f_144243_,
                        SoundSource.PLAYERS, 0.7F, 1.2F);
            }
        }
    }

    void revealFromAttack(ServerPlayer player, ChameleonState state) {
        // max keeps a longer flicker that is already running from being shortened.
        state.revealFlickerTicks = Math.max(
                state.revealFlickerTicks,
                IxriVelConfig.CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_ATTACK_TICKS.get()
        );
        if (IxriVelConfig.CHAMELEON_ACTIVE_BREAK_ON_ATTACK.get()) {
            this.endInvisibility(player, state, player.m_284548_().m_46467_());
        }
    }

    void revealFromDamage(ServerPlayer player, ChameleonState state) {
        state.revealFlickerTicks = Math.max(
                state.revealFlickerTicks,
                IxriVelConfig.CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_DAMAGE_TICKS.get()
        );
        if (IxriVelConfig.CHAMELEON_ACTIVE_BREAK_ON_DAMAGE.get()) {
            this.endInvisibility(player, state, player.m_284548_().m_46467_());
        }
    }

    /**
     * Unlike the reveal paths, cancel zeroes the flicker and ends the cloak whatever the break-on
     * settings say.
     */
    void cancel(ServerPlayer player, ChameleonState state) {
        state.revealFlickerTicks = 0;
        this.endInvisibility(player, state, player.m_284548_().m_46467_());
    }

    private void advanceVisualTransition(ChameleonState state) {
        if (state.activeVisualPhase == ChameleonActiveVisualPhase.VANISHING) {
            state.activeVisualTicks++;
            // Progress is ticks over the transition length, capped at 1; with 10 transition ticks
            // VANISHING becomes HIDDEN on its tenth tick and the counter resets for a later
            // APPEARING.
            state.activeVisualProgress = Math.min(1.0F, state.activeVisualTicks / (float) this.getVisualTransitionTicks());
            if (state.activeVisualProgress >= 1.0F) {
                state.activeVisualPhase = ChameleonActiveVisualPhase.HIDDEN;
                state.activeVisualTicks = 0;
            }
            return;
        }

        if (state.activeVisualPhase != ChameleonActiveVisualPhase.APPEARING) {
            return;
        }

        state.activeVisualTicks++;
        // APPEARING counts progress down from wherever beginReveal set the counter and clears the
        // visual once it reaches 0.
        state.activeVisualProgress = Math.max(0.0F, 1.0F - (state.activeVisualTicks / (float) this.getVisualTransitionTicks()));
        if (state.activeVisualProgress <= 0.0F) {
            state.clearActiveVisual();
        }
    }

    private void endInvisibility(ServerPlayer player, ChameleonState state, long now) {
        // Does nothing unless the cloak is on or the visuals are VANISHING or HIDDEN, so a repeat
        // call during APPEARING or NONE does not restart the reveal.
        if (!state.fullInvisibilityActive
                && state.activeVisualPhase != ChameleonActiveVisualPhase.VANISHING
                && state.activeVisualPhase != ChameleonActiveVisualPhase.HIDDEN) {
            return;
        }

        state.fullInvisibilityActive = false;
        state.fullInvisibilityEndsAt = 0L;

        // While the ultimate's owner cloak is still running, the visuals drop straight to cleared
        // with no reveal animation.
        if (now < state.ultimateOwnerCloakEndsAt) {
            state.clearActiveVisual();
            return;
        }

        // The reveal continues from the current progress, so a cloak broken mid-vanish reappears
        // from partway; with no visual phase it starts from fully hidden at 1.
        if (state.activeVisualPhase != ChameleonActiveVisualPhase.NONE) {
            beginReveal(state, state.activeVisualProgress);
            return;
        }

        beginReveal(state, 1.0F);
    }

    static void beginReveal(ChameleonState state, float progress) {
        state.shouldHideArmor = false;
        state.shouldHideHeldItems = false;
        state.shouldHideNameplate = false;
        state.shouldRenderShadow = true;
        state.activeVisualPhase = ChameleonActiveVisualPhase.APPEARING;
        state.activeVisualProgress = Math.max(0.0F, Math.min(1.0F, progress));
        // The counter is set to match the clamped progress: with 10 transition ticks, progress 0.4
        // gives counter 6, so the next tick shows 0.3.
        state.activeVisualTicks = Math.round((1.0F - state.activeVisualProgress)
                * Math.max(1, IxriVelConfig.CHAMELEON_ACTIVE_VISUAL_TRANSITION_TICKS.get()));
    }

    /**
     * The floor of 1 keeps the progress divisions from dividing by zero when the setting is 0 or
     * less.
     */
    private int getVisualTransitionTicks() {
        return Math.max(1, IxriVelConfig.CHAMELEON_ACTIVE_VISUAL_TRANSITION_TICKS.get());
    }

    /**
     * Converts ticks to seconds at 20 per second with one decimal in the root locale, so 30 ticks
     * prints 1.5s.
     */
    private String formatSeconds(long ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }
}
