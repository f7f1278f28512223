/*
 * Client-side hooks that decide how each player with the chameleon in the offhand is drawn, using
 * the synced state in ChameleonClientStateCache: as the vanilla model, as a full replacement, or
 * as the vanilla model with a block overlay. The render-pre hook cancels vanilla rendering for
 * active transitions, for full invisibility with the hide-model option on, and for finished
 * passive morphs, and hands the drawing to ChameleonPlayerMorphRenderer. The render-post hook
 * draws the overlay only for partial morphs that the pre hook left alone. The tick hook advances
 * the cache, then forces a per-player flag through m_6842_ and saves the prior value in
 * FORCED_INVISIBLE_PREVIOUS so it can be written back. resetClientState restores those saved
 * values before clearing the map and the caches.
 */
package ixrivel.client.render;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrivel.ability.chameleon.ChameleonActiveVisualPhase;
import ixrivel.ability.chameleon.ChameleonActiveVisualStyle;
import ixrivel.ability.chameleon.ChameleonMorphDirection;
import ixrivel.ability.chameleon.ChameleonPassiveState;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.packet.ChameleonStateSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ChameleonRenderHandler {
    /**
     * Maps a player's id to the value m_20145_ returned before forcing began; while a key is
     * present, this class is forcing that player.
     */
    private static final Map<UUID, Boolean> FORCED_INVISIBLE_PREVIOUS = new HashMap<>();

    private ChameleonRenderHandler() {
    }

    /**
     * Runs only in the END phase. The cache is ticked before the invisibility pass so that pass
     * reads this tick's phases and morph progress.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        ChameleonClientStateCache.tick();
        updateForcedInvisibility();
    }

    /**
     * Three cases are checked in order: an active vanishing or appearing transition, then full
     * invisibility with the hide-model option on, then a passive morph at 0.995 progress or more.
     * In any other case vanilla rendering runs, and onRenderPlayerPost may add to it.
     */
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        ChameleonStateSyncPacket state = ChameleonClientStateCache.get(player.m_20148_());
        if (state == null || !state.hasChameleonInOffhand) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        boolean localPlayer = minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(player.m_20148_());
        ChameleonActiveVisualPhase activeVisualPhase = ChameleonClientStateCache.getActiveVisualPhase(player.m_20148_(), event.getPartialTick());
        boolean activeSkinTransitioning = isActiveVisualTransitioning(activeVisualPhase);
        BlockState visualState = resolveVisualBlockState(state);

        // A transition takes priority over every other state: vanilla rendering is cancelled and
        // only the transition is drawn, in the style given by the packet's ordinal.
        if (activeSkinTransitioning) {
            event.setCanceled(true);
            float activeTransitionProgress = ChameleonClientStateCache.getInterpolatedActiveVisualProgress(player.m_20148_(), event.getPartialTick());
            ChameleonPlayerMorphRenderer.renderActiveSkinTransition(
                player,
                event.getRenderer(),
                event.getPoseStack(),
                event.getMultiBufferSource(),
                event.getPackedLight(),
                event.getPartialTick(),
                activeTransitionProgress,
                ChameleonActiveVisualStyle.byOrdinal(state.activeVisualStyleOrdinal)
            );
            return;
        }

        if (state.fullInvisibilityActive && !activeSkinTransitioning
            && IxriVelConfig.CHAMELEON_ACTIVE_HIDE_MODEL.get()) {
            event.setCanceled(true);

            // The reveal is drawn at 72% of its progress, so 0.5 becomes 0.36. A value of 0.01 or
            // less falls through to the faint 0.1 outline, which needs the local player and both
            // outline options.
            float revealProgress = ChameleonClientStateCache.getInterpolatedReveal(player.m_20148_(), event.getPartialTick());
            if (revealProgress > 0.01F) {
                ChameleonPlayerMorphRenderer.renderCloakReveal(
                    player,
                    event.getRenderer(),
                    event.getPoseStack(),
                    event.getMultiBufferSource(),
                    event.getPackedLight(),
                    event.getPartialTick(),
                    revealProgress * 0.72F
                );
            } else if (localPlayer && IxriVelConfig.CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE.get()
                && IxriVelConfig.CHAMELEON_VISUALS_OWNER_SEES_SELF_OUTLINE.get()) {
                ChameleonPlayerMorphRenderer.renderCloakReveal(
                    player,
                    event.getRenderer(),
                    event.getPoseStack(),
                    event.getMultiBufferSource(),
                    event.getPackedLight(),
                    event.getPartialTick(),
                    0.1F
                );
            }

            ChameleonPlayerMorphRenderer.renderCloakEquipment(
                player,
                event.getRenderer(),
                event.getPoseStack(),
                event.getMultiBufferSource(),
                event.getPackedLight(),
                event.getPartialTick(),
                1.0F
            );
            return;
        }

        // Below 0.995 this hook does nothing and onRenderPlayerPost draws the partial overlay on
        // the vanilla model. From 0.995 up, the vanilla model is cancelled and renderManual
        // replaces it, so the two hooks never both draw the morph.
        float morphProgress = ChameleonClientStateCache.getInterpolatedMorphProgress(player.m_20148_(), event.getPartialTick());
        if (!ChameleonClientStateCache.hasPassiveVisual(player.m_20148_(), event.getPartialTick())) {
            return;
        }

        if (morphProgress < 0.995F) {
            return;
        }

        event.setCanceled(true);
        ChameleonPlayerMorphRenderer.renderManual(
            player,
            event.getRenderer(),
            event.getPoseStack(),
            event.getMultiBufferSource(),
            event.getPackedLight(),
            event.getPartialTick(),
            visualState,
            morphProgress,
            ChameleonMorphDirection.TOP.ordinal()
        );
    }

    /**
     * Mirrors the last branch of the pre hook: it draws only when no active phase runs, full
     * invisibility is off, a passive visual exists and progress is under 0.995, which is the case
     * where the pre hook kept the vanilla model.
     */
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        ChameleonStateSyncPacket state = ChameleonClientStateCache.get(player.m_20148_());
        if (state == null || state.fullInvisibilityActive || !state.hasChameleonInOffhand) {
            return;
        }

        if (ChameleonClientStateCache.getActiveVisualPhase(player.m_20148_(), event.getPartialTick()) != ChameleonActiveVisualPhase.NONE) {
            return;
        }

        if (!ChameleonClientStateCache.hasPassiveVisual(player.m_20148_(), event.getPartialTick())) {
            return;
        }

        float morphProgress = ChameleonClientStateCache.getInterpolatedMorphProgress(player.m_20148_(), event.getPartialTick());
        if (morphProgress >= 0.995F) {
            return;
        }
        ChameleonPlayerMorphRenderer.renderOverlay(
            player,
            event.getRenderer(),
            event.getPoseStack(),
            event.getMultiBufferSource(),
            event.getPackedLight(),
            event.getPartialTick(),
            resolveVisualBlockState(state),
            morphProgress,
            ChameleonMorphDirection.TOP.ordinal()
        );
    }

    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        ChameleonStateSyncPacket state = ChameleonClientStateCache.get(player.m_20148_());
        if (state == null || !state.hasChameleonInOffhand) {
            return;
        }

        // The phase here comes straight from the packet's ordinal, not from the partial-tick
        // lookup that the render hooks use.
        ChameleonActiveVisualPhase activeVisualPhase = ChameleonActiveVisualPhase.byOrdinal(state.activeVisualPhaseOrdinal);
        boolean activeSkinTransitioning = isActiveVisualTransitioning(activeVisualPhase);

        float morphProgress = ChameleonClientStateCache.getInterpolatedMorphProgress(player.m_20148_(), event.getPartialTick());
        // Example: with the threshold option at 0.6, a camouflaged player at 0.7 progress loses
        // the nameplate, while one at 0.5 keeps it.
        boolean forceHideMorphNameplate = !activeSkinTransitioning && isPassiveCamouflageVisible(state, morphProgress)
            && morphProgress >= IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS.get().floatValue();
        // Because && binds tighter than ||, the last term is hideNameplate and not transitioning.
        // Each of the three terms needs no transition, so this handler never denies the nameplate
        // of a vanishing or appearing player.
        if ((state.fullInvisibilityActive && !activeSkinTransitioning
            && IxriVelConfig.CHAMELEON_ACTIVE_HIDE_NAMEPLATE.get())
            || forceHideMorphNameplate
            || state.hideNameplate && !activeSkinTransitioning) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Players are restored before the map is cleared, because restoreInvisibility reads their
     * saved values from it; clearing first would leave forced players with the flag still set.
     */
    public static void resetClientState() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            for (Player player : minecraft.f_91073_.m_6907_()) {
                restoreInvisibility(player);
            }
        }

        FORCED_INVISIBLE_PREVIOUS.clear();
        ChameleonClientStateCache.clear();
        ChameleonCamouflagePalette.clear();
        ChameleonPlayerMorphRenderer.reset();
    }

    /**
     * All three must hold: progress above 0.01, a passive state other than OFF, and the packet's
     * passiveCamouflageActive flag.
     */
    private static boolean isPassiveCamouflageVisible(ChameleonStateSyncPacket state, float morphProgress) {
        ChameleonPassiveState passiveState = ChameleonPassiveState.byOrdinal(state.passiveStateOrdinal);
        return morphProgress > 0.01F
            && passiveState != ChameleonPassiveState.OFF
            && state.passiveCamouflageActive;
    }

    private static boolean hidesEquipmentFully(ChameleonStateSyncPacket state, float morphProgress) {
        return morphProgress >= PASSIVE_FULL_EQUIPMENT_HIDE_PROGRESS
            && state.passiveCamouflageActive
            && ChameleonPassiveState.byOrdinal(state.passiveStateOrdinal) == ChameleonPassiveState.CAMOUFLAGED
            && (state.hideArmor || state.hideHeldItems);
    }

    /**
     * A cached id of 0 means none is cached, so the packet's blockStateId is used instead. When
     * m_60795_ is true for the decoded state, the default state of Blocks.f_50050_ is returned in
     * its place.
     */
    private static BlockState resolveVisualBlockState(ChameleonStateSyncPacket state) {
        int packedVisualState = ChameleonClientStateCache.getVisualBlockStateId(state.playerId);
        BlockState visualState = Block.m_49803_(packedVisualState != 0 ? packedVisualState : state.blockStateId);
        return visualState.m_60795_() ? Blocks.f_50050_.m_49966_() : visualState;
    }

    private static boolean isActiveVisualTransitioning(ChameleonActiveVisualPhase phase) {
        return phase == ChameleonActiveVisualPhase.VANISHING || phase == ChameleonActiveVisualPhase.APPEARING;
    }

    /**
     * Runs once per tick with partial tick 0, so it uses the tick's values rather than a frame's
     * interpolation.
     */
    private static void updateForcedInvisibility() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            restoreAllPlayersInvisibility();
            return;
        }

        Map<UUID, ChameleonStateSyncPacket> snapshot = ChameleonClientStateCache.snapshot();
        for (Player player : minecraft.f_91073_.m_6907_()) {
            ChameleonStateSyncPacket state = snapshot.get(player.m_20148_());
            // A player is forced when cloaked with the hide-shadow option on and not
            // transitioning, or when passively morphed with no active phase at progress of at
            // least max(0.995, option). An option of 0.5 still needs 0.995, and an option of 1.0
            // needs a complete morph.
            ChameleonActiveVisualPhase activeVisualPhase = state == null
                ? ChameleonActiveVisualPhase.NONE
                : ChameleonClientStateCache.getActiveVisualPhase(player.m_20148_(), 0.0F);
            // Both conditions are always evaluated (non-short-circuit OR).
            boolean forceHide = (state != null
                && state.hasChameleonInOffhand
                && state.fullInvisibilityActive
                && !isActiveVisualTransitioning(activeVisualPhase)
                && IxriVelConfig.CHAMELEON_ACTIVE_HIDE_SHADOW.get())
                | (state != null
                && state.hasChameleonInOffhand
                && !state.fullInvisibilityActive
                && activeVisualPhase == ChameleonActiveVisualPhase.NONE
                && ChameleonClientStateCache.hasPassiveVisual(player.m_20148_(), 0.0F)
                && ChameleonClientStateCache.getInterpolatedMorphProgress(player.m_20148_(), 0.0F)
                >= Math.max(
                0.995F,
                IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS.get().floatValue()
            ));
            // computeIfAbsent stores the value only on the first forced tick, so later ticks never
            // overwrite the pre-cloak value with the true written next. The else branch writes
            // that value back once and removes the entry.
            if (forceHide) {
                FORCED_INVISIBLE_PREVIOUS.computeIfAbsent(player.m_20148_(), playerId -> captureInvisibilityState(player, playerId));
                player.m_6842_(true);
            } else {
                restoreInvisibility(player);
            }
        }

        // Entries whose id m_46003_ no longer finds in the level are dropped without a write-back.
        Iterator<UUID> iterator = FORCED_INVISIBLE_PREVIOUS.keySet().iterator();
        while (iterator.hasNext()) {
            UUID playerId = iterator.next();
            if (minecraft.f_91073_.m_46003_(playerId) == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Its only caller reaches it when the level is null, so from there it always ends in
     * resetClientState.
     */
    private static void restoreAllPlayersInvisibility() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            resetClientState();
            return;
        }

        for (Player player : minecraft.f_91073_.m_6907_()) {
            restoreInvisibility(player);
        }
    }

    /**
     * While a player is forced, the saved pre-cloak value answers in place of the current one; the
     * MobEffects.f_19609_ check can make the result true in either case.
     */
    public static boolean isInvisibleWithoutCloak(Player player) {
        return FORCED_INVISIBLE_PREVIOUS.getOrDefault(player.m_20148_(), player.m_20145_())
            || player.m_21023_(MobEffects.f_19609_);
    }

    /**
     * remove returns null for a player who was never forced, and that player's flag is left as it
     * is.
     */
    private static void restoreInvisibility(Player player) {
        Boolean restored = FORCED_INVISIBLE_PREVIOUS.remove(player.m_20148_());
        if (restored != null) {
            player.m_6842_(restored);
        }
    }

    private static Boolean captureInvisibilityState(Player player, UUID playerId) {
        return player.m_20145_();
    }

    private static final float PASSIVE_FULL_EQUIPMENT_HIDE_PROGRESS = 0.995F;
}
