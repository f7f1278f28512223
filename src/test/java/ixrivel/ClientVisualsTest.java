/*
 * Sends the mod's visual packets to Dev's client and checks what follows: vertices per render
 * type, GUI text, pixel colour, camera angles, movement input, chat, field of view and particle
 * counts. send routes a packet through the network to Dev, and frameText renders a frame and
 * returns the text the GUI recorded in it. Most tests send a start packet, check its effect, then
 * send an ending packet and check that the effect is gone, so later tests begin from an unchanged
 * screen.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import ixrivel.client.render.vfx.ArtifactWorldVfx;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.BloodHuntVisualPacket;
import ixrivel.network.packet.CinematicMomentPacket;
import ixrivel.network.packet.CombatReplayPacket;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.network.packet.RiftAnchorVisualSyncPacket;
import ixrivel.network.packet.TelekinesisBlackoutPacket;
import ixrivel.network.packet.WorldStopClientLockPacket;

import net.minecraft.client.player.Input;

import org.junit.jupiter.api.Test;

class ClientVisualsTest extends ClientTest {
    /**
     * Several tests check the effect right after sending, without a tick, so a packet's handling
     * is complete by the time this call returns.
     */
    static void send(Object packet) {
        IxriVelNetwork.sendToPlayer(dev(), packet);
    }

    static List<String> frameText() {
        client().renderFrame();
        return client().lastGui.drawnText;
    }

    @Test
    void bloodHuntPacketStartsAWorldVfxSceneAndItsEndRemovesIt() {
        // The world-surfaces render type's name is the key frameVertices uses for its vertex
        // count.
        String surfaces = ArtifactWorldVfx.worldSurfaces().toString();
        send(new BloodHuntVisualPacket(true, 100, true, 1.0F));
        assertTrue(frameVertices().getOrDefault(surfaces, 0) > 0);
        assertTrue(frameText().contains("BLOOD HUNT"));
        send(new BloodHuntVisualPacket(false, 0, false, 0.0F));
        assertFalse(frameVertices().containsKey(surfaces));
        assertFalse(frameText().contains("BLOOD HUNT"));
    }

    @Test
    void astralProjectionPacketStartsItsWorldVfxSceneAndItsEndRemovesIt() {
        String surfaces = ArtifactWorldVfx.worldSurfaces().toString();
        send(new AstralProjectionPacket(true, 100));
        assertTrue(frameVertices().getOrDefault(surfaces, 0) > 0);
        send(new AstralProjectionPacket(false, 0));
        assertFalse(frameVertices().containsKey(surfaces));
    }

    @Test
    void telekinesisBlackoutDarkensTheScreenUntilItsFadeRunsOut() {
        BufferedImage bare = client().renderFrame();
        send(new TelekinesisBlackoutPacket(true, 1.0F, 4, true, "Held"));
        BufferedImage dark = client().renderFrame();
        // Masking with 0xFF keeps the lowest byte of the packed colour, the blue channel. The
        // pixel at (5, 5) near the top-left corner must be darker than in the bare frame.
        assertTrue((dark.getRGB(5, 5) & 0xFF) < (bare.getRGB(5, 5) & 0xFF));
        assertTrue(client().lastGui.drawnText.contains("Held"));
        send(new TelekinesisBlackoutPacket(false, 0.0F, 4, false, ""));
        // After the 4 ticks of the ending packet, the same pixel must equal the bare frame
        // exactly.
        tick(4);
        assertEquals(bare.getRGB(5, 5), client().renderFrame().getRGB(5, 5));
    }

    @Test
    void worldStopLockHoldsTheCameraAndShowsItsCardUntilCleared() {
        send(new WorldStopClientLockPacket(true, 90.0F, 10.0F, 40, true, true));
        tick(1);
        // After one tick the lock has set the local player's yaw to 90 and pitch to 10.
        assertEquals(90.0F, client().f_91074_.m_146908_());
        assertEquals(10.0F, client().f_91074_.m_146909_());
        assertTrue(frameText().contains("TIME HAS STOPPED"));
        send(WorldStopClientLockPacket.clear());
        assertFalse(frameText().contains("TIME HAS STOPPED"));
    }

    @Test
    void worldStopLockFreezesInputAndCameraEachByItsOwnFlag() {
        Input input = client().f_91074_.f_108618_;
        send(new WorldStopClientLockPacket(true, 90.0F, 10.0F, 40, true, false));
        // With the camera flag off, the yaw set here survives the tick. The input flag being on
        // must zero the input value that was set to 1.0.
        dev().m_19915_(30.0F, 0.0F);
        input.f_108567_ = 1.0F;
        tick(1);
        assertEquals(30.0F, client().f_91074_.m_146908_());
        assertEquals(0.0F, input.f_108567_);
        // The flags are swapped, so input is no longer frozen and the value set to 1.0 stays 1.0.
        send(new WorldStopClientLockPacket(true, 90.0F, 10.0F, 40, false, true));
        input.f_108567_ = 1.0F;
        tick(1);
        assertEquals(1.0F, input.f_108567_);
        // Reset so the movement value does not carry into later tests.
        input.f_108567_ = 0.0F;
    }

    @Test
    void combatReplayEchoesToChatAndShowsItsPanel() {
        try {
            send(new CombatReplayPacket(List.of(new CombatReplayPacket.Entry("hit", "Zombie hit you", 4.0F, 20, 0xFFFF5555))));
            // The replay is also echoed to the chat history as a Combat replay: line.
            assertTrue(client().f_91065_.m_93076_().messages.contains("Combat replay:"));
            List<String> text = frameText();
            assertTrue(text.contains("COMBAT REPLAY"));
            assertTrue(text.stream().anyMatch(line -> line.contains("Zombie hit you")));
        } finally {
            // An empty replay closes the panel. It is sent in finally so a failed assert does not
            // leave the panel open.
            send(new CombatReplayPacket(List.of()));
        }
        assertFalse(frameText().contains("COMBAT REPLAY"));
    }

    @Test
    void cinematicMomentNarrowsTheFovAndShowsItsTitleForItsDuration() {
        client().renderFrame();
        double fov = client().f_91063_.fov;
        send(new CinematicMomentPacket("world_stop", 1.0F, 10));
        // Halfway through the 10-tick moment the title shows and the FOV is narrower. Five ticks
        // later the title is gone and the FOV is exactly the starting value.
        tick(5);
        assertTrue(frameText().contains("TIME FRACTURE"));
        assertTrue(client().f_91063_.fov < fov);
        tick(5);
        assertFalse(frameText().contains("TIME FRACTURE"));
        assertEquals(fov, client().f_91063_.fov);
    }

    @Test
    void gravitySingularityPacketReachesItsParticlesUnlessTheBlackHoleRendererClaimsIt() {
        int before = client().f_91073_.particlesAdded;
        // This packet and the next differ only in one argument (9 here, 1 below) and the last one.
        // This packet adds no particles, which the test name ties to the black-hole renderer
        // claiming it.
        send(new GravitySingularityVisualPacket(3.0D, 1.0D, 3.0D, 10.0D, 4.0D, 8.0D, 9, 0, 100, 8L));
        assertEquals(before, client().f_91073_.particlesAdded);
        send(new GravitySingularityVisualPacket(3.0D, 1.0D, 3.0D, 10.0D, 4.0D, 8.0D, 1, 0, 100, 7L));
        // The second packet adds at least 72 + 28 = 100 particles and draws world surfaces as
        // well.
        assertTrue(client().f_91073_.particlesAdded >= before + 72 + 28);
        assertTrue(frameVertices().getOrDefault(ArtifactWorldVfx.worldSurfaces().toString(), 0) > 0);
    }

    @Test
    void riftAnchorPacketDrawsTheAnchorRingUntilCleared() {
        send(RiftAnchorVisualSyncPacket.anchor(dev().m_20148_(), dev().m_9236_().m_46472_().m_135782_(),
                dev().m_20182_().m_82520_(3.0D, 0.0D, 3.0D), false));
        // The anchor three blocks off along x and z draws the rift line type; the clear packet
        // removes that type from the frame.
        assertTrue(frameVertices().getOrDefault("ixrivel_rift_lines", 0) > 0);
        send(RiftAnchorVisualSyncPacket.clearAnchor(dev().m_20148_()));
        assertNull(frameVertices().get("ixrivel_rift_lines"));
    }
}
