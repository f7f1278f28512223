/*
 * Exercises the gravity_core artifact on the test world: holding and throwing with telekinesis,
 * the singularity ultimate, the passive handling of falls and knockback, the blackout of a held
 * player, and the legacy orb. Tests press keys through AbilityManager, advance the world with
 * tick(), and read results from entity positions, velocities, sent packets and the ability's
 * per-player state. Any config value a test changes is put back in a finally block, because every
 * test on the host shares the config. Slam damage is recorded into SLAMMED by a static event
 * listener.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.gravity.GravityCoreAbility;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.ability.suppression.ArtifactSuppressionReason;
import ixrivel.config.IxriVelConfig;
import ixrivel.damage.ModDamageTypes;
import ixrivel.entity.GravityOrbEntity;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.network.packet.TelekinesisBlackoutPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

class GravityCoreTest extends WorldTest {
    /** Entities hit by gravity_slam damage, recorded by a listener that lives as long as the JVM. */
    private static final Set<UUID> SLAMMED = ConcurrentHashMap.newKeySet();

    static {
        // Registering in the static initializer adds the listener once per class load. Entries are
        // UUIDs and are never cleared, so a test asks only about its own dummy.
        MinecraftForge.EVENT_BUS.addListener(GravityCoreTest::recordSlam);
    }

    private static void recordSlam(LivingHurtEvent event) {
        if (event.getSource().m_276093_(ModDamageTypes.GRAVITY_SLAM)) {
            SLAMMED.add(event.getEntity().m_20148_());
        }
    }

    private static GravityCoreAbility gravity() {
        return AbilityManager.gravityCore();
    }

    /**
     * The current game time, which the cooldown deadlines are compared against.
     */
    private static long now(ServerPlayer player) {
        return player.m_284548_().m_46467_();
    }

    @Test
    void telekinesisHoldsAMobDummyAtTheHoldPointThenThrowsItAlongTheLook() {
        ServerPlayer player = player("gravity_core", false);
        // The dummy sits 3 blocks along +z, the look direction that the hold point and the throw
        // checks assume.
        TrainingDummyEntity dummy = dummy(player, 0.0D, 3.0D, DummyMode.MOB_LIKE);
        AbilityManager.handleActiveKeyDown(player);
        assertTrue(gravity().isHolding(player));
        tick(20);
        // After 20 ticks, the centre of the dummy's bounding box must be within 0.2 of the point
        // 5.5 blocks ahead of the eyes along +z.
        Vec3 holdPoint = player.m_146892_().m_82520_(0.0D, 0.0D, 5.5D);
        assertEquals(0.0D, dummy.m_20191_().m_82399_().m_82554_(holdPoint), 0.2D);

        // Releasing throws the dummy: its velocity is about 3.2 along +z with no sideways part,
        // and the active cooldown becomes 60 ticks from now.
        AbilityManager.handleActiveKeyUp(player);
        assertFalse(gravity().isHolding(player));
        assertFalse(dummy.m_20068_());
        Vec3 velocity = dummy.m_20184_();
        assertEquals(3.2D, velocity.f_82481_, 0.05D);
        assertEquals(0.0D, velocity.f_82479_, 0.05D);
        assertEquals(now(player) + 60, gravity().getState(player).activeCooldownUntil);

        // A press during the cooldown starts no hold and reports 3.0s left, which is 60 ticks at
        // 20 per second.
        AbilityManager.handleActiveKeyDown(player);
        assertFalse(gravity().isHolding(player));
        assertEquals("Telekinesis: 3.0s", lastActionBar(player));
        // The thrown dummy must register exactly one hit within 20 ticks.
        tick(20);
        assertEquals(1, dummy.getHitCount());
    }

    @Test
    void singularityLiftsAMobInItsAreaThenSlamsItAndRestoresItsFlags() {
        ServerPlayer player = player("gravity_core", false);
        player.m_19915_(0.0F, 30.0F);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 8.0D, DummyMode.MOB_LIKE);
        AbilityManager.handleUltimateKeyPressed(player);
        // The ultimate's cooldown is 600 ticks from the key press.
        assertEquals(now(player) + 600, gravity().getState(player).ultimateCooldownUntil);

        // At 100 ticks the dummy is above 20 with both flags set. At 72 ticks later both flags are
        // clear, the slam is recorded, and the last damage is 20.
        tick(100);
        assertTrue(dummy.m_20068_());
        assertTrue(dummy.m_21525_());
        assertTrue(dummy.m_20186_() > 20.0D);

        tick(72);
        assertFalse(dummy.m_20068_());
        assertFalse(dummy.m_21525_());
        assertTrue(SLAMMED.contains(dummy.m_20148_()));
        assertEquals(20.0F, dummy.getLastDamage());
        // distinct keeps the order in which phases first appear, so the visual packets must go out
        // in phases 0, 1 and 2 in that order.
        assertEquals(List.of(0, 1, 2), packets(player, GravitySingularityVisualPacket.class).stream().map(p -> p.phase).distinct().toList());
        tick(60);
        assertEquals(1, dummy.getHitCount());
    }

    @Test
    void aMobInTwoOverlappingSingularitiesGetsItsOwnFlagsBackWhenBothEnd() {
        ServerPlayer first = player("gravity_core", false);
        ServerPlayer second = player("gravity_core", false);
        // The second player is moved onto the first, so with the same rotation both singularities
        // cover the dummy.
        second.m_6021_(first.m_20185_(), first.m_20186_(), first.m_20189_());
        first.m_19915_(0.0F, 30.0F);
        second.m_19915_(0.0F, 30.0F);
        TrainingDummyEntity dummy = dummy(first, 0.0D, 8.0D, DummyMode.MOB_LIKE);
        AbilityManager.handleUltimateKeyPressed(first);
        tick(10);
        // The second singularity starts 10 ticks after the first, so their spans overlap. After
        // 250 more ticks both have ended, and the dummy's two flags must be false again, not left
        // as the second one found them.
        AbilityManager.handleUltimateKeyPressed(second);
        tick(250);
        assertFalse(dummy.m_20068_());
        assertFalse(dummy.m_21525_());
    }

    @Test
    void passiveSoftensFallsAndKnockbackAndCatchesALongFall() {
        ServerPlayer player = player("gravity_core", false);
        ServerPlayer attacker = player(null, false);
        attacker.m_6021_(player.m_20185_() + 1.0D, 1.0D, player.m_20189_());
        // A hit from an attacker 1 block along +x must push the player to exactly -0.3 on x, the
        // softened knockback.
        attacker.attackHost(player);
        assertEquals(-0.3D, player.m_20184_().f_82479_, 1.0E-6D);

        // The player starts 20 blocks higher. The loop records the fall distance each tick until
        // landing or 100 ticks, so fell holds the last value before the landing tick.
        player.m_6021_(player.m_20185_(), 21.0D, player.m_20189_());
        tick(1);
        float health = player.m_21223_();
        float fell = 0.0F;
        for (int i = 0; i < 100 && !player.m_20096_(); i++) {
            fell = player.f_19789_;
            tick(1);
        }
        assertTrue(fell > 8.0F);
        // The damage taken is ceil((fell - 3) * 0.45). For example, a fall of 10 gives ceil(3.15)
        // = 4.
        assertEquals(Math.ceil((fell - 3.0F) * 0.45F), health - player.m_21223_(), 1.0E-6D);
        // After a fall longer than 8, the player must also carry the effect checked here.
        assertTrue(player.m_21023_(MobEffects.f_19591_));
    }

    @Test
    void aHeldPlayerIsBlackedOutAndCannotAttackInteractBreakOrUseUntilReleased() {
        ServerPlayer owner = player("gravity_core", false);
        ServerPlayer victim = player(null, false);
        // The victim stands 4 blocks along +z in the owner's line, so telekinesis grabs it and not
        // the dummy placed 3 to the side.
        victim.m_6021_(owner.m_20185_(), 1.0D, owner.m_20189_() + 4.0D);
        victim.m_21008_(InteractionHand.MAIN_HAND, stack("blood_compass"));
        TrainingDummyEntity dummy = dummy(owner, 3.0D, 0.0D, DummyMode.PLAYER_LIKE);
        AbilityManager.handleActiveKeyDown(owner);
        assertTrue(gravity().isHolding(owner));
        assertTrue(packets(victim, TelekinesisBlackoutPacket.class).get(0).active);
        assertTrue(victim.m_21023_(MobEffects.f_216964_));

        // Every attempt while held must fail: no hit on the dummy, the dummy mode unchanged after
        // interacting, the floor block unbroken, and no item in use.
        victim.attackHost(dummy);
        victim.interactHost(dummy);
        BlockPos floor = victim.m_20183_().m_7495_();
        assertFalse(victim.breakBlockHost(floor));
        victim.m_6672_(InteractionHand.MAIN_HAND);
        assertFalse(victim.m_6117_());
        assertEquals(0, dummy.getHitCount());
        assertEquals(DummyMode.PLAYER_LIKE, dummy.getDummyMode());
        assertEquals(Blocks.f_50069_, victim.m_9236_().m_8055_(floor).m_60734_());

        // Releasing sends a final blackout packet with active false and clears the effect, after
        // which the same attack lands.
        AbilityManager.handleActiveKeyUp(owner);
        List<TelekinesisBlackoutPacket> blackouts = packets(victim, TelekinesisBlackoutPacket.class);
        assertFalse(blackouts.get(blackouts.size() - 1).active);
        assertFalse(victim.m_21023_(MobEffects.f_216964_));
        victim.attackHost(dummy);
        assertEquals(1, dummy.getHitCount());
    }

    @Test
    void telekinesisTakesACreativePlayerWhenItsOwnIgnoreCreativeIsOff() {
        ServerPlayer owner = player("gravity_core", false);
        ServerPlayer creative = player(null, false);
        creative.creative = true;
        creative.m_6021_(owner.m_20185_(), 1.0D, owner.m_20189_() + 4.0D);
        // The finally block sets this back to true, the value the other tests rely on.
        IxriVelConfig.GRAVITY_TELEKINESIS_IGNORE_CREATIVE.set(false);
        try {
            AbilityManager.handleActiveKeyDown(owner);
            assertTrue(gravity().isHolding(owner));
            AbilityManager.handleActiveKeyUp(owner);
        } finally {
            IxriVelConfig.GRAVITY_TELEKINESIS_IGNORE_CREATIVE.set(true);
        }
    }

    @Test
    void withoutATargetTheKeyCostsTheFailCooldownAndSaysSo() {
        ServerPlayer player = player("gravity_core", false);
        AbilityManager.handleActiveKeyDown(player);
        assertFalse(gravity().isHolding(player));
        // With no target the fail cooldown is 10 ticks, against 60 after a throw.
        assertEquals(now(player) + 10, gravity().getState(player).activeCooldownUntil);
        assertEquals("No telekinesis target.", lastActionBar(player));
    }

    @Test
    void aHoldEndsByItselfAtTimeoutAndOnInterruptOrLogout() {
        int maxTicks = IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_MAX_TICKS.get();
        // With the hold limit at 20 ticks, the hold remains after 19 ticks and the 20th tick ends
        // it. The dummy is thrown at 0.75 of the release speed, 3.2 * 0.75 = 2.4, and the 60-tick
        // cooldown is still set.
        IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_MAX_TICKS.set(20);
        try {
            ServerPlayer timedOut = player("gravity_core", false);
            TrainingDummyEntity flung = dummy(timedOut, 0.0D, 3.0D, DummyMode.MOB_LIKE);
            AbilityManager.handleActiveKeyDown(timedOut);
            tick(19);
            assertTrue(gravity().isHolding(timedOut));
            tick(1);
            assertFalse(gravity().isHolding(timedOut));
            assertEquals(3.2D * 0.75D, flung.m_20184_().f_82481_, 0.05D);
            assertEquals(now(timedOut) + 60, gravity().getState(timedOut).activeCooldownUntil);
        } finally {
            IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_MAX_TICKS.set(maxTicks);
        }

        ServerPlayer interrupted = player("gravity_core", false);
        TrainingDummyEntity dropped = dummy(interrupted, 0.0D, 3.0D, DummyMode.MOB_LIKE);
        AbilityManager.handleActiveKeyDown(interrupted);
        // The first context keeps the hold and the second ends it. The two differ only in their
        // first two boolean arguments.
        AbilityManager.interruptArtifactStates(interrupted, new ArtifactInterruptContext(null, ArtifactSuppressionReason.DEBUG, false, true, false));
        assertTrue(gravity().isHolding(interrupted));
        AbilityManager.interruptArtifactStates(interrupted, new ArtifactInterruptContext(null, ArtifactSuppressionReason.DEBUG, true, false, false));
        assertFalse(gravity().isHolding(interrupted));
        assertFalse(dropped.m_20068_());

        ServerPlayer leaving = player("gravity_core", false);
        TrainingDummyEntity left = dummy(leaving, 0.0D, 3.0D, DummyMode.MOB_LIKE);
        AbilityManager.handleActiveKeyDown(leaving);
        assertTrue(left.m_20068_());
        // Leaving the server ends the hold and clears the flag on the held dummy.
        server().leavePlayer(leaving);
        assertFalse(gravity().isHolding(leaving));
        assertFalse(left.m_20068_());
    }

    private static GravityOrbEntity orb(ServerPlayer player) {
        // Returns the first orb within a box grown by 64 around the player. The list must not be
        // empty, or get(0) throws.
        return player.m_284548_().m_6443_(GravityOrbEntity.class, player.m_20191_().m_82400_(64.0D), e -> true).get(0);
    }

    @Test
    void theLegacyOrbFliesAlongTheLookDeploysAtAMobAndPullsItForTheFieldDurationThenGoes() {
        boolean legacy = IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.get();
        IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.set(true);
        try {
            ServerPlayer player = player("gravity_core", false);
            TrainingDummyEntity dummy = dummy(player, 0.0D, 10.0D, DummyMode.MOB_LIKE);
            AbilityManager.handleActiveKeyDown(player);
            assertFalse(gravity().isHolding(player));
            // The legacy orb starts no hold and sets a 40-tick cooldown in place of telekinesis's.
            assertEquals(now(player) + 40, gravity().getState(player).activeCooldownUntil);
            GravityOrbEntity orb = orb(player);
            // Spawned 1.5 ahead of the eyes, 1.4 a tick; the sixth tick's path reaches the mob.
            tick(5);
            assertFalse(orb.isDeployed());
            tick(1);
            assertTrue(orb.isDeployed());
            // It deploys at 1.5 + 5 * 1.4 = 8.5 blocks ahead of the eyes along +z.
            assertEquals(0.0D, orb.m_20182_().m_82554_(player.m_146892_().m_82520_(0.0D, 0.0D, 8.5D)), 1.0E-6D);

            // For 79 more ticks the orb stays alive and the dummy is pulled nearer than 9 along z.
            // The orb is gone on the next tick, 80 ticks after deploying.
            tick(79);
            assertTrue(orb.m_6084_());
            assertTrue(dummy.m_20189_() - player.m_20189_() < 9.0D);
            tick(1);
            assertFalse(orb.m_6084_());
        } finally {
            IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.set(legacy);
        }
    }

    @Test
    void theLegacyOrbDeploysOnABlockInItsPathOrAtItsMaxDistance() {
        boolean legacy = IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.get();
        IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.set(true);
        try {
            ServerPlayer walled = player("gravity_core", false);
            // A block placed 6 along +z and 1 up stands in the walled player's path. The open
            // player's path has no block.
            BlockPos wall = walled.m_20183_().m_7918_(0, 1, 6);
            walled.m_9236_().m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
            ServerPlayer open = player("gravity_core", false);
            AbilityManager.handleActiveKeyDown(walled);
            AbilityManager.handleActiveKeyDown(open);
            GravityOrbEntity stopped = orb(walled);
            GravityOrbEntity far = orb(open);
            tick(3);
            assertTrue(stopped.isDeployed());
            // The walled orb deploys within 3 ticks, at the wall's z.
            assertEquals(wall.m_123343_(), stopped.m_20189_(), 1.0E-6D);
            tick(19);
            assertFalse(far.isDeployed());
            tick(1);
            assertTrue(far.isDeployed());
            // The open orb deploys on the 23rd tick at 1.5 + 22 * 1.4 = 32.3 from the eyes, its
            // maximum distance.
            assertEquals(32.3D, far.m_20182_().m_82554_(open.m_146892_()), 1.0E-6D);
        } finally {
            IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.set(legacy);
        }
    }
}
