package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import ixrivel.config.IxriVelClientConfig;

import org.junit.jupiter.api.Test;

class ClientHudTest extends ClientTest {
    /** Pixels that differ between two frames in the columns [fromX, toX). */
    static int changed(BufferedImage a, BufferedImage b, int fromX, int toX) {
        int count = 0;
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                count += a.getRGB(x, y) != b.getRGB(x, y) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void offhandArtifactHudPaintsOnItsSideOnlyWhileTheGuiIsShown() {
        BufferedImage bare = client().renderFrame();
        int half = bare.getWidth() / 2;
        hold("materializer");
        BufferedImage hud = client().renderFrame();
        assertTrue(changed(bare, hud, 0, half) > 1000);
        assertEquals(0, changed(bare, hud, half, bare.getWidth()));
        assertTrue(client().lastGui.drawnText.contains("Materializer"));

        String side = IxriVelClientConfig.HUD_SIDE.get();
        try {
            IxriVelClientConfig.HUD_SIDE.set("RIGHT");
            BufferedImage right = client().renderFrame();
            assertEquals(0, changed(bare, right, 0, half));
            assertTrue(changed(bare, right, half, bare.getWidth()) > 1000);
        } finally {
            IxriVelClientConfig.HUD_SIDE.set(side);
        }

        client().f_91066_.f_92062_ = true;
        assertEquals(0, changed(bare, client().renderFrame(), 0, bare.getWidth()));
        client().f_91066_.f_92062_ = false;
        hold(null);
        assertEquals(0, changed(bare, client().renderFrame(), 0, bare.getWidth()));
    }
}
