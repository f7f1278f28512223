/*
 * Tests the rift anchor: the passive saves an anchor at the player's spot every 60 ticks on safe
 * ground, the active blinks along the look direction, and the ultimate either recalls to the
 * anchor after a 10-tick cast or, when sneaking, pins a manual anchor. Tests read the live
 * RiftAnchorState and the last RiftAnchorVisualSyncPacket sent, and check dimension changes with
 * toNether. Config values changed in a test are set back in finally blocks.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.rift.RiftAnchorAbility;
import ixrivel.ability.rift.RiftAnchorState;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.packet.RiftAnchorVisualSyncPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RiftAnchorTest extends WorldTest {
    private static RiftAnchorAbility rift() {
        return AbilityManager.riftAnchor();
    }

    private static long now(ServerPlayer player) {
        return player.m_284548_().m_46467_();
    }

    private static RiftAnchorVisualSyncPacket lastVisual(ServerPlayer player) {
        // Fails with an index error if no visual packet was sent, so callers use it only after an
        // action that sends one.
        List<RiftAnchorVisualSyncPacket> sent = packets(player, RiftAnchorVisualSyncPacket.class);
        return sent.get(sent.size() - 1);
    }

    @Test
    void passiveSavesTheAnchorWhereThePlayerStoodEachIntervalOnSafeGround() {
        ServerPlayer player = player("rift_anchor", false);
        tick(2);
        RiftAnchorState state = rift().getState(player);
        Vec3 first = player.m_20182_();
        assertTrue(state.anchorValid);
        assertEquals(first, state.anchorPos);
        assertEquals(RiftAnchorVisualSyncPacket.ANCHOR, lastVisual(player).operation);
        assertEquals(first, lastVisual(player).source);

        player.m_6021_(player.m_20185_() + 3.0D, 1.0D, player.m_20189_());
        // If the anchor was saved at T, this ticks to T + 59 and the old anchor remains; the tick
        // after, T + 60, saves the new spot.
        tick((int) (state.anchorSavedAt + 59 - now(player)));
        assertEquals(first, state.anchorPos);
        tick(1);
        Vec3 second = player.m_20182_();
        assertEquals(second, state.anchorPos);

        player.m_6021_(player.m_20185_() + 3.0D, 1.0D, player.m_20189_());
        // Water at the new spot makes it unsafe, so 70 ticks, more than one 60-tick interval,
        // still leave the previous anchor.
        player.m_9236_().m_7731_(player.m_20183_(), Blocks.WATER.m_49966_(), 3);
        tick(70);
        assertEquals(second, state.anchorPos);
    }

    @Test
    void blinkMovesAlongTheLookToASafeBlockAndNotIntoAWall() {
        ServerPlayer player = player("rift_anchor", false);
        Vec3 from = player.m_20182_();
        // A fall distance of 4 set before the blink is reset to 0 by it.
        player.f_19789_ = 4.0F;
        AbilityManager.handleActiveKeyDown(player, null);
        assertEquals(from.m_82520_(0.0D, 0.0D, 10.0D), player.m_20182_());
        assertEquals(0.0F, player.f_19789_);
        assertEquals(now(player) + 30, rift().getState(player).activeCooldownUntil);
        assertEquals(RiftAnchorVisualSyncPacket.TRANSIT, lastVisual(player).operation);

        ServerPlayer walled = player("rift_anchor", false);
        Vec3 start = walled.m_20182_();
        // Three blocks stacked five ahead block the whole path, so the blink stops at 4, one short
        // of the wall.
        for (int y = 0; y < 3; y++) {
            walled.m_9236_().m_7731_(walled.m_20183_().m_7918_(0, y, 5), Blocks.f_50069_.m_49966_(), 3);
        }
        AbilityManager.handleActiveKeyDown(walled, null);
        assertEquals(start.m_82520_(0.0D, 0.0D, 4.0D), walled.m_20182_());
    }

    @Test
    void recallBringsThePlayerBackToTheAnchorAfterTheCast() {
        ServerPlayer player = player("rift_anchor", false);
        tick(2);
        RiftAnchorState state = rift().getState(player);
        Vec3 anchor = state.anchorPos;
        // Raised to y 12, so the player falls during the cast and has a positive fall distance
        // just before the recall.
        player.m_6021_(player.m_20185_(), 12.0D, player.m_20189_() + 6.0D);
        AbilityManager.handleUltimateKeyPressed(player);
        assertTrue(state.recallCasting);
        assertEquals(RiftAnchorVisualSyncPacket.RECALL_BEGIN, lastVisual(player).operation);
        tick(9);
        assertNotEquals(anchor, player.m_20182_());
        assertTrue(player.f_19789_ > 0.0F);

        // The tenth tick ends the cast: the player lands on the anchor, fall distance is reset,
        // the 600-tick cooldown starts and the anchor is used up.
        tick(1);
        assertEquals(anchor, player.m_20182_());
        assertEquals(0.0F, player.f_19789_);
        assertTrue(player.m_21023_(MobEffects.f_19606_));
        assertEquals(now(player) + 600, state.ultimateCooldownUntil);
        assertFalse(state.anchorValid);
        AbilityManager.handleUltimateKeyPressed(player);
        assertFalse(state.recallCasting);
        // Pressed on the same tick, so 600 ticks remain, shown as 30.0 s.
        assertEquals("Recall: 30.0s", lastActionBar(player));
    }

    @Test
    void sneakingUltimateSetsAManualAnchorUnlessTheModeIsAnotherOne() {
        ServerPlayer player = player("rift_anchor", false);
        player.m_20260_(true);
        AbilityManager.handleUltimateKeyPressed(player);
        RiftAnchorState state = rift().getState(player);
        Vec3 pinned = player.m_20182_();
        assertTrue(state.manualAnchor);
        assertEquals(pinned, state.anchorPos);
        assertTrue(lastVisual(player).manualAnchor);
        player.m_6021_(player.m_20185_() + 3.0D, 1.0D, player.m_20189_());
        // 70 ticks is longer than the 60-tick save interval, yet the manual anchor is not
        // overwritten.
        tick(70);
        assertEquals(pinned, state.anchorPos);

        String mode = IxriVelConfig.RIFT_ULTIMATE_MODE.get();
        // In RECALL mode a sneaking press starts a recall instead of pinning, and it lands on the
        // pinned spot 10 ticks later.
        IxriVelConfig.RIFT_ULTIMATE_MODE.set("RECALL");
        try {
            AbilityManager.handleUltimateKeyPressed(player);
            assertTrue(state.recallCasting);
        } finally {
            IxriVelConfig.RIFT_ULTIMATE_MODE.set(mode);
            player.m_20260_(false);
        }
        tick(10);
        assertEquals(pinned, player.m_20182_());
    }

    @Test
    void damageCancelsTheRecallCastOnlyWhenConfigured() {
        ServerPlayer player = player("rift_anchor", false);
        tick(2);
        RiftAnchorState state = rift().getState(player);
        player.m_6021_(player.m_20185_(), 1.0D, player.m_20189_() + 4.0D);
        AbilityManager.handleUltimateKeyPressed(player);
        player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
        // With the default setting, damage does not interrupt the cast.
        assertTrue(state.recallCasting);

        boolean cancel = IxriVelConfig.RIFT_ULTIMATE_CANCEL_ON_DAMAGE.get();
        IxriVelConfig.RIFT_ULTIMATE_CANCEL_ON_DAMAGE.set(true);
        try {
            player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
        } finally {
            IxriVelConfig.RIFT_ULTIMATE_CANCEL_ON_DAMAGE.set(cancel);
        }
        assertFalse(state.recallCasting);
        assertEquals("Recall interrupted", lastActionBar(player));
        assertEquals(RiftAnchorVisualSyncPacket.CLEAR_TRANSIENT, lastVisual(player).operation);
    }

    @Test
    void blinkWithNoSafeSpotAndRecallWithNoAnchorFailWithAMessage() {
        ServerPlayer player = player("rift_anchor", false);
        Vec3 from = player.m_20182_();
        player.m_19915_(0.0F, -90.0F);
        // A blink with no safe spot at this pitch does not move the player and costs only 10 ticks
        // of cooldown, not the 30 of a successful blink.
        AbilityManager.handleActiveKeyDown(player, null);
        assertEquals(from, player.m_20182_());
        assertEquals(now(player) + 10, rift().getState(player).activeCooldownUntil);
        assertEquals("No safe rift point", lastActionBar(player));

        // No tick has passed, so the passive has not saved an anchor yet, and the refused recall
        // leaves the cooldown at 0.
        AbilityManager.handleUltimateKeyPressed(player);
        assertFalse(rift().getState(player).recallCasting);
        assertEquals(0L, rift().getState(player).ultimateCooldownUntil);
        assertEquals("No rift anchor saved", lastActionBar(player));
    }

    /** Moves the player into the nether at the same x, z, as a portal would. */
    private static void toNether(ServerPlayer player) {
        ServerLevel nether = server().m_129880_(Level.f_46429_);
        player.m_8999_(nether, player.m_20185_(), 1.0D, player.m_20189_(), 0.0F, 0.0F);
    }

    @Test
    void aDimensionChangeEndsARunningRecallButKeepsTheAnchorAndARecallFromThereIsRefused() {
        ServerPlayer player = player("rift_anchor", false);
        tick(2);
        RiftAnchorState state = rift().getState(player);
        Vec3 anchor = state.anchorPos;
        player.m_6021_(player.m_20185_(), 1.0D, player.m_20189_() + 4.0D);
        AbilityManager.handleUltimateKeyPressed(player);
        assertTrue(state.recallCasting);

        toNether(player);
        // The change of level ends the cast but keeps the anchor and the level it was saved in.
        assertFalse(state.recallCasting);
        assertEquals(RiftAnchorVisualSyncPacket.CLEAR_TRANSIENT, lastVisual(player).operation);
        assertTrue(rift().getState(player).anchorValid);
        assertEquals(anchor, rift().getState(player).anchorPos);
        assertEquals(Level.f_46428_, rift().getState(player).dimension);

        // With the same-dimension rule on, a recall from the other level is refused and costs no
        // cooldown.
        AbilityManager.handleUltimateKeyPressed(player);
        assertFalse(state.recallCasting);
        assertEquals(0L, state.ultimateCooldownUntil);
        assertEquals("Rift anchor is in another dimension", lastActionBar(player));
    }

    @Test
    void withoutTheSameDimensionRuleTheRecallCrossesBackToTheAnchorsLevel() {
        ServerPlayer player = player("rift_anchor", false);
        tick(2);
        Vec3 anchor = rift().getState(player).anchorPos;
        toNether(player);
        boolean same = IxriVelConfig.RIFT_ULTIMATE_REQUIRE_SAME_DIMENSION.get();
        // With the rule off, the recall crosses back to the anchor's level after the usual 10-tick
        // cast.
        IxriVelConfig.RIFT_ULTIMATE_REQUIRE_SAME_DIMENSION.set(false);
        try {
            AbilityManager.handleUltimateKeyPressed(player);
            tick(10);
        } finally {
            IxriVelConfig.RIFT_ULTIMATE_REQUIRE_SAME_DIMENSION.set(same);
        }
        assertEquals(Level.f_46428_, player.m_284548_().m_46472_());
        assertEquals(anchor, player.m_20182_());
        assertEquals(now(player) + 600, rift().getState(player).ultimateCooldownUntil);
    }
}
