/*
 * Checks the blood compass. Scent of Blood names a wounded dummy's side and reveals it to its
 * owner. Hunter's Mark deals damage and knockback, applies effects to the prey and the caster, and
 * costs a long cooldown on a hit and a short one on a miss. Blood Hunt sends a client visual and
 * reveals everything around. The last test covers the gains the holder gets from hitting marked or
 * hunted prey. revealed() searches every OwnerOnlyRevealPacket sent to the owner, not just the
 * newest.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.blood.BloodCompassState;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.network.packet.BloodHuntVisualPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class BloodCompassTest extends WorldTest {
    /**
     * A packet counts only if its source matches, its duration is above zero and its id list holds
     * the entity. Zero-duration packets that end a reveal are therefore ignored.
     */
    static boolean revealed(ServerPlayer owner, String source, int entityId) {
        return packets(owner, OwnerOnlyRevealPacket.class).stream()
                .anyMatch(p -> p.source.equals(source) && p.durationTicks > 0 && p.entityIds.contains(entityId));
    }

    @Test
    void scentOfBloodNamesTheSideOfAWoundedDummyAndRevealsItToTheOwner() {
        ServerPlayer player = player("blood_compass", false);
        // Yaw 0 looks along +z, so -x is on the right.
        TrainingDummyEntity dummy = dummy(player, -20.0D, 0.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        dummy.m_21153_(60.0F);
        tick(10);
        // contains is used instead of the last message, so the side only has to be named at some
        // point in the 10 ticks.
        assertTrue(player.actionBarMessages.contains("Blood scent: RIGHT"), player.actionBarMessages.toString());
        assertTrue(revealed(player, "blood_compass_passive", dummy.m_19879_()));
    }

    @Test
    void huntersMarkRupturesThePreyAheadAndAMissCostsTheShortCooldown() {
        ServerPlayer player = player("blood_compass", false);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 10.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        // The player's value is fixed at 10.0F, so the 14.0F read from m_21223_ after the mark
        // shows a net gain of 4.
        player.m_21153_(10.0F);
        long now = player.m_284548_().m_46467_();
        AbilityManager.handleActiveKeyDown(player);

        assertTrue(lastActionBar(player).startsWith("Blood Rupture: "), lastActionBar(player));
        // A hit on the dummy 10 blocks ahead deals 8.0 damage and pushes it toward +z. It also
        // gives the dummy three effects and the caster two, at amplifiers 2 and 1.
        assertEquals(8.0F, dummy.getLastDamage());
        // The dummy stands ahead along +z, so away from the player is +z.
        assertTrue(dummy.m_20184_().f_82481_ > 0.0D, dummy.m_20184_().toString());
        assertTrue(dummy.m_21023_(MobEffects.f_19615_) && dummy.m_21023_(MobEffects.f_19597_) && dummy.m_21023_(MobEffects.f_19613_));
        assertEquals(2, player.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(1, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(14.0F, player.m_21223_());
        assertTrue(revealed(player, "blood_compass_mark", dummy.m_19879_()));
        // A hit costs 40 ticks of cooldown.
        assertEquals(now + 40, AbilityManager.bloodCompass().getState(player).activeCooldownUntil);

        // No ticks pass between the two casts, so now is still the current time. A miss costs only
        // 10 ticks.
        ServerPlayer alone = player("blood_compass", false);
        AbilityManager.handleActiveKeyDown(alone);
        assertEquals("No prey found", lastActionBar(alone));
        assertEquals(now + 10, AbilityManager.bloodCompass().getState(alone).activeCooldownUntil);
    }

    @Test
    void bloodHuntStartsTheClientVisualAndRevealsEveryoneAround() {
        ServerPlayer player = player("blood_compass", false);
        // A MOB_LIKE dummy 30 blocks along +x and 30 along -z is still revealed by the hunt one
        // tick after casting.
        TrainingDummyEntity dummy = dummy(player, 30.0D, -30.0D, TrainingDummyEntity.DummyMode.MOB_LIKE);
        long now = player.m_284548_().m_46467_();
        AbilityManager.handleUltimateKeyPressed(player);

        BloodHuntVisualPacket visual = packets(player, BloodHuntVisualPacket.class).get(0);
        assertTrue(visual.active);
        assertEquals(600, visual.durationTicks);
        BloodCompassState state = AbilityManager.bloodCompass().getState(player);
        // The 600-tick visual matches the 600-tick ultimate cooldown, both counted from the cast
        // tick.
        assertEquals(now + 600, state.ultimateCooldownUntil);
        assertTrue(player.m_21023_(MobEffects.f_19596_));
        tick(1);
        assertTrue(revealed(player, "blood_compass_hunt", dummy.m_19879_()));
    }

    @Test
    void aHitOnTheMarkedPreyHealsAQuarterOfItAndABloodHuntKillHealsSix() {
        ServerPlayer player = player("blood_compass", false);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 3.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        // The mark lands on the dummy 3 blocks ahead before the player's value is set to 10.0F.
        AbilityManager.handleActiveKeyDown(player);
        player.m_21153_(10.0F);
        player.attackHost(dummy);
        assertEquals(1.0F, dummy.getLastDamage());
        // The player's swing deals 1.0 to the marked dummy and lifts the player from 10.0 to
        // 10.25, a quarter of the damage.
        assertEquals(10.25F, player.m_21223_());

        ServerPlayer prey = player(null, false);
        // The prey stands 2 blocks along +x and is set to 1.0F, so one swing during Blood Hunt
        // kills it.
        prey.m_6021_(player.m_20185_() + 2.0D, 1.0D, player.m_20189_());
        prey.m_21153_(1.0F);
        AbilityManager.handleUltimateKeyPressed(player);
        player.m_21153_(10.0F);
        player.attackHost(prey);
        assertFalse(prey.m_6084_());
        // The kill lifts the player from 10.0 to 16.0, a flat 6.
        assertEquals(16.0F, player.m_21223_());
    }
}
