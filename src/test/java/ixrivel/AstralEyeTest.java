/*
 * Checks the astral eye: the Sixth Sense side message, Astral Projection, and the ultimate. For
 * projection it covers the pinned body, the reveal, ending by a second press or a hit, and the
 * cooldown for a short use. The ultimate is split by how long the key is held, into Oracle Pulse
 * or Astral Overwatch. Further tests cover the cancel on an offhand change and the config switch
 * that turns the artifact off. The helpers read the per-player state, the world time from
 * m_46467_, and the newest recorded packet of a given type.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.astral.AstralEyeState;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.AstralRevealPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AstralEyeTest extends WorldTest {
    private static AstralEyeState state(ServerPlayer player) {
        // Returns null when the player has no astral eye state, which the disabled test relies on.
        return AbilityManager.astralEye().getState(player);
    }

    private static long now(ServerPlayer player) {
        return player.m_284548_().m_46467_();
    }

    /** The ultimate key as the client sends a press: key down, then pressed. */
    private static void pressUltimate(ServerPlayer player) {
        AbilityManager.handleUltimateKeyDown(player);
        AbilityManager.handleUltimateKeyPressed(player);
    }

    /**
     * Throws if no packet of that type was recorded for the player.
     */
    private static <T> T last(ServerPlayer player, Class<T> type) {
        List<T> sent = packets(player, type);
        return sent.get(sent.size() - 1);
    }

    @Test
    void sixthSenseNamesTheSideOfTheNearestCreature() {
        ServerPlayer player = player("astral_eye", false);
        // The dummy helper takes x and z offsets, so this dummy stands 7 blocks along +z, straight
        // ahead at the starting angle.
        dummy(player, 0.0D, 7.0D, DummyMode.PLAYER_LIKE);
        tick(1);
        assertEquals("Sixth Sense: AHEAD", lastActionBar(player));
        // Each pair is an angle passed to m_146922_ and the side expected afterwards. The 40 ticks
        // give the sense time to post a fresh message for the new angle.
        for (String[] turn : new String[][] {{"180", "BEHIND"}, {"90", "LEFT"}, {"-90", "RIGHT"}}) {
            player.m_146922_(Float.parseFloat(turn[0]));
            tick(40);
            assertEquals("Sixth Sense: " + turn[1], lastActionBar(player));
        }
    }

    @Test
    void astralProjectionPinsTheBodyAndEndsOnASecondPressOrWhenHurt() {
        ServerPlayer player = player("astral_eye", false);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 7.0D, DummyMode.PLAYER_LIKE);
        // The position before the key press is kept so the test can check that projection holds
        // the body at that spot.
        Vec3 body = player.m_20182_();
        AbilityManager.handleActiveKeyDown(player);
        assertTrue(last(player, AstralProjectionPacket.class).active);
        AstralRevealPacket reveal = last(player, AstralRevealPacket.class);
        // The reveal lasts 240 ticks and lists exactly the one dummy in range.
        assertEquals(240, reveal.durationTicks);
        assertEquals(List.of(dummy.m_19879_()), reveal.entityIds);
        // m_6034_ shifts x by 3. One tick later m_20182_ is back at the recorded value, which is
        // what pinning means here.
        player.m_6034_(body.f_82479_ + 3.0D, body.f_82480_, body.f_82481_);
        tick(1);
        assertEquals(body, player.m_20182_());
        assertTrue(AbilityManager.astralEye().isProjecting(player));

        AbilityManager.handleActiveKeyDown(player);
        assertFalse(AbilityManager.astralEye().isProjecting(player));
        assertFalse(last(player, AstralProjectionPacket.class).active);
        // Ending early sends a zero-duration reveal to clear the highlight, and m_20068_ is back
        // to false.
        assertEquals(0, last(player, AstralRevealPacket.class).durationTicks);
        assertFalse(player.m_20068_());
        // Left after one tick of 240, it cools down 20% of 160 plus that share: 33 ticks.
        AbilityManager.handleActiveKeyDown(player);
        // 33 ticks is 1.65 s, shown rounded to one decimal as 1.7s. The press is refused, so no
        // new projection starts.
        assertEquals("Astral Projection: 1.7s", lastActionBar(player));
        assertFalse(AbilityManager.astralEye().isProjecting(player));

        ServerPlayer hurt = player("astral_eye", false);
        AbilityManager.handleActiveKeyDown(hurt);
        tick(1);
        // A single hit through m_6469_, one tick into the projection, is enough to collapse it.
        hurt.m_6469_(hurt.m_269291_().m_269425_(), 1.0F);
        assertFalse(AbilityManager.astralEye().isProjecting(hurt));
        assertEquals("Astral Projection collapsed", lastActionBar(hurt));
        assertFalse(last(hurt, AstralProjectionPacket.class).active);
    }

    @Test
    void anUltimateTapOfFourTicksPulsesAndALongerReleaseCancels() {
        ServerPlayer tapper = player("astral_eye", false);
        ServerPlayer holder = player("astral_eye", false);
        // Both players press on the same tick. The tapper releases after 4 ticks, which still
        // counts as a tap: 140 ticks of reveal and a 600-tick cooldown.
        pressUltimate(tapper);
        pressUltimate(holder);
        tick(4);
        AbilityManager.handleUltimateKeyUp(tapper);
        assertEquals("Oracle Pulse", lastActionBar(tapper));
        assertEquals(140, last(tapper, AstralRevealPacket.class).durationTicks);
        assertEquals(now(tapper) + 600, state(tapper).ultimateCooldownUntil);
        tick(1);
        // The holder releases at 5 ticks, one past the tap window. That cancels the ultimate
        // without any reveal packet.
        AbilityManager.handleUltimateKeyUp(holder);
        assertEquals("Astral Overwatch cancelled: 5.0s", lastActionBar(holder));
        assertTrue(packets(holder, AstralRevealPacket.class).isEmpty());

        // One tick has passed since the pulse, so 599 cooldown ticks remain. That is 29.95 s,
        // shown as 30.0s, and no extra reveal is sent.
        int reveals = packets(tapper, AstralRevealPacket.class).size();
        pressUltimate(tapper);
        AbilityManager.handleUltimateKeyUp(tapper);
        assertEquals("Oracle Pulse: 30.0s", lastActionBar(tapper));
        assertEquals(reveals, packets(tapper, AstralRevealPacket.class).size());
    }

    @Test
    void holdingTheUltimateTwentyFiveTicksStartsOverwatch() {
        ServerPlayer player = player("astral_eye", false);
        // After 24 ticks held there is still no overwatch. The 25th tick starts it with 360 ticks
        // of overwatch and reveal and a 900-tick cooldown.
        pressUltimate(player);
        tick(24);
        assertEquals(0L, state(player).overwatchUntil);
        tick(1);
        assertEquals("ASTRAL OVERWATCH", lastActionBar(player));
        assertEquals(now(player) + 360, state(player).overwatchUntil);
        assertEquals(now(player) + 900, state(player).ultimateCooldownUntil);
        assertEquals(360, last(player, AstralRevealPacket.class).durationTicks);
        // Releasing after overwatch has started leaves its end time unchanged.
        AbilityManager.handleUltimateKeyUp(player);
        assertEquals(now(player) + 360, state(player).overwatchUntil);
    }

    @Test
    void changingTheOffhandItemCancelsAHeldUltimate() {
        ServerPlayer player = player("astral_eye", false);
        pressUltimate(player);
        tick(1);
        // The eye is out of the offhand for one tick and then returned. Even after 30 more ticks
        // past the hold threshold, the release fires nothing and sets no cooldown.
        player.m_150109_().f_35976_.set(0, stack("chameleon"));
        tick(1);
        player.m_150109_().f_35976_.set(0, stack("astral_eye"));
        tick(30);
        AbilityManager.handleUltimateKeyUp(player);
        assertEquals(0L, state(player).overwatchUntil);
        assertEquals(0L, state(player).ultimateCooldownUntil);
        assertTrue(packets(player, AstralRevealPacket.class).isEmpty());
    }

    @Test
    void withTheAstralEyeDisabledItsKeysDoNothing() {
        ServerPlayer player = player("astral_eye", false);
        dummy(player, 0.0D, 7.0D, DummyMode.PLAYER_LIKE);
        // Config values are static and shared between tests, so the finally block turns the eye
        // back on whatever the assertions do.
        IxriVelConfig.ASTRAL_EYE_ENABLED.set(false);
        try {
            AbilityManager.handleActiveKeyDown(player);
            AbilityManager.handleActiveKeyUp(player);
            pressUltimate(player);
            tick(30);
            AbilityManager.handleUltimateKeyUp(player);
            assertNull(state(player));
            assertTrue(packets(player, AstralProjectionPacket.class).isEmpty());
            assertTrue(packets(player, AstralRevealPacket.class).isEmpty());
            assertTrue(player.actionBarMessages.isEmpty());
        } finally {
            IxriVelConfig.ASTRAL_EYE_ENABLED.set(true);
        }
    }
}
