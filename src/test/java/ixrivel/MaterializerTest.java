/*
 * Drives the materializer artifact on a test world through its passive matter drain, its charged
 * active that holds and then throws a block, its ultimate dematerialization zone, and its block
 * pool built from config and a JSON file. A Recorder, registered once on the Forge event bus,
 * fills two static collections keyed by entity UUID, and the tests read them through hits and
 * DROPPED. Each test presses keys through AbilityManager in the order a client sends them,
 * advances time with tick, and checks the live MaterializerState. Config values changed during a
 * test are put back in with or finally blocks, so later tests start from the defaults.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.materializer.MaterializerState;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.MaterializedBlockEntity;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.network.packet.CombatReplayPacket;
import ixrivel.network.packet.MaterializerChargeParticlesPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaterializerTest extends WorldTest {
    /** Message ids of the damage each entity took, and the entities whose drops no listener cancelled. */
    private static final Map<UUID, List<String>> HITS = new ConcurrentHashMap<>();
    private static final Set<UUID> DROPPED = ConcurrentHashMap.newKeySet();
    /**
     * Stops a second Recorder from being registered if listen runs again in the same JVM, which
     * would record every hit twice.
     */
    private static boolean listening;

    /** Records after the mod's own listeners, so it sees what they left standing. */
    public static final class Recorder {
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onHurt(LivingHurtEvent event) {
            // computeIfAbsent creates the list on an entity's first hit, so a test can compare the
            // whole ordered list, for example exactly one "ixrivel.matter_drain".
            HITS.computeIfAbsent(event.getEntity().m_20148_(), id -> new ArrayList<>()).add(event.getSource().m_19385_());
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onDrops(LivingDropsEvent event) {
            // Forge does not hand cancelled events to a listener that does not ask for them, so an
            // entity lands here only when its drops event went through.
            DROPPED.add(event.getEntity().m_20148_());
        }
    }

    @BeforeAll
    static void listen() {
        host();
        if (!listening) {
            MinecraftForge.EVENT_BUS.register(new Recorder());
            listening = true;
        }
    }

    private static List<String> hits(Entity entity) {
        // An entity that was never hurt yields an empty list rather than null, so isEmpty and
        // List.of comparisons work directly.
        return HITS.getOrDefault(entity.m_20148_(), List.of());
    }

    private static long now(ServerPlayer player) {
        // The tick count that cooldown fields are measured against, for example
        // activeCooldownUntil becoming now + 30 after a throw.
        return player.m_284548_().m_46467_();
    }

    private static MaterializerState state(ServerPlayer player) {
        // Tests keep the returned object and read it again after ticking, which relies on getState
        // returning the live per-player state.
        return AbilityManager.materializer().getState(player);
    }

    /** The ultimate key pressed and released, as the client sends it. */
    private static void ultimate(ServerPlayer player) {
        AbilityManager.handleUltimateKeyDown(player);
        AbilityManager.handleUltimateKeyPressed(player);
        AbilityManager.handleUltimateKeyUp(player);
    }

    /**
     * Sets the value only for the body and restores the previous one in finally, even when an
     * assertion inside throws, so no setting leaks into later tests.
     */
    private static <T> void with(ForgeConfigSpec.ConfigValue<T> value, T setting, Runnable body) {
        T old = value.get();
        value.set(setting);
        try {
            body.run();
        } finally {
            value.set(old);
        }
    }

    @Test
    void matterDrainHitsAMobDummyWithinEightAndHealsTheOwnerWithOverflowAsAbsorption() {
        ServerPlayer player = player("materializer", false);
        // Starting at 19.5, a drain heal of 1.0 overshoots: health caps at 20.0 and the extra 0.5
        // shows up as absorption, as the asserts below check.
        player.m_21153_(19.5F);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 4.0D, DummyMode.MOB_LIKE);
        tick(7);
        assertEquals(List.of("ixrivel.matter_drain"), hits(dummy));
        assertEquals(1, dummy.getHitCount());
        assertEquals(20.0F, player.m_21223_(), 1.0E-4F);
        assertEquals(0.5F, player.m_6103_(), 1.0E-4F);
        assertTrue(player.actionBarMessages.contains("Draining matter: 10.0s"));
    }

    @Test
    void aDrainedPlayerOnStoneIsKnockedAboutTwoBlocksAHit() {
        ServerPlayer player = player("materializer", false);
        ServerPlayer prey = player(null, false);
        // Placed four blocks ahead along z at floor height, inside drain range, so the 6.0 gap
        // checked below includes the knockback away from the owner.
        prey.m_6021_(player.m_20185_(), 1.0D, player.m_20189_() + 4.0D);
        tick(20);
        assertEquals(List.of("ixrivel.matter_drain"), hits(prey));
        // The knockback's hop carries it about 1.8 blocks, then the stone's friction stops it.
        assertEquals(6.0D, prey.m_20189_() - player.m_20189_(), 0.05D);
    }

    @Test
    void activeChargesTwentyTicksHoldsABlockAlongTheGazeAndTheNextPressThrowsItIntoAMob() {
        ServerPlayer player = player("materializer", false);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 10.0D, DummyMode.MOB_LIKE);
        AbilityManager.handleActiveKeyDown(player);
        tick(19);
        MaterializerState state = state(player);
        assertTrue(state.chargingActive);
        assertEquals("Materialization: 75%", lastActionBar(player));
        // The twentieth tick completes the charge, so the release that follows materializes a
        // block instead of cancelling, unlike the ten-tick release in the next test.
        tick(1);
        AbilityManager.handleActiveKeyUp(player);
        assertTrue(state.hasMaterializedBlock);
        MaterializedBlockEntity block = (MaterializedBlockEntity) player.m_284548_().m_6815_(state.heldEntityId);
        Vec3 center = block.m_20182_().m_82520_(0.0D, MaterializedBlockEntity.VISUAL_CENTER_Y, 0.0D);
        // The centre is 2.8 from the eye and also 2.8 further along z, so x and y match the eye:
        // the block sits on the level gaze line straight ahead.
        assertEquals(2.8D, center.m_82554_(player.m_146892_()), 1.0E-6D);
        assertEquals(2.8D, center.f_82481_ - player.m_20189_(), 1.0E-6D);

        // A press while a block is held throws it instead of starting a new charge, and the
        // 30-tick cooldown counts from the throw.
        AbilityManager.handleActiveKeyDown(player);
        assertEquals(MaterializedBlockEntity.MODE_THROWN, block.getMode());
        assertFalse(state.hasMaterializedBlock);
        assertEquals(now(player) + 30, state.activeCooldownUntil);
        tick(6);
        assertFalse(block.m_6084_());
        assertEquals(List.of("ixrivel.matter_impact"), hits(dummy));
        // The impact damage is only bounded, anywhere from 3.6 (8 × 0.45) up to 8.0 passes, so the
        // test does not depend on the exact damage curve.
        assertTrue(dummy.getLastDamage() >= 8.0F * 0.45F && dummy.getLastDamage() <= 8.0F);
    }

    @Test
    void anEarlyReleaseCancelsWithAFiveTickCooldownAndPressesAreRefusedOnCooldownOrWhenDisabled() {
        ServerPlayer player = player("materializer", false);
        AbilityManager.handleActiveKeyDown(player);
        tick(10);
        AbilityManager.handleActiveKeyUp(player);
        MaterializerState state = state(player);
        assertFalse(state.chargingActive);
        assertFalse(state.hasMaterializedBlock);
        assertEquals(now(player) + 5, state.activeCooldownUntil);
        List<MaterializerChargeParticlesPacket> particles = packets(player, MaterializerChargeParticlesPacket.class);
        assertEquals(3, particles.get(particles.size() - 1).phase);
        // No materialized block within 16 blocks shows that the cancelled charge left nothing
        // behind.
        assertTrue(player.m_284548_().m_6443_(MaterializedBlockEntity.class, player.m_20191_().m_82400_(16.0D), e -> true).isEmpty());

        AbilityManager.handleActiveKeyDown(player);
        // Pressed on the same tick, so all 5 cooldown ticks remain: 5 ticks at 20 per second is
        // 0.25 s, shown rounded as "0.3s".
        assertEquals("Active: 0.3s", lastActionBar(player));
        assertFalse(state.chargingActive);

        // The cooldown has run out after these 5 ticks, so the refusal below can only come from
        // ACTIVE_ENABLED being false.
        tick(5);
        with(IxriVelConfig.ACTIVE_ENABLED, false, () -> AbilityManager.handleActiveKeyDown(player));
        assertFalse(state.chargingActive);
    }

    @Test
    void ultimateChargesAZoneWhereThePlayerLooksAndDematerializesAMobDummyStandingInIt() {
        ServerPlayer player = player("materializer", false);
        // Ten degrees down from eye height 1.62 meets the floor (y 1) 9.19 ahead.
        player.m_19915_(0.0F, 10.0F);
        TrainingDummyEntity dummy = dummy(player, 0.0D, 10.0D, DummyMode.MOB_LIKE);
        long pressed = now(player);
        ultimate(player);
        MaterializerState state = state(player);
        assertTrue(state.ultimateCharging);
        assertEquals(1.0D, state.ultimateTarget.f_82480_, 1.0E-6D);
        assertEquals(1.62D / Math.tan(Math.toRadians(10.0D)), state.ultimateTarget.f_82481_ - player.m_20189_(), 1.0E-3D);
        // The 600-tick cooldown starts at the press, not when the zone fires.
        assertEquals(pressed + 600, state.ultimateCooldownUntil);
        assertEquals("Dematerializer charging", lastActionBar(player));

        // One tick short of the 50-tick charge: effects are already applied, but the dummy has
        // taken no damage yet.
        tick(49);
        assertEquals(49, state.ultimateChargeTicks);
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        assertTrue(dummy.m_21023_(MobEffects.f_19619_));
        assertTrue(hits(dummy).isEmpty());
        List<ArtifactHudStateSyncPacket> hud = packets(player, ArtifactHudStateSyncPacket.class);
        assertEquals("Dematerializer charging", hud.get(hud.size() - 1).statusLine);

        tick(1);
        assertFalse(state.ultimateCharging);
        assertEquals(List.of("ixrivel.dematerialization"), hits(dummy));
        assertEquals(1000.0F, dummy.getLastDamage());
        assertTrue(dummy.m_21023_(MobEffects.f_19609_));
        assertTrue(dummy.m_6084_());

        // 50 of the 600 cooldown ticks have passed, so 550 remain, shown as 27.5 s, and the
        // refused press leaves the deadline unchanged.
        ultimate(player);
        assertEquals("Ultimate: 27.5s", lastActionBar(player));
        assertFalse(state.ultimateCharging);
        assertEquals(pressed + 600, state.ultimateCooldownUntil);
    }

    @Test
    void ultimateStartsNothingAndCostsNothingWithNoSurfaceInRangeOrWhenDisabled() {
        ServerPlayer player = player("materializer", false);
        // With the default level gaze no surface is in range, and the cooldown staying at 0 shows
        // the failed press costs nothing.
        ultimate(player);
        assertEquals("Dematerializer: no target in range", lastActionBar(player));
        MaterializerState state = state(player);
        assertFalse(state.ultimateCharging);
        assertEquals(0L, state.ultimateCooldownUntil);

        // At this pitch the floor is a valid target, as in the previous test, so the refusal below
        // comes from ULTIMATE_ENABLED alone.
        player.m_19915_(0.0F, 10.0F);
        with(IxriVelConfig.ULTIMATE_ENABLED, false, () -> ultimate(player));
        assertFalse(state.ultimateCharging);
        assertEquals(0L, state.ultimateCooldownUntil);
    }

    @Test
    void aPlayerKilledByTheZoneWithDropItemsOffHasItsDropsEventCancelledOnce() {
        ServerPlayer player = player("materializer", false);
        player.m_19915_(0.0F, 10.0F);
        ServerPlayer victim = player(null, false);
        victim.m_6021_(player.m_20185_(), 1.0D, player.m_20189_() + 12.0D);
        with(IxriVelConfig.ULTIMATE_DROP_ITEMS, false, () -> {
            ultimate(player);
            // 50 ticks is the full charge measured in the previous test, so the zone fires inside
            // this block while the drop setting is still off.
            tick(50);
        });
        assertFalse(victim.m_6084_());
        List<CombatReplayPacket> replays = packets(victim, CombatReplayPacket.class);
        List<CombatReplayPacket.Entry> entries = replays.get(0).entries;
        assertEquals("Killed by Dematerialization by " + player.m_36316_().getName(), entries.get(entries.size() - 1).text());
        // Not recorded because the drops event was cancelled, and the Recorder does not see
        // cancelled events.
        assertFalse(DROPPED.contains(victim.m_20148_()));

        // The mark is consumed by that drops event: a later one goes through.
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(victim, null, new ArrayList<>())));
        assertTrue(DROPPED.contains(victim.m_20148_()));
    }

    @Test
    void aBlockHeldLongerThanTwoHundredTicksDestabilises() {
        ServerPlayer player = player("materializer", false);
        AbilityManager.handleActiveKeyDown(player);
        tick(20);
        AbilityManager.handleActiveKeyUp(player);
        MaterializerState state = state(player);
        Entity block = player.m_284548_().m_6815_(state.heldEntityId);
        // If the block was created at T, this ticks up to exactly T + 200 and the block is still
        // held; the next tick, at 201 ticks old, removes it.
        tick((int) (state.heldBlockCreatedAt + 200 - now(player)));
        assertTrue(state.hasMaterializedBlock);
        tick(1);
        assertFalse(state.hasMaterializedBlock);
        assertFalse(block.m_6084_());
        assertEquals("Materialized block destabilized", lastActionBar(player));
    }

    @Test
    void aThrowThatHitsNothingDetonatesAfterOneHundredTwentyTicks() {
        ServerPlayer player = player("materializer", false);
        // With gravity at zero the block flies level, so its position along z follows from its
        // speed alone.
        with(IxriVelConfig.ACTIVE_THROW_GRAVITY, 0.0D, () -> {
            AbilityManager.handleActiveKeyDown(player);
            tick(20);
            AbilityManager.handleActiveKeyUp(player);
            Entity block = player.m_284548_().m_6815_(state(player).heldEntityId);
            // Beside the line of flight where the block is after 121 ticks: held 2.8 ahead, nudged
            // 0.15, then 1.7 a tick.
            TrainingDummyEntity dummy = dummy(player, 2.5D, 2.8D + 0.15D + 121 * 1.7D, DummyMode.MOB_LIKE);
            AbilityManager.handleActiveKeyDown(player);
            tick(120);
            // Still present after 120 ticks, gone after the 121st, and a dummy 2.5 blocks to the
            // side of the flight line takes the impact.
            assertTrue(block.m_6084_());
            tick(1);
            assertFalse(block.m_6084_());
            assertEquals(List.of("ixrivel.matter_impact"), hits(dummy));
        });
    }

    @Test
    void anUnknownBlockIdInThePoolIsIgnoredNotTurnedIntoAir() {
        with(IxriVelConfig.BLOCK_POOL_DEFAULT_POOL, List.of("minecraft:no_such_block"), () -> {
            // The pool is reloaded so it reads the changed config; the reload after with does the
            // same for the restored value, so later tests draw from the normal pool.
            IxriVelMod.MATERIALIZER_BLOCK_POOL.reload();
            RandomSource random = RandomSource.m_216335_(1L);
            for (int i = 0; i < 200; i++) {
                assertFalse(IxriVelMod.MATERIALIZER_BLOCK_POOL.randomState(random).m_60795_());
            }
        });
        IxriVelMod.MATERIALIZER_BLOCK_POOL.reload();
    }

    /** The blocks the pool hands out after a server start. */
    private static Set<String> poolAfterStart() {
        // Posting a server start makes the pool reload, and the fixed seed makes the 300 draws
        // repeatable, which is taken as enough to see every block of a small pool.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server()));
        RandomSource random = RandomSource.m_216335_(1L);
        Set<String> blocks = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            blocks.add(ForgeRegistries.BLOCKS.getKey(IxriVelMod.MATERIALIZER_BLOCK_POOL.randomState(random).m_60734_()).toString());
        }
        return blocks;
    }

    @Test
    void theFirstStartWritesThePoolFileWhoseBlacklistAppliesToTheConfigPoolAndAMalformedFileLeavesStone(@TempDir Path gameDir) throws IOException {
        Path game = FMLPaths.GAMEDIR.get();
        Path file = gameDir.resolve("config/ixrivel/materializer_block_pool.json");
        // Pointing the game directory at a temporary folder means the pool file is created fresh
        // there, and the real file is never touched.
        FMLPaths.setGameDir(gameDir);
        IxriVelConfig.BLOCK_POOL_USE_DEFAULT_POOL.set(false);
        try {
            assertEquals(Set.of("minecraft:stone", "minecraft:cobblestone", "minecraft:oak_log", "minecraft:bricks", "minecraft:glass", "minecraft:amethyst_block"), poolAfterStart());
            assertEquals(List.of("minecraft:bedrock", "minecraft:barrier", "minecraft:command_block"), new Gson().fromJson(Files.readString(file), Map.class).get("blacklist"));

            // The file now lists glass and blacklists ice; with the config pool set to ice, the
            // file's blacklist removes ice and only glass remains.
            Files.writeString(file, "{\"blocks\": [\"minecraft:glass\"], \"blacklist\": [\"minecraft:ice\"]}");
            IxriVelConfig.BLOCK_POOL_USE_DEFAULT_POOL.set(true);
            with(IxriVelConfig.BLOCK_POOL_DEFAULT_POOL, List.of("minecraft:ice"), () -> assertEquals(Set.of("minecraft:glass"), poolAfterStart()));

            // Malformed JSON with the default pool off leaves stone as the only block handed out.
            Files.writeString(file, "{\"blocks\": [");
            IxriVelConfig.BLOCK_POOL_USE_DEFAULT_POOL.set(false);
            assertEquals(Set.of("minecraft:stone"), poolAfterStart());
        } finally {
            IxriVelConfig.BLOCK_POOL_USE_DEFAULT_POOL.set(true);
            FMLPaths.setGameDir(game);
            // After the real game directory is restored, one more start reloads the pool from it
            // for the tests that follow.
            poolAfterStart();
        }
    }
}
