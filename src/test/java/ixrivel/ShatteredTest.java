/*
 * Server tests of the shattered form of several artifacts, plus the roll that turns a newly seen
 * artifact stack shattered. `shattered` tags the stack in the m_21206_ slot as both rolled and
 * shattered, so the roll never touches it. Each ability test fires the ultimate handlers of
 * AbilityManager, advances ticks and checks cooldowns, effects and damage on a training dummy,
 * block changes or positions. The roll test rewrites shattered.properties and forces a re-read
 * through reflection, then restores the file.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import ixrivel.ability.AbilityManager;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.extension.AbilityCooldownContinuity;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.registry.ModBlocks;
import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ShatteredTest extends WorldTest {
    /**
     * Projectile type with an empty anonymous subclass and a 0.5 by 0.5 box. It exists only to
     * give damage sources a projectile as their direct entity.
     */
    private static final EntityType<Projectile> ARROW = new EntityType<>((type, level) -> new Projectile(type, level) {
    }, MobCategory.MISC, EntityDimensions.m_20395_(0.5F, 0.5F), 4, 20, "arrow");

    /** A player holding that artifact, already rolled shattered. */
    private ServerPlayer shattered(String id) {
        // player(id, false) puts a stack from stack(id) in the f_35976_ slot. That stack already
        // carries the rolled flag, and the shattered flag is added here.
        ServerPlayer player = player(id, false);
        CompoundTag tag = player.m_21206_().m_41784_();
        tag.m_128379_("ixrivel.shattered_rolled", true);
        tag.m_128379_("ixrivel.shattered", true);
        return player;
    }

    /**
     * shattered.properties is re-read at most every 5 s of wall time; the test winds that clock on
     * instead of sleeping, and the next tick reads the file.
     */
    private static void rereadShatteredConfig() throws Exception {
        // The field is private and static, hence setAccessible and setLong with a null target.
        // Setting it 6 s back clears the 5 s limit, so the next tick reads the file.
        Field lastRead = ShatteredArtifacts.class.getDeclaredField("lastConfigReadAt");
        lastRead.setAccessible(true);
        lastRead.setLong(null, System.nanoTime() - 6_000_000_000L);
        tick(1);
    }

    @Test
    void anArtifactStackFirstSeenInAnInventoryRollsShatteredOnce() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("ixrivel").resolve("shattered.properties");
        // The existing file's bytes are kept, or null if it is absent, so the finally block can
        // put the original config back for later tests.
        byte[] saved = Files.exists(file) ? Files.readAllBytes(file) : null;
        // A default chance of 1.0 makes every unrolled stack come out shattered.
        Files.writeString(file, "chance.default=1.0\n");
        try {
            rereadShatteredConfig();
            ServerPlayer player = player(null, false);
            Inventory inventory = player.m_150109_();
            // A new ItemStack of the same item carries no tags, unlike stack(), which sets the
            // rolled flag. That makes fresh the only stack eligible to roll.
            ItemStack fresh = new ItemStack(stack("gravity_core").m_41720_());
            ItemStack rolled = stack("materializer");
            ItemStack other = stack("chameleon");
            other.m_41784_().m_128379_("ixrivel.shattered", true);
            inventory.f_35974_.set(0, fresh);
            inventory.f_35974_.set(1, rolled);
            inventory.f_35974_.set(2, other);
            // One tick is enough for the inventory scan to roll the fresh stack.
            tick(1);
            assertTrue(fresh.m_41783_().m_128471_("ixrivel.shattered"));
            assertEquals("\u0410\u0440\u0442\u0435\u0444\u0430\u043a\u0442 \u0440\u0430\u0441\u043a\u043e\u043b\u043e\u043b\u0441\u044f: Shattered.", lastActionBar(player));
            assertFalse(rolled.m_41783_().m_128441_("ixrivel.shattered"));
            assertFalse(other.m_41783_().m_128441_("ixrivel.shattered"));
        } finally {
            if (saved == null) {
                Files.deleteIfExists(file);
            } else {
                Files.write(file, saved);
            }
            // The file is re-read again after it is restored, so the restored chance takes effect
            // for the tests that follow.
            rereadShatteredConfig();
        }
    }

    @Test
    void antimatterRupturesTheTargetInTheCrosshairThenBlowsIt() {
        ServerPlayer player = shattered("materializer");
        // Yaw 0 looks along +z, so the dummy stands 12 blocks straight ahead in the crosshair.
        TrainingDummyEntity dummy = dummy(player, 0.0D, 12.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        AbilityManager.handleUltimateKeyPressed(player);
        // Casting starts a 600-tick ultimate cooldown; the same 600 ticks are shown as "30.0s" in
        // the Ruin test.
        assertEquals(600L, AbilityCooldownContinuity.ultimateRemaining(player, "materializer"));
        // Ten ticks in, the rupture has applied its effects at amplifiers 2 and 1 and dealt 1.5
        // damage. After 70 more ticks (80 in all) the blow deals 5.0.
        tick(10);
        assertEquals(2, dummy.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, dummy.m_21124_(MobEffects.f_19613_).m_19564_());
        assertTrue(dummy.m_21023_(MobEffects.f_19619_));
        assertEquals(1.5F, dummy.getLastDamage());
        tick(70);
        assertEquals(5.0F, dummy.getLastDamage());
        assertTrue(dummy.m_21023_(MobEffects.f_19620_));
    }

    @Test
    void blackHoleOpensOverTheNearestTargetPullsItAndCollapses() {
        ServerPlayer player = shattered("gravity_core");
        // The dummy is 40 blocks away yet is still picked as the nearest target. Its starting
        // height is kept to measure the pull.
        TrainingDummyEntity dummy = dummy(player, 0.0D, 40.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        double y = dummy.m_20186_();
        AbilityManager.handleUltimateKeyPressed(player);
        assertEquals(600L, AbilityCooldownContinuity.ultimateRemaining(player, "gravity_core"));
        // Casting sends exactly one visual packet to the caster.
        assertEquals(1, packets(player, GravitySingularityVisualPacket.class).size());
        tick(10);
        // Within 10 ticks the dummy is lifted more than 1 block and takes 2.0 damage. The collapse
        // lands 8.0 after 110 more ticks, 120 in all.
        assertTrue(dummy.m_20186_() > y + 1.0D);
        assertEquals(1, dummy.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(dummy.m_21023_(MobEffects.f_19613_));
        assertEquals(2.0F, dummy.getLastDamage());
        tick(110);
        assertEquals(8.0F, dummy.getLastDamage());
    }

    @Test
    void ruinCagesTheTargetInAirOnlyForAHundredTicksAndCoolsDown() {
        ServerPlayer player = shattered("architects_codex");
        ServerLevel level = player.m_284548_();
        TrainingDummyEntity dummy = dummy(player, 0.0D, 6.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        // A stone block one step along +x from the dummy's block is placed before casting, so the
        // test can show the cage neither replaces it nor removes it.
        BlockPos centre = dummy.m_20183_();
        level.m_7731_(centre.m_7918_(1, 0, 0), Blocks.f_50069_.m_49966_(), 3);
        // Down, pressed and up are sent in that order, as a full key tap.
        AbilityManager.handleUltimateKeyDown(player);
        AbilityManager.handleUltimateKeyPressed(player);
        AbilityManager.handleUltimateKeyUp(player);
        // 8 around the target's column on three levels and a 3×3 roof, less the stone.
        assertEquals(32, hardlightAround(level, centre));
        assertEquals(Blocks.f_50069_, level.m_8055_(centre.m_7918_(1, 0, 0)).m_60734_());
        assertEquals(600L, AbilityCooldownContinuity.ultimateRemaining(player, "architects_codex"));
        // A second press during the cooldown casts nothing and only reports the time left, 600
        // ticks shown as 30.0s.
        AbilityManager.handleUltimateKeyPressed(player);
        assertEquals("Shattered ultimate: 30.0s", lastActionBar(player));

        // The cage holds all 32 blocks through tick 99 and is gone on tick 100. The stone
        // survives, so the cleanup only clears hardlight.
        tick(99);
        assertEquals(32, hardlightAround(level, centre));
        tick(1);
        assertEquals(0, hardlightAround(level, centre));
        assertEquals(Blocks.f_50069_, level.m_8055_(centre.m_7918_(1, 0, 0)).m_60734_());
    }

    /**
     * Counts ARCHITECT_HARDLIGHT blocks in a box from -3 to +3 on x and z and from -1 to +6 on y
     * around the centre. That is 7 × 8 × 7 = 392 positions, enough to hold the walls and the roof.
     */
    private static int hardlightAround(ServerLevel level, BlockPos centre) {
        int count = 0;
        for (BlockPos pos : BlockPos.m_121940_(centre.m_7918_(-3, -1, -3), centre.m_7918_(3, 6, 3))) {
            if (level.m_8055_(pos).m_60713_(ModBlocks.ARCHITECT_HARDLIGHT.get())) {
                count++;
            }
        }
        return count;
    }

    @Test
    void riftChainMarksTheTargetThenOrbitsItInTwentyHops() {
        ServerPlayer player = shattered("rift_anchor");
        TrainingDummyEntity dummy = dummy(player, 0.0D, 8.0D, TrainingDummyEntity.DummyMode.PLAYER_LIKE);
        // The first press only marks the target: 8 ticks later the player has not moved. The
        // second press starts the chain.
        Vec3 start = player.m_20182_();
        AbilityManager.handleUltimateKeyPressed(player);
        tick(8);
        assertEquals(start, player.m_20182_());
        AbilityManager.handleUltimateKeyPressed(player);
        int hops = 0;
        for (int i = 0; i < 100; i++) {
            Vec3 before = player.m_20182_();
            tick(1);
            // A squared move above 0.01, that is more than 0.1 block in a tick, counts as a hop.
            // Each hop must land 3 blocks from the dummy horizontally, within 0.01. Across 100
            // ticks exactly 20 such hops must occur.
            if (player.m_20182_().m_82557_(before) > 0.01D) {
                hops++;
                assertEquals(3.0D, Math.hypot(player.m_20185_() - dummy.m_20185_(), player.m_20189_() - dummy.m_20189_()), 0.01D);
            }
        }
        assertEquals(20, hops);
    }

    /** An arrow 5 blocks ahead of the player's chest, flying straight at it. */
    private static Projectile arrow(ServerPlayer player) {
        // The arrow is placed 0.9 above the player's feet and 5 blocks along +z, with velocity -2
        // on z, toward the player. It is never added to the world.
        Projectile arrow = ARROW.m_20615_(player.m_284548_());
        arrow.m_6034_(player.m_20185_(), player.m_20186_() + 0.9D, player.m_20189_() + 5.0D);
        arrow.m_20334_(0.0D, 0.0D, -2.0D);
        return arrow;
    }

    private static boolean hitBy(ServerPlayer player, Projectile arrow) {
        // The source uses the generic damage type with the arrow as direct entity and no causing
        // entity. It deals 4.0, and the result of m_6469_ reports whether the hit landed.
        return player.m_6469_(new DamageSource(player.m_269291_().generic().m_269150_(), arrow, null), 4.0F);
    }

    @Test
    void riftReflexSidestepsProjectileHitsForItsWindowThenRecharges() {
        ServerPlayer player = shattered("rift_anchor");
        tick(1);
        double x = player.m_20185_();
        // The first hit is cancelled and the player moves exactly 3.2 blocks along x, in either
        // direction since the absolute value is compared.
        assertFalse(hitBy(player, arrow(player)));
        assertEquals(3.2D, Math.abs(player.m_20185_() - x), 1.0E-6D);
        // Between hops every hit of the window is still cancelled, without a teleport.
        x = player.m_20185_();
        assertFalse(hitBy(player, arrow(player)));
        assertEquals(x, player.m_20185_());
        // Neither hit has taken health, so the player is still at 20.0.
        assertEquals(20.0F, player.m_21223_());

        // 1200 ticks later the same hit is no longer cancelled, and its full 4.0 damage takes
        // health from 20 to 16.
        tick(1200);
        assertTrue(hitBy(player, arrow(player)));
        assertEquals(16.0F, player.m_21223_());
    }
}
