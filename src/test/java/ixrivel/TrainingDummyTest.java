/*
 * Tests of the training dummy: each hit is counted in its name while its health is kept full,
 * right-clicks cycle its mode and change its box size, and a saved mode comes back on load with
 * the matching size.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ixrivel.entity.TrainingDummyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TrainingDummyTest extends WorldTest {
    /**
     * Width is one box field of m_20191_ minus another; the tests compare it to 0.78 for the mob
     * size and 0.6 for moving.
     */
    private static double width(TrainingDummyEntity dummy) {
        return dummy.m_20191_().f_82291_ - dummy.m_20191_().f_82288_;
    }

    @Test
    void eachHitIsCountedInItsNameAndItsHealthIsRefilledSoItNeverDies() {
        ServerPlayer player = player(null, false);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 3.0D, DummyMode.PLAYER_LIKE);
        // One plain attack yields "hits 1 / last 1.0" in the name, and health stays at 100.
        player.attackHost(dummy);
        assertEquals("Training Dummy [PLAYER]  hits 1 / last 1.0", dummy.m_7770_().getString());
        assertEquals(100.0F, dummy.m_21223_());

        // 150 damage is more than its 100 health, yet the hit is accepted and the dummy stays
        // alive. The name records the raw 150.0, not an amount capped at its health.
        assertTrue(dummy.m_6469_(dummy.m_269291_().m_269425_(), 150.0F));
        assertTrue(dummy.m_6084_());
        assertEquals(2, dummy.getHitCount());
        assertEquals("Training Dummy [PLAYER]  hits 2 / last 150.0", dummy.m_7770_().getString());

        // Health set directly to 40 is back at 100 within 20 ticks.
        dummy.m_21153_(40.0F);
        tick(20);
        assertEquals(100.0F, dummy.m_21223_());
    }

    @Test
    void rightClickCyclesPlayerMobMovingBehindWallAndBackWithTheMobSize() {
        ServerPlayer player = player(null, false);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 3.0D, DummyMode.PLAYER_LIKE);
        // Each right-click advances the mode: PLAYER_LIKE, MOB_LIKE, MOVING, the behind-wall mode,
        // then PLAYER_LIKE again after four clicks. The box follows the mode, 0.78 × 1.95 for the
        // mob and 0.6 wide for moving.
        player.interactHost(dummy);
        assertEquals(DummyMode.MOB_LIKE, dummy.getDummyMode());
        assertEquals("Training dummy: MOB", lastActionBar(player));
        assertEquals(0.78D, width(dummy), 1.0E-6D);
        assertEquals(1.95D, dummy.m_20191_().f_82292_ - dummy.m_20191_().f_82289_, 1.0E-6D);
        player.interactHost(dummy);
        assertEquals(DummyMode.MOVING, dummy.getDummyMode());
        assertEquals(0.6D, width(dummy), 1.0E-6D);
        player.interactHost(dummy);
        assertEquals("Training Dummy [BEHIND WALL]  hits 0 / last 0.0", dummy.m_7770_().getString());
        player.interactHost(dummy);
        assertEquals(DummyMode.PLAYER_LIKE, dummy.getDummyMode());
    }

    @Test
    void aMobDummyLoadedFromItsSaveKeepsTheMobSize() {
        ServerPlayer player = player(null, false);
        // A MOB_LIKE dummy is saved, and the tag is loaded into a PLAYER_LIKE one. Both the mode
        // and the 0.78 width must follow the tag, so loading also has to resize the box.
        CompoundTag saved = dummy(player, 0.0D, 3.0D, DummyMode.MOB_LIKE).m_20240_(new CompoundTag());
        TrainingDummyEntity loaded = dummy(player, 0.0D, 6.0D, DummyMode.PLAYER_LIKE);
        loaded.m_20258_(saved);
        assertEquals(DummyMode.MOB_LIKE, loaded.getDummyMode());
        assertEquals(0.78D, width(loaded), 1.0E-6D);
    }
}
