/*
 * Checks the offhand artifact HUD by rendering whole frames and counting the pixels that differ
 * from a frame taken with nothing held. The changed helper compares two images over a range of
 * columns, so each assert can say which half of the screen the HUD touched. The first test moves
 * the configured side from its default to RIGHT and back, then sets a client flag and later
 * empties the offhand, and after each of those two steps expects the bare frame again. The second
 * test renders one frame so the GUI records the held item, draws that item itself, and reads which
 * render types received vertices.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import ixrivel.config.IxriVelClientConfig;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;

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
        // Integer halving puts the middle column of an odd width into the right-hand range.
        int half = bare.getWidth() / 2;
        hold("materializer");
        BufferedImage hud = client().renderFrame();
        // On the default side the HUD changes more than 1000 pixels on the left and none at all on
        // the right.
        assertTrue(changed(bare, hud, 0, half) > 1000);
        assertEquals(0, changed(bare, hud, half, bare.getWidth()));
        assertTrue(client().lastGui.drawnText.contains("Materializer"));

        // The current side is saved so the finally block can restore it even if an assert fails;
        // later tests then keep the default side.
        String side = IxriVelClientConfig.HUD_SIDE.get();
        try {
            IxriVelClientConfig.HUD_SIDE.set("RIGHT");
            BufferedImage right = client().renderFrame();
            assertEquals(0, changed(bare, right, 0, half));
            assertTrue(changed(bare, right, half, bare.getWidth()) > 1000);
        } finally {
            IxriVelClientConfig.HUD_SIDE.set(side);
        }

        // With this flag set, the held artifact must leave no trace in any column. The flag is
        // cleared again before the next check, so only the empty offhand is tested there.
        client().f_91066_.f_92062_ = true;
        assertEquals(0, changed(bare, client().renderFrame(), 0, bare.getWidth()));
        client().f_91066_.f_92062_ = false;
        // Emptying the offhand must bring back the bare frame, which shows the earlier differences
        // came only from the held item.
        hold(null);
        assertEquals(0, changed(bare, client().renderFrame(), 0, bare.getWidth()));
    }

    @Test
    void theHudsArtifactDrawsThroughItsSlotMeshNotTheFlatIcon() {
        hold("materializer");
        client().renderFrame();
        // The stand-in only records the HUD's item; the game's renderItem draws it in the GUI context.
        MultiBufferSource.BufferSource buffers = client().m_91269_().m_110104_();
        buffers.clearCounts();
        // drawnItems.get(0) is the first item the GUI recorded in the frame just rendered. Seeing
        // exactly one render type, matter_relic_solid, shows that the artifact's slot mesh was
        // drawn.
        client().m_91291_().m_269128_(client().lastGui.drawnItems.get(0), ItemDisplayContext.GUI, 0xF000F0,
                OverlayTexture.f_118083_, new PoseStack(), buffers, client().f_91073_, 0);
        assertEquals(List.of("matter_relic_solid"),
                buffers.vertexCounts().keySet().stream().map(Object::toString).toList());
    }
}
