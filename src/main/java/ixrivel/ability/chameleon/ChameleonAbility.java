/*
 * Coordinates the chameleon ability on the server, keeping one ChameleonState per player UUID and
 * driving the passive, active and ultimate handlers from a per-tick loop and from key and combat
 * events. Each tick, a player who fails the config, offhand or ability check has their state reset
 * once and then handed to CooldownStateRetention. Otherwise passive runs only while uncloaked,
 * then active, then ultimate, then a throttled broadcast. Every event path ends by broadcasting a
 * ChameleonStateSyncPacket to all players.
 */
package ixrivel.ability.chameleon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.CooldownStateRetention;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ChameleonStateSyncPacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class ChameleonAbility {
    /**
     * Entries are created lazily by state(), removed by cleanup(), and otherwise handed to
     * CooldownStateRetention once the player fails the tick gates.
     */
    private final Map<UUID, ChameleonState> states = new ConcurrentHashMap<>();
    private final ChameleonPassiveHandler passiveHandler = new ChameleonPassiveHandler();
    private final ChameleonActiveHandler activeHandler = new ChameleonActiveHandler();
    private final ChameleonUltimateHandler ultimateHandler = new ChameleonUltimateHandler(this);

    public void serverTick(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ChameleonState state = this.states.get(player.m_20148_());
            boolean hasChameleonInOffhand = AbilityManager.hasChameleonInOffhand(player);
            if (!IxriVelConfig.CHAMELEON_ENABLED.get() || !hasChameleonInOffhand || !AbilityManager.canUseAbilities(player)) {
                if (state != null) {
                    // hasChameleonInOffhand doubles as a was-active marker that resetState clears,
                    // so the reset and its sync packet happen on the first failing tick only.
                    if (state.hasChameleonInOffhand) {
                        this.resetState(player, state);
                    }
                    // Runs on every failing tick with the current game time and both cooldown
                    // getters, leaving the decision about this entry to retireIfReady.
                    CooldownStateRetention.retireIfReady(
                            this.states,
                            player.m_20148_(),
                            player.m_284548_().m_46467_(),
                            ChameleonAbility::getActiveCooldownUntil,
                            ChameleonAbility::getUltimateCooldownUntil
                    );
                }
                continue;
            }
            state = this.state(player);
            state.hasChameleonInOffhand = true;
            // Flicker counts down by one per tick and stops at zero; syncStateIfDue broadcasts
            // every tick while it is positive.
            if (state.revealFlickerTicks > 0) {
                state.revealFlickerTicks--;
            }

            // Passive camouflage only advances while the owner is neither cloaked nor in an active
            // visual phase; otherwise leftover passive state is cleared, and the guard keeps
            // clearPassive from running every tick once it is off.
            if (!state.isOwnerCloaked(player.m_284548_().m_46467_()) && state.activeVisualPhase == ChameleonActiveVisualPhase.NONE) {
                this.passiveHandler.tick(player, state);
            } else if (state.passiveCamouflageActive || state.passiveState != ChameleonPassiveState.OFF) {
                state.clearPassive();
            }

            // Active runs before ultimate, and both run before the sync, so the broadcast reflects
            // this tick's transitions.
            this.activeHandler.tick(player, state);
            this.ultimateHandler.tick(player, state);
            this.syncStateIfDue(server, player, state);
        }
    }

    public void onActiveKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.CHAMELEON_ENABLED.get()) {
            return;
        }
        ChameleonState state = this.state(player);
        // The press creates state if absent and refreshes the offhand flag from a live check; a
        // sync goes out after every press, including presses the handler refuses.
        state.hasChameleonInOffhand = AbilityManager.hasChameleonInOffhand(player);
        this.activeHandler.onActivePressed(player, state);
        this.sendStateSync(player.f_8924_, state);
    }

    public void onActiveKeyUp(ServerPlayer player) {}

    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!IxriVelConfig.CHAMELEON_ENABLED.get()) {
            return;
        }
        ChameleonState state = this.state(player);
        this.ultimateHandler.onUltimatePressed(player, state);
        this.sendStateSync(player.f_8924_, state);
    }

    /**
     * Removing first means later ticks and events find no state until state() recreates it;
     * resetState still broadcasts the cleared entry.
     */
    public void cleanup(ServerPlayer player) {
        ChameleonState state = this.states.remove(player.m_20148_());
        if (state != null) {
            this.resetState(player, state);
        }
    }

    private void resetState(ServerPlayer player, ChameleonState state) {
        this.ultimateHandler.removeDecoys(player.f_8924_, state, false);
        state.hasChameleonInOffhand = false;
        state.clearActive();
        state.clearPassive();
        state.clearUltimate();
        this.sendStateSync(player.f_8924_, state);
    }

    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        ChameleonState state = this.states.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // cancelExistingLongEffects alone triggers both branches; the active branch also breaks
        // passive camouflage as if from damage before clearing it.
        if (context.cancelActiveStates() || context.cancelExistingLongEffects()) {
            this.activeHandler.cancel(player, state);
            this.passiveHandler.breakFromDamage(player, state);
            state.clearPassive();
        }
        if (context.cancelUltimateStates() || context.cancelExistingLongEffects()) {
            this.ultimateHandler.removeDecoys(player.f_8924_, state, false);
            state.clearUltimate();
        }
        this.sendStateSync(player.f_8924_, state);
    }

    public void onChangedDimension(ServerPlayer player) {
        this.cleanup(player);
    }

    public void onPlayerDealtDamage(ServerPlayer player, LivingHurtEvent event) {
        ChameleonState state = this.states.get(player.m_20148_());
        if (state == null || !state.hasChameleonInOffhand || event.isCanceled() || event.getAmount() <= 0.0F) {
            return;
        }

        // Ambush is checked before revealFromAttack and breakFromAttack change the state for this
        // hit; the amount is scaled in place, so 6 with a multiplier of 1.5 becomes 9.
        if (this.ultimateHandler.shouldMultiplyAmbushDamage(player, state)) {
            event.setAmount(event.getAmount() * IxriVelConfig.CHAMELEON_ULTIMATE_AMBUSH_DAMAGE_MULTIPLIER.get().floatValue());
            this.ultimateHandler.handleAmbushStrike(player, state);
        }

        this.activeHandler.revealFromAttack(player, state);
        this.passiveHandler.breakFromAttack(player, state);
        this.sendStateSync(player.f_8924_, state);
    }

    /**
     * Reveals and breaks camouflage the same way as a dealt hit, but applies no ambush multiplier.
     */
    public void onAttackAttempt(ServerPlayer player) {
        ChameleonState state = this.states.get(player.m_20148_());
        if (state == null || !state.hasChameleonInOffhand) {
            return;
        }
        this.activeHandler.revealFromAttack(player, state);
        this.passiveHandler.breakFromAttack(player, state);
        this.sendStateSync(player.f_8924_, state);
    }

    public void onPlayerDamaged(ServerPlayer player) {
        ChameleonState state = this.states.get(player.m_20148_());
        if (state == null || !state.hasChameleonInOffhand) {
            return;
        }

        this.activeHandler.revealFromDamage(player, state);
        this.passiveHandler.breakFromDamage(player, state);
        this.sendStateSync(player.f_8924_, state);
    }

    /**
     * Creates on demand through ChameleonState's UUID constructor; getState below only looks up
     * and returns null when absent.
     */
    public ChameleonState state(ServerPlayer player) {
        return this.states.computeIfAbsent(player.m_20148_(), ChameleonState::new);
    }

    public ChameleonState getState(ServerPlayer player) {
        return this.states.get(player.m_20148_());
    }

    private void syncStateIfDue(MinecraftServer server, ServerPlayer player, ChameleonState state) {
        boolean passiveTransitioning = state.passiveState == ChameleonPassiveState.MORPHING_IN
                || state.passiveState == ChameleonPassiveState.MORPHING_OUT
                || state.passiveState == ChameleonPassiveState.REVEALED;
        boolean activeTransitioning = state.activeVisualPhase == ChameleonActiveVisualPhase.VANISHING
                || state.activeVisualPhase == ChameleonActiveVisualPhase.APPEARING;
        // Baseline is every 10 ticks of the player's tick count, or every 5 during passive morph
        // or reveal: at count 15 a transitioning player is synced and a steady one is not. An
        // active cloak, the ultimate, a flicker or an active visual transition forces a sync every
        // tick.
        if (player.f_19797_ % (passiveTransitioning ? 5 : 10) == 0
                || state.fullInvisibilityActive
                || state.ultimateActive
                || state.revealFlickerTicks > 0
                || activeTransitioning) {
            this.sendStateSync(server, state);
        }
    }

    /**
     * Goes to every player, not only the owner; enums are sent as ordinals and block states as
     * integer ids from Block.m_49956_.
     */
    private void sendStateSync(MinecraftServer server, ChameleonState state) {
        long gameTime = server.m_129783_().m_46467_();
        int camouflageBlockId = Block.m_49956_(state.camouflageBlockState);
        int activeVisualBlockId = Block.m_49956_(state.activeVisualBlockState);
        boolean ownerCloaked = state.isOwnerCloaked(gameTime);
        boolean transitioning = state.activeVisualPhase == ChameleonActiveVisualPhase.VANISHING
                || state.activeVisualPhase == ChameleonActiveVisualPhase.APPEARING;
        // While steadily cloaked every hide flag is forced on and the shadow off; during VANISHING
        // or APPEARING all three hide flags are sent false and the shadow follows
        // shouldRenderShadow.
        boolean ownerCloakedSteady = ownerCloaked && !transitioning;
        IxriVelNetwork.sendToAll(server, new ChameleonStateSyncPacket(
                state.playerId(),
                state.hasChameleonInOffhand,
                state.passiveCamouflageActive,
                ownerCloaked,
                state.activeVisualPhase.ordinal(),
                state.activeVisualStyle.ordinal(),
                state.activeVisualProgress,
                activeVisualBlockId,
                state.ultimateActive,
                camouflageBlockId,
                state.camouflageBlend,
                state.passiveState.ordinal(),
                state.morphDirection.ordinal(),
                state.morphProgress,
                state.anchorPosition.f_82479_,
                state.anchorPosition.f_82480_,
                state.anchorPosition.f_82481_,
                gameTime,
                state.activeCooldownUntil,
                state.ultimateCooldownUntil,
                state.revealFlickerTicks,
                ownerCloakedSteady || (!transitioning && state.shouldHideNameplate),
                ownerCloakedSteady || (!transitioning && state.shouldHideArmor),
                ownerCloakedSteady || (!transitioning && state.shouldHideHeldItems),
                !ownerCloakedSteady && state.shouldRenderShadow
        ));
    }

    private static long getUltimateCooldownUntil(ChameleonState state) {
        return state.ultimateCooldownUntil;
    }

    private static long getActiveCooldownUntil(ChameleonState state) {
        return state.activeCooldownUntil;
    }
}
