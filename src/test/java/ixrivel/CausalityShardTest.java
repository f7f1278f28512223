/*
 * Checks the causality shard. Second Life cancels a lethal hit and rewinds the player. Causality
 * Rift pulls its mark back and cuts it 45 ticks later. Tapping the ultimate gives Mass Rewind, or
 * Time Skip when Mass Rewind is disabled in config. Holding it gives World Stop, which freezes
 * others, queues the owner's hits and lands them when time resumes. A final test checks what the
 * World Stop config leaves out. The local Monster type adds a hostile mob for that test.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.causality.CausalityShardState;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.network.packet.WorldStopClientLockPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class CausalityShardTest extends WorldTest {
    /** A plain hostile mob: the stand-in has none but its bosses. */
    private static final class Monster extends PathfinderMob implements Enemy {
        /**
         * Matches the factory shape the EntityType constructor takes through Monster::new.
         */
        Monster(EntityType<Monster> type, Level level) {
            super(type, level);
        }
    }

    /**
     * The MONSTER category plus the Enemy interface make this mob count as hostile, so it stays
     * frozen when passive mobs are left out.
     */
    private static final EntityType<Monster> MONSTER = new EntityType<>(Monster::new, MobCategory.MONSTER,
            EntityDimensions.m_20395_(0.6F, 1.95F), 8, 3, "monster");

    static CausalityShardState state(ServerPlayer player) {
        return AbilityManager.causalityShard().getState(player);
    }

    @Test
    void secondLifeCancelsALethalHitAndRewindsToStableGround() {
        ServerPlayer player = player("causality_shard", false);
        // The starting x is where the player stands still for 4 ticks. That is the ground the
        // rewind must return to, not the spot 3 blocks further along x.
        double x = player.m_20185_();
        player.m_21153_(5.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 0, false, true, true));
        tick(4);
        player.m_6021_(x + 3.0D, 1.0D, player.m_20189_());
        tick(1);
        long now = player.m_284548_().m_46467_();

        // The 10.0F hit is refused: m_6469_ returns false and the player survives. The value reads
        // 8.0, x is restored, and the effect added earlier is cleared.
        assertFalse(player.m_6469_(player.m_269291_().m_269425_(), 10.0F));
        assertTrue(player.m_6084_());
        assertEquals(8.0F, player.m_21223_());
        assertEquals(x, player.m_20185_(), 1.0E-6D);
        assertFalse(player.m_21023_(MobEffects.f_19597_));
        assertEquals("Causality rewound to stable ground.", lastActionBar(player));
        // Second Life then has a 600-tick passive cooldown.
        assertEquals(now + 600, state(player).passiveCooldownUntil);
    }

    @Test
    void causalityRiftPullsTheMarkBackAndCutsIt45TicksLater() {
        ServerPlayer player = player("causality_shard", false);
        // The rift marks the dummy 8 blocks ahead and puts the active key on an 80-tick cooldown.
        TrainingDummyEntity dummy = dummy(player, 0.0D, 8.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        double z = dummy.m_20189_();
        long now = player.m_284548_().m_46467_();
        AbilityManager.handleActiveKeyDown(player);
        assertTrue(lastActionBar(player).startsWith("Causality Rift: "), lastActionBar(player));
        assertEquals(now + 80, state(player).activeCooldownUntil);

        // The dummy is moved 4 blocks further along +z. At 44 ticks it is still unhit. On tick 45
        // it is pulled back to its marked z and cut for 7.0 with two effects.
        dummy.m_6021_(dummy.m_20185_(), 1.0D, z + 4.0D);
        tick(44);
        assertEquals(0, dummy.getHitCount());
        tick(1);
        assertEquals(z, dummy.m_20189_(), 1.0E-6D);
        assertEquals(7.0F, dummy.getLastDamage());
        assertTrue(dummy.m_21023_(MobEffects.f_19597_) && dummy.m_21023_(MobEffects.f_19613_));
        assertEquals("Causality severed.", lastActionBar(player));
    }

    @Test
    void aTapRewindsOtherPlayersToTheBlockTheyStoodOnAndTimeSkipLandsOnItsPoint() {
        ServerPlayer caster = player("causality_shard", false);
        ServerPlayer other = player(null, false);
        // The other player stands at x for 4 ticks, then jumps 12 blocks further along x for 2
        // ticks. The tap rewinds them to x, the block they stood on.
        double x = caster.m_20185_() + 5.0D;
        double z = caster.m_20189_();
        other.m_6021_(x, 1.0D, z);
        tick(4);
        other.m_6021_(x + 12.0D, 1.0D, z);
        tick(2);

        // A 2-tick hold counts as a tap, giving Mass Rewind for 1 player and a 300-tick tap
        // cooldown.
        AbilityManager.handleUltimateKeyDown(caster);
        AbilityManager.handleUltimateKeyPressed(caster);
        tick(2);
        AbilityManager.handleUltimateKeyUp(caster);
        assertEquals("Mass Rewind: 1 player", lastActionBar(caster));
        assertEquals(x, other.m_20185_(), 1.0E-6D);
        assertEquals(z, other.m_20189_(), 1.0E-6D);
        assertEquals(caster.m_284548_().m_46467_() + 300, state(caster).tapUltimateCooldownUntil);

        // Clearing the tap cooldown by hand lets the second tap run at once. With Mass Rewind
        // disabled the same tap becomes Time Skip.
        state(caster).tapUltimateCooldownUntil = 0L;
        IxriVelConfig.CAUSALITY_MASS_REWIND_ENABLED.set(false);
        try {
            AbilityManager.handleUltimateKeyDown(caster);
            AbilityManager.handleUltimateKeyPressed(caster);
            tick(2);
            AbilityManager.handleUltimateKeyUp(caster);
        } finally {
            IxriVelConfig.CAUSALITY_MASS_REWIND_ENABLED.set(true);
        }
        assertEquals("Time Skip", lastActionBar(caster));
        // x was set to the caster's start plus 5, so x - 5 is the caster's own start. The skip
        // lands the caster 8 blocks along +z.
        assertEquals(x - 5.0D, caster.m_20185_(), 1.0E-6D);
        assertEquals(z + 8.0D, caster.m_20189_(), 1.0E-6D);
    }

    @Test
    void holdingStopsTimeForEveryoneElseQueuesHitsAndRestoresAllAtTheEnd() {
        ServerPlayer owner = player("causality_shard", false);
        ServerPlayer other = player(null, false);
        other.m_6021_(owner.m_20185_() + 3.0D, 1.0D, owner.m_20189_());
        TrainingDummyEntity dummy = dummy(owner, 0.0D, 3.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        double z = dummy.m_20189_();

        // Holding 42 ticks and then releasing starts World Stop. The other player receives an
        // active lock packet.
        AbilityManager.handleUltimateKeyDown(owner);
        AbilityManager.handleUltimateKeyPressed(owner);
        tick(42);
        AbilityManager.handleUltimateKeyUp(owner);
        assertTrue(owner.actionBarMessages.contains("WORLD STOP"));
        assertTrue(packets(other, WorldStopClientLockPacket.class).get(0).active);
        // A frozen dummy moved 4 blocks along +z is put back on the next tick. The owner's hit is
        // queued rather than landed.
        dummy.m_6021_(dummy.m_20185_(), 1.0D, z + 4.0D);
        tick(1);
        assertEquals(z, dummy.m_20189_(), 1.0E-6D);
        owner.attackHost(dummy);
        assertTrue(lastActionBar(owner).startsWith("Causal cut queued: "), lastActionBar(owner));
        assertEquals(0, dummy.getHitCount());

        // One tick plus 239 makes 240 ticks after the release. Time resumes, the lock is lifted,
        // the queued cut lands once, and a 1200-tick ultimate cooldown starts.
        tick(239);
        assertEquals("Time resumes.", lastActionBar(owner));
        List<WorldStopClientLockPacket> locks = packets(other, WorldStopClientLockPacket.class);
        assertFalse(locks.get(locks.size() - 1).active);
        assertEquals(1, dummy.getHitCount());
        assertEquals(owner.m_284548_().m_46467_() + 1200, state(owner).ultimateCooldownUntil);
    }

    @Test
    void worldStopLeavesOutWhatItsConfigExcludes() {
        ServerPlayer owner = player("causality_shard", false);
        ServerPlayer creative = player(null, false);
        creative.creative = true;
        creative.m_6021_(owner.m_20185_() + 3.0D, 1.0D, owner.m_20189_());
        // A MOB_LIKE dummy and a hostile Monster are both moved 4 blocks along +z. With passive
        // mobs excluded, only the Monster is put back to the owner's z.
        TrainingDummyEntity mob = dummy(owner, 0.0D, 3.0D, TrainingDummyEntity.DummyMode.MOB_LIKE);
        Monster monster = MONSTER.m_20615_(owner.m_284548_());
        monster.m_6034_(owner.m_20185_() - 3.0D, 1.0D, owner.m_20189_());
        owner.m_284548_().m_7967_(monster);
        double z = mob.m_20189_();
        IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PASSIVE_MOBS.set(false);
        try {
            AbilityManager.handleUltimateKeyDown(owner);
            AbilityManager.handleUltimateKeyPressed(owner);
            tick(42);
            AbilityManager.handleUltimateKeyUp(owner);
            assertTrue(owner.actionBarMessages.contains("WORLD STOP"));
            mob.m_6021_(mob.m_20185_(), 1.0D, z + 4.0D);
            monster.m_6021_(monster.m_20185_(), 1.0D, z + 4.0D);
            tick(1);
            assertEquals(z + 4.0D, mob.m_20189_(), 1.0E-6D);
            assertEquals(owner.m_20189_(), monster.m_20189_(), 1.0E-6D);
            // The creative player never receives a lock packet.
            assertTrue(packets(creative, WorldStopClientLockPacket.class).isEmpty());
        } finally {
            IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PASSIVE_MOBS.set(true);
            // Ticking 240 ends this World Stop before the next test, the same length measured in
            // the previous test.
            tick(240);
        }
    }
}
