/*
 * Drives the mod's key mappings on the client and checks what the server-side ability states made
 * of them one tick later. Each test puts an artifact in the offhand through the base class,
 * presses, releases or clicks a key, and ticks so the key message is handled. It then reads the
 * player's state from AbilityManager. A state object is fetched once after the first tick, and
 * later asserts read that same object again, so they see the changes the release made to it.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.architect.ArchitectsCodexState;
import ixrivel.ability.causality.CausalityShardState;
import ixrivel.ability.materializer.MaterializerState;
import ixrivel.client.Keybinds;
import ixrivel.client.screen.ArtifactCodexScreen;
import ixrivel.config.IxriVelConfig;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

import brr.client.eyetracking.BrrEyeTrackerClient;

class ClientKeyTest extends ClientTest {
    @Test
    void activeKeyDownStartsTheMaterializerChargeOnTheServerAndReleaseCancelsIt() {
        hold("materializer");
        Keybinds.ACTIVE_ABILITY.setDown(true);
        // One tick after the key goes down, the server-side state already shows the charge
        // running.
        tick(1);
        MaterializerState state = AbilityManager.materializer().getState(dev());
        assertTrue(state.chargingActive);
        Keybinds.ACTIVE_ABILITY.setDown(false);
        tick(1);
        assertFalse(state.chargingActive);
        // Releasing mid-charge sets the cooldown to the current game time plus the configured
        // cancel cooldown. At game time 1000 with a 40-tick setting, the field reads 1040.
        assertEquals(dev().m_284548_().m_46467_() + IxriVelConfig.ACTIVE_CANCEL_COOLDOWN_TICKS.get(), state.activeCooldownUntil);
    }

    @Test
    void ultimateKeySendsKeyDownThenPressedAndReleaseSendsKeyUp() {
        hold("causality_shard");
        Keybinds.ULTIMATE_ABILITY.setDown(true);
        tick(1);
        CausalityShardState state = AbilityManager.causalityShard().getState(dev());
        assertTrue(state.ultimateHeld);
        assertEquals("Tap: Mass Rewind / Hold: World Stop", lastActionBar(dev()));
        Keybinds.ULTIMATE_ABILITY.setDown(false);
        tick(1);
        assertFalse(state.ultimateHeld);
        // A release after a single tick of holding leaves the tap ultimate on a cooldown that ends
        // after the current game time.
        assertTrue(state.tapUltimateCooldownUntil > dev().m_284548_().m_46467_());
    }

    @Test
    void menuKeyClickOpensTheCodexScreen() {
        Keybinds.ARTIFACT_MENU.click();
        tick(1);
        // A click is picked up on the next tick, which opens the codex screen as the current
        // screen.
        assertInstanceOf(ArtifactCodexScreen.class, client().f_91080_);
    }

    @Test
    void aScreenOpeningUnderAHeldActiveKeySendsACancelledKeyUpThatBuildsNothing() {
        hold("architects_codex");
        Keybinds.ACTIVE_ABILITY.setDown(true);
        tick(1);
        ArchitectsCodexState state = AbilityManager.architectsCodex().getState(dev());
        assertTrue(state.activeAiming);
        // Opening a screen while the active key is still down must end aiming without building
        // anything, so the cooldown stays at 0.
        client().m_91152_(new ArtifactCodexScreen());
        tick(1);
        assertFalse(state.activeAiming);
        assertEquals(0L, state.activeCooldownUntil);
    }

    @Test
    void theEyeTrackersGazePointSteersTheHeldMaterializedBlock() {
        hold("materializer");
        Keybinds.ACTIVE_ABILITY.setDown(true);
        // After 25 ticks of holding, the materializer state names a held entity, which is looked
        // up in the server level.
        tick(25);
        Entity block = dev().m_284548_().m_6815_(AbilityManager.materializer().getState(dev()).heldEntityId);
        double x = block.m_20185_();
        try {
            // The gaze is placed toward the right side of the screen. The finally block clears it
            // so later tests run without a gaze point.
            BrrEyeTrackerClient.gazeHost(0.9F, 0.5F);
            tick(5);
            // Facing +z, the right of the screen is -x.
            assertTrue(block.m_20185_() < x - 1.0D);
        } finally {
            BrrEyeTrackerClient.clearHost();
        }
    }
}
