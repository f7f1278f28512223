/*
 * Wipes every client-side feature's static state when the player logs out or a client level
 * unloads, so visuals, key state and HUD data from one world or server do not carry into the next.
 * Both handlers end in the same reset sequence, so each reset method may be called more than once
 * in a row and must tolerate already-empty state.
 */
package ixrivel.client;

import ixrivel.client.architect.ArchitectConstructClientState;
import ixrivel.client.motion.SmoothMotionSystem;
import ixrivel.client.render.ChameleonRenderHandler;
import ixrivel.client.render.TelekinesisBlackoutOverlay;
import ixrivel.client.render.artifact.ArtifactHandAnimationState;
import ixrivel.client.render.artifact.ArtifactHandPresentationState;
import ixrivel.client.render.astral.AstralEyeClientVisuals;
import ixrivel.client.render.blood.BloodCompassClientVisuals;
import ixrivel.client.render.causality.WorldStopClientLock;
import ixrivel.client.render.reveal.OwnerOnlyXrayManager;
import ixrivel.client.render.rift.RiftAnchorClientVisuals;
import ixrivel.client.render.vfx.ArtifactWorldVfx;
import ixrivel.client.render.vfx.GravityLensRenderer;
import ixrivel.client.screen.ArtifactHudClientState;
import ixrivel.extension.client.GazeHeldVisuals;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.LevelEvent;

public final class MatterClientLifecycle {
    private MatterClientLifecycle() {
    }

    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearClientState();
    }

    /**
     * In a single-player game the integrated server's levels also fire LevelEvent.Unload, so the
     * instanceof check keeps server-side unloads from clearing client visuals. Any client level
     * unload triggers the full reset, not only a disconnect.
     */
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel) {
            clearClientState();
        }
    }

    private static void clearClientState() {
        GazeHeldVisuals.clear();
        ArtifactHudClientState.reset();
        ClientAbilityInputHandler.resetKeyState();
        WorldStopClientLock.reset();
        TelekinesisBlackoutOverlay.reset();
        AstralEyeClientVisuals.reset();
        BloodCompassClientVisuals.reset();
        OwnerOnlyXrayManager.clearAll();
        ChameleonRenderHandler.resetClientState();
        ArchitectConstructClientState.clear();
        RiftAnchorClientVisuals.clear();
        ArtifactWorldVfx.clear();
        GravityLensRenderer.release();
        MaterializerHeldBlockClientState.clear();
        ArtifactHandPresentationState.reset();
        ArtifactHandAnimationState.reset();
        SmoothMotionSystem.clear();
    }
}
