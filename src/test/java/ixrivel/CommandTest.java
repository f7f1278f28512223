package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.entity.TrainingDummyEntity;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CommandTest extends WorldTest {
    @Test
    void dummySpawnMobPutsADummySevenBlocksAheadForAnOperatorAndRefusesOthers() {
        ServerPlayer op = player(null, true);
        assertEquals(1, host().command(op, "ixrivel dummy spawn mob"));
        List<TrainingDummyEntity> dummies = op.m_284548_().m_6443_(TrainingDummyEntity.class, op.m_20191_().m_82400_(16.0D), e -> true);
        assertEquals(1, dummies.size());
        TrainingDummyEntity dummy = dummies.get(0);
        assertEquals(TrainingDummyEntity.DummyMode.MOB_LIKE, dummy.getDummyMode());
        assertEquals(7.0D, dummy.m_20189_() - op.m_20189_(), 0.6D);

        ServerPlayer guest = player(null, false);
        assertEquals(0, host().command(guest, "ixrivel dummy spawn mob"));
        assertTrue(guest.m_284548_().m_6443_(TrainingDummyEntity.class, guest.m_20191_().m_82400_(16.0D), e -> true).isEmpty());
    }
}
