/*
 * Draws the artifact HUD panel only when ArtifactPresentation recognizes the synced display name
 * as shattered, and returns whether it drew so that other cases are left to the caller.
 */
package ixrivel.client.screen;

import ixrivel.network.packet.ArtifactHudStateSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class ShatteredHudOverlay {
    private ShatteredHudOverlay() {}

    public static boolean render(GuiGraphics graphics, Minecraft minecraft,
                                 ArtifactHudStateSyncPacket state, double integrity) {
        if (!ArtifactPresentation.isShatteredName(state.displayName)) {
            return false;
        }

        ArtifactHudOverlay.renderPanel(graphics, minecraft, state, integrity);
        return true;
    }
}
