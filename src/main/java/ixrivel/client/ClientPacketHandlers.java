/*
 * Receives decoded server packets on the client and passes each to the client state, screen or
 * visual system that handles it. Most handlers delegate once; several fan one packet out to two
 * systems, and two let a specialized renderer claim the packet first so the general
 * ArtifactWorldVfx path is skipped.
 */
package ixrivel.client;

import ixrivel.client.architect.ArchitectConstructClientState;
import ixrivel.client.cinematic.CinematicMomentManager;
import ixrivel.client.combat.CombatReplayOverlay;
import ixrivel.client.render.TelekinesisBlackoutOverlay;
import ixrivel.client.render.astral.AstralEyeClientVisuals;
import ixrivel.client.render.blood.BloodCompassClientVisuals;
import ixrivel.client.render.causality.WorldStopClientLock;
import ixrivel.client.render.gravity.GravitySingularityVisuals;
import ixrivel.client.render.reveal.OwnerOnlyXrayManager;
import ixrivel.client.render.rift.RiftAnchorClientVisuals;
import ixrivel.client.render.vfx.ArtifactWorldEnhancementRenderer;
import ixrivel.client.render.vfx.ArtifactWorldVfx;
import ixrivel.client.render.vfx.ShatteredBlackHoleWorldRenderer;
import ixrivel.client.screen.ArchitectCodexQuickSelectScreen;
import ixrivel.client.screen.ArtifactCodexScreen;
import ixrivel.client.screen.ArtifactHudClientState;
import ixrivel.network.packet.ArchitectConstructSyncPacket;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.AstralRevealPacket;
import ixrivel.network.packet.BloodCompassHighlightPulsePacket;
import ixrivel.network.packet.BloodHuntVisualPacket;
import ixrivel.network.packet.ChameleonDecoyBurstPacket;
import ixrivel.network.packet.CinematicMomentPacket;
import ixrivel.network.packet.CombatReplayPacket;
import ixrivel.network.packet.DematerializationEffectPacket;
import ixrivel.network.packet.DematerializerZonePacket;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.network.packet.MaterializerChargeParticlesPacket;
import ixrivel.network.packet.MaterializerHeldBlockSyncPacket;
import ixrivel.network.packet.OpenArchitectCodexMenuPacket;
import ixrivel.network.packet.OpenArtifactMenuPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;
import ixrivel.network.packet.RiftAnchorVisualSyncPacket;
import ixrivel.network.packet.TelekinesisBlackoutPacket;
import ixrivel.network.packet.WorldStopClientLockPacket;

import net.minecraft.client.Minecraft;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    public static void handleArtifactHudState(ArtifactHudStateSyncPacket packet) {
        ArtifactHudClientState.set(packet);
    }

    public static void handleOpenArtifactMenu(OpenArtifactMenuPacket packet) {
        // The packet's contents are not read; its arrival alone passes a new ArtifactCodexScreen
        // to m_91152_.
        Minecraft.m_91087_().m_91152_(new ArtifactCodexScreen());
    }

    public static void handleOpenArchitectCodexMenu(OpenArchitectCodexMenuPacket packet) {
        // The quick-select screen is built from the packet's ultimate flag and selected id.
        Minecraft.m_91087_().m_91152_(new ArchitectCodexQuickSelectScreen(packet.ultimate, packet.selectedId));
    }

    public static void handleChargeParticles(MaterializerChargeParticlesPacket packet) {
        ArtifactWorldVfx.handle(packet);
    }

    /**
     * Held-block state is updated before the visuals, and ClientAbilityInputHandler reads it
     * through isLocalPlayerHolding to keep the gaze stream running.
     */
    public static void handleHeldBlock(MaterializerHeldBlockSyncPacket packet) {
        MaterializerHeldBlockClientState.handle(packet);
        ArtifactWorldVfx.handle(packet);
    }

    public static void handleDematerializerZone(DematerializerZonePacket packet) {
        ArtifactWorldVfx.handle(packet);
    }

    public static void handleDematerializationEffect(DematerializationEffectPacket packet) {
        ArtifactWorldVfx.handle(packet);
    }

    public static void handleChameleonDecoyBurst(ChameleonDecoyBurstPacket packet) {
        // No client-side handling.
    }

    /**
     * ShatteredBlackHoleWorldRenderer.handle reports whether it took the packet; if so, neither
     * ArtifactWorldVfx nor GravitySingularityVisuals sees it.
     */
    public static void handleGravitySingularityVisual(GravitySingularityVisualPacket packet) {
        if (ShatteredBlackHoleWorldRenderer.handle(packet)) {
            return;
        }

        ArtifactWorldVfx.handle(packet);
        GravitySingularityVisuals.handle(packet);
    }

    /**
     * Hunt visuals go to both the compass visuals and the general world effects.
     */
    public static void handleBloodHuntVisual(BloodHuntVisualPacket packet) {
        BloodCompassClientVisuals.handleHunt(packet);
        ArtifactWorldVfx.handle(packet);
    }

    /**
     * Highlight pulses feed the compass visuals and the world enhancement renderer, not
     * ArtifactWorldVfx.
     */
    public static void handleBloodCompassHighlight(BloodCompassHighlightPulsePacket packet) {
        BloodCompassClientVisuals.handleHighlight(packet);
        ArtifactWorldEnhancementRenderer.handleBloodTarget(packet);
    }

    /**
     * Reveals go to the astral eye visuals and the world enhancement renderer.
     */
    public static void handleAstralReveal(AstralRevealPacket packet) {
        AstralEyeClientVisuals.handle(packet);
        ArtifactWorldEnhancementRenderer.handleAstralReveal(packet);
    }

    /**
     * Projections go to the astral eye visuals and the general world effects.
     */
    public static void handleAstralProjection(AstralProjectionPacket packet) {
        AstralEyeClientVisuals.handleProjection(packet);
        ArtifactWorldVfx.handle(packet);
    }

    public static void handleOwnerOnlyReveal(OwnerOnlyRevealPacket packet) {
        // The manager is given the packet's six fields as separate arguments rather than the
        // packet itself.
        OwnerOnlyXrayManager.update(
                packet.source,
                packet.durationTicks,
                packet.entityIds,
                packet.throughWalls,
                packet.color,
                packet.showBox);
    }

    public static void handleCombatReplay(CombatReplayPacket packet) {
        CombatReplayOverlay.handle(packet);
    }

    public static void handleCinematicMoment(CinematicMomentPacket packet) {
        CinematicMomentManager.handle(packet);
    }

    public static void handleArchitectConstruct(ArchitectConstructSyncPacket packet) {
        ArchitectConstructClientState.handle(packet);
    }

    public static void handleRiftAnchorVisual(RiftAnchorVisualSyncPacket packet) {
        RiftAnchorClientVisuals.handle(packet);
    }

    public static void handleWorldStopClientLock(WorldStopClientLockPacket packet) {
        WorldStopClientLock.handle(packet);
    }

    public static void handleTelekinesisBlackout(TelekinesisBlackoutPacket packet) {
        TelekinesisBlackoutOverlay.handle(packet);
    }

    public static void handleArtifactWorldVfx(ArtifactWorldVfxPacket packet) {
        // Same claim pattern as handleGravitySingularityVisual: when the enhancement renderer
        // returns true, ArtifactWorldVfx is skipped.
        if (ArtifactWorldEnhancementRenderer.handleWorldVfx(packet)) {
            return;
        }
        ArtifactWorldVfx.handle(packet);
    }
}
