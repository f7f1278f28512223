/*
 * Tests the null crown artifact: its passive resonance revealing nearby artifact holders, its
 * active pulse suppressing players in a cone and weakening mobs, and its Great Null ultimate,
 * which suppresses every other player and can run only once at a time on the server. near places
 * holders at fixed offsets from the crown wearer, and results are read from action-bar messages,
 * reveal packets and ability states. Config flags changed in a test are set back in finally
 * blocks.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.network.packet.OwnerOnlyRevealPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class NullCrownTest extends WorldTest {
    /** A player holding that artifact, dx, dz blocks from the other. */
    ServerPlayer near(ServerPlayer other, String offhand, double dx, double dz) {
        ServerPlayer player = player(offhand, false);
        // Keeps the other player's height, so dx and dz give a purely horizontal offset.
        player.m_6021_(other.m_20185_() + dx, other.m_20186_(), other.m_20189_() + dz);
        return player;
    }

    @Test
    void nullResonanceRevealsANearbyArtifactHolder() {
        ServerPlayer crown = player("null_crown", false);
        // Offsets 20 and -10 put the holder about 22.4 blocks away, and one tick is enough for it
        // to be revealed.
        ServerPlayer holder = near(crown, "chameleon", 20.0D, -10.0D);
        tick(1);
        assertEquals("Null resonance: " + holder.m_36316_().getName(), lastActionBar(crown));
        OwnerOnlyRevealPacket reveal = packets(crown, OwnerOnlyRevealPacket.class).get(0);
        assertEquals("null_crown", reveal.source);
        assertEquals(List.of(holder.m_19879_()), reveal.entityIds);
    }

    @Test
    void nullPulseSuppressesAndInterruptsPlayersInTheConeAndWeakensMobs() {
        ServerPlayer crown = player("null_crown", false);
        ServerPlayer hunter = near(crown, "blood_compass", 0.0D, 8.0D);
        ServerPlayer aside = near(crown, "blood_compass", 8.0D, 0.0D);
        TrainingDummyEntity dummy = dummy(crown, 0.0D, 5.0D, TrainingDummyEntity.DummyMode.MOB_LIKE);
        // The hunter starts a blood hunt first, so the pulse has something to interrupt.
        AbilityManager.handleUltimateKeyPressed(hunter);
        assertTrue(AbilityManager.bloodCompass().getState(hunter).bloodHuntActive);
        long now = crown.m_284548_().m_46467_();
        boolean mobs = IxriVelConfig.NULL_CROWN_ACTIVE_AFFECT_MOBS.get();
        IxriVelConfig.NULL_CROWN_ACTIVE_AFFECT_MOBS.set(true);
        try {
            AbilityManager.handleActiveKeyDown(crown);
        } finally {
            IxriVelConfig.NULL_CROWN_ACTIVE_AFFECT_MOBS.set(mobs);
        }

        assertEquals("Suppressed 2 artifact user(s)", lastActionBar(crown));
        // The pulse's cooldown is 240 ticks, 12 seconds.
        assertEquals(now + 240, AbilityManager.nullCrown().getState(crown).activeCooldownUntil);
        assertFalse(AbilityManager.bloodCompass().getState(hunter).bloodHuntActive);
        AbilityManager.handleActiveKeyDown(hunter);
        assertEquals("Artifact suppressed", lastActionBar(hunter));
        AbilityManager.handleActiveKeyDown(aside);
        // The player 8 blocks to the side is outside the cone and is not suppressed.
        assertNotEquals("Artifact suppressed", lastActionBar(aside));
        assertEquals(1, dummy.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(1, dummy.m_21124_(MobEffects.f_19597_).m_19564_());
    }

    @Test
    void greatNullSuppressesEveryOtherPlayerUntilItEndsAndRunsOncePerServer() {
        ServerPlayer crown = player("null_crown", false);
        ServerPlayer far = player("blood_compass", false);
        ServerPlayer second = player("null_crown", false);
        AbilityManager.handleUltimateKeyPressed(crown);
        assertEquals("GREAT NULL", lastActionBar(crown));
        AbilityManager.handleUltimateKeyPressed(far);
        assertEquals("Artifact suppressed", lastActionBar(far));
        AbilityManager.handleUltimateKeyPressed(second);
        assertEquals("Great Null is already active", lastActionBar(second));

        // After 400 ticks the Great Null ends, and the far player's active goes back to its own
        // logic, reporting no prey.
        tick(400);
        assertEquals("Great Null ended", lastActionBar(crown));
        AbilityManager.handleActiveKeyDown(far);
        assertEquals("No prey found", lastActionBar(far));
    }

    @Test
    void aGreatNullWhoseOwnerLeftWithTheCleanupSettingsOffEndsWhenItsTimeIsUp() {
        ServerPlayer crown = player("null_crown", false);
        ServerPlayer second = player("null_crown", false);
        IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_DEATH.set(false);
        IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_LOGOUT.set(false);
        try {
            AbilityManager.handleUltimateKeyPressed(crown);
            // The owner leaves while the Great Null runs, and neither cleanup setting ends it
            // early.
            server().leavePlayer(crown);
            tick(400);
        } finally {
            IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_DEATH.set(true);
            IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_LOGOUT.set(true);
        }
        // A second crown can start one after 400 ticks, so the Great Null ended on time even
        // without its owner.
        AbilityManager.handleUltimateKeyPressed(second);
        assertEquals("GREAT NULL", lastActionBar(second));
    }
}
