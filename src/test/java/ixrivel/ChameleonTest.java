/*
 * Checks the chameleon. The passive camouflage copies a nearby wall block once the player stays
 * still. Sprinting, jumping, attacking or being hurt breaks it. A newer wall block replaces it
 * only under the anchor-lock and stability rules. Perfect Cloak runs for its duration and then
 * cools down. Mimic Swarm spawns walking decoys that react to hits, give the owner an ambush hit
 * and refuse drops. lastSync keeps only sync packets whose playerId matches the player's own
 * m_20148_. decoys() collects decoys in a box grown by 16.0 around the player.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.chameleon.ChameleonPassiveState;
import ixrivel.ability.chameleon.ChameleonState;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.ChameleonDecoyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;
import ixrivel.network.packet.ChameleonStateSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ChameleonTest extends WorldTest {
    /** A Chameleon holder with a two-high oak log wall on its +x side (x+1, z 0..1). */
    private ServerPlayer besideWall() {
        // Builds a 2 by 2 wall of Blocks.f_49999_ at x+1, y 0..1, z 0..1 from the player's feet
        // block.
        ServerPlayer player = player("chameleon", false);
        BlockPos feet = player.m_20183_();
        for (int y = 0; y < 2; y++) {
            for (int z = 0; z < 2; z++) {
                player.m_284548_().m_7731_(feet.m_7918_(1, y, z), Blocks.f_49999_.m_49966_(), 3);
            }
        }
        return player;
    }

    private static ChameleonState state(ServerPlayer player) {
        return AbilityManager.chameleon().getState(player);
    }

    private static ChameleonStateSyncPacket lastSync(ServerPlayer player) {
        List<ChameleonStateSyncPacket> own = packets(player, ChameleonStateSyncPacket.class).stream()
                .filter(p -> p.playerId.equals(player.m_20148_())).toList();
        return own.get(own.size() - 1);
    }

    private static List<ChameleonDecoyEntity> decoys(ServerPlayer player) {
        return player.m_284548_().m_6443_(ChameleonDecoyEntity.class, player.m_20191_().m_82400_(16.0D), e -> true);
    }

    @Test
    void aStillPlayerBesideAWallTakesTheWallBlockAsCamouflage() {
        ServerPlayer player = besideWall();
        // After 30 still ticks the passive is still waiting. By 90 it is camouflaged with the wall
        // block's id and a morph progress of 1.0.
        tick(30);
        assertEquals(ChameleonPassiveState.WAITING_STILL, state(player).passiveState);
        assertFalse(lastSync(player).passiveCamouflageActive);
        tick(60);
        assertEquals(ChameleonPassiveState.CAMOUFLAGED, state(player).passiveState);
        ChameleonStateSyncPacket sync = lastSync(player);
        assertTrue(sync.passiveCamouflageActive);
        assertEquals(Block.m_49956_(Blocks.f_49999_.m_49966_()), sync.blockStateId);
        assertEquals(1.0F, sync.morphProgress);

        // The swarm cast takes 15 ticks. Its decoys take the camouflage block as their own block
        // state.
        AbilityManager.handleUltimateKeyPressed(player);
        tick(15);
        assertEquals(Blocks.f_49999_.m_49966_(), decoys(player).get(0).getBlockState());
    }

    @Test
    void sprintingJumpingAttackingAndBeingHurtBreakTheCamouflage() {
        ServerPlayer sprinter = besideWall();
        ServerPlayer jumper = besideWall();
        ServerPlayer attacker = besideWall();
        ServerPlayer victim = besideWall();
        // All four players are camouflaged after 90 ticks, then each breaks it a different way.
        // The last two act after the extra tick.
        tick(90);
        sprinter.m_6858_(true);
        jumper.m_20256_(new Vec3(0.0D, 0.42D, 0.0D));
        tick(1);
        attacker.attackHost(dummy(attacker, 0.0D, 2.0D, DummyMode.PLAYER_LIKE));
        victim.m_6469_(victim.m_269291_().m_269425_(), 1.0F);
        for (ServerPlayer player : List.of(sprinter, jumper, attacker, victim)) {
            assertEquals(ChameleonPassiveState.REVEALED, state(player).passiveState, player.m_7755_().getString());
        }
        sprinter.m_6858_(false);
    }

    @Test
    void aBreakRightAfterCamouflagedAsStillSaysCamouflageBroken() {
        IxriVelConfig.CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR.set(true);
        try {
            ServerPlayer player = besideWall();
            // The loop waits up to 120 ticks for the message instead of a fixed count. The hit
            // then lands while the camouflage is fresh.
            for (int i = 0; i < 120 && !lastActionBar(player).startsWith("Camouflaged as "); i++) {
                tick(1);
            }
            assertTrue(lastActionBar(player).startsWith("Camouflaged as "), lastActionBar(player));
            player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
            assertEquals(ChameleonPassiveState.REVEALED, state(player).passiveState);
            assertEquals("Camouflage broken", lastActionBar(player));
        } finally {
            IxriVelConfig.CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR.set(false);
        }
    }

    @Test
    void aNewWallBlockReplacesTheCamouflageOnlyUnlockedAndAfterTheStabilityTicks() {
        ServerPlayer player = besideWall();
        tick(90);
        // A second wall of f_50062_ goes on the -z side at x -1..0. After 30 ticks the locked
        // camouflage still shows the first block.
        BlockPos feet = player.m_20183_();
        for (int x = -1; x < 1; x++) {
            for (int y = 0; y < 2; y++) {
                player.m_284548_().m_7731_(feet.m_7918_(x, y, -1), Blocks.f_50062_.m_49966_(), 3);
            }
        }
        tick(30);
        assertEquals(Blocks.f_49999_.m_49966_(), state(player).camouflageBlockState);
        // Once unlocked, the camouflage is unchanged after 10 ticks but replaced within 30. So the
        // swap appears 11 to 30 ticks after the unlock, even though the new block already stood
        // for 30 ticks.
        IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR.set(false);
        try {
            tick(10);
            assertEquals(Blocks.f_49999_.m_49966_(), state(player).camouflageBlockState);
            tick(20);
            assertEquals(Blocks.f_50062_.m_49966_(), state(player).camouflageBlockState);
        } finally {
            IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR.set(true);
        }
    }

    @Test
    void perfectCloakLastsItsDurationThenCoolsDownAfterTheEffect() {
        ServerPlayer player = player("chameleon", false);
        AbilityManager.handleActiveKeyDown(player);
        AbilityManager.handleActiveKeyUp(player);
        // 20.0s is 400 ticks. The cloak is still on at tick 399 and off at 400.
        assertEquals("Cloak active: 20.0s", lastActionBar(player));
        tick(60);
        ChameleonStateSyncPacket sync = lastSync(player);
        assertTrue(sync.fullInvisibilityActive && sync.hideArmor && sync.hideNameplate && sync.hideHeldItems);
        assertFalse(sync.renderShadow);
        tick(339);
        assertTrue(state(player).fullInvisibilityActive);
        tick(1);
        assertFalse(state(player).fullInvisibilityActive);
        // The next press shows a 2.0s cooldown, which is 40 ticks. After exactly 40 ticks the
        // cloak starts again.
        AbilityManager.handleActiveKeyDown(player);
        assertEquals("Active: 2.0s", lastActionBar(player));
        assertFalse(state(player).fullInvisibilityActive);
        tick(40);
        AbilityManager.handleActiveKeyDown(player);
        assertTrue(state(player).fullInvisibilityActive);
    }

    @Test
    void mimicSwarmSpawnsWalkingDecoysThatBurstWhenItEnds() {
        ServerPlayer player = player("chameleon", false);
        AbilityManager.handleUltimateKeyPressed(player);
        assertEquals("Mimic Swarm casting", lastActionBar(player));
        // No decoys exist for the first 14 ticks of casting. Five appear on tick 15.
        tick(14);
        assertTrue(decoys(player).isEmpty());
        tick(1);
        List<ChameleonDecoyEntity> decoys = decoys(player);
        assertEquals(5, decoys.size());
        assertTrue(player.m_21023_(MobEffects.f_19596_));
        assertTrue(lastSync(player).ultimateActive);
        // Spawn positions are saved so the test can check that each decoy has moved more than 0.5
        // within 20 ticks.
        List<Vec3> spawned = new ArrayList<>();
        decoys.forEach(d -> spawned.add(d.m_20182_()));
        tick(20);
        for (int i = 0; i < decoys.size(); i++) {
            assertTrue(decoys.get(i).m_20182_().m_82554_(spawned.get(i)) > 0.5D, "decoy " + i + " did not walk");
        }
        // Counted from their spawn, the decoys last 180 ticks, which is 20 + 159 + 1. Every decoy
        // is gone on the last of those ticks.
        tick(159);
        assertTrue(decoys.stream().noneMatch(ChameleonDecoyEntity::m_213877_));
        tick(1);
        assertTrue(decoys.stream().allMatch(ChameleonDecoyEntity::m_213877_));
        assertFalse(state(player).ultimateActive);
        AbilityManager.handleUltimateKeyPressed(player);
        // The ultimate is then on cooldown and the press only reports the time left.
        assertEquals("Ultimate: 20.3s", lastActionBar(player));
        assertFalse(state(player).ultimateActive);
    }

    @Test
    void aDecoyHitBlindsAndSlowsTheAttackerNotTheOwnerAndTheOwnersFirstHitIsAnAmbush() {
        ServerPlayer owner = player("chameleon", false);
        ServerPlayer stranger = player(null, false);
        ServerPlayer victim = player(null, false);
        AbilityManager.handleUltimateKeyPressed(owner);
        tick(15);
        List<ChameleonDecoyEntity> decoys = decoys(owner);
        // The owner's hit leaves the decoy in place. A stranger's hit removes it and gives the
        // stranger f_19610_ for 30 and f_19597_ at amplifier 1.
        owner.attackHost(decoys.get(0));
        assertFalse(decoys.get(0).m_213877_());
        stranger.attackHost(decoys.get(1));
        assertTrue(decoys.get(1).m_213877_());
        assertEquals(30, stranger.m_21124_(MobEffects.f_19610_).m_19557_());
        assertEquals(1, stranger.m_21124_(MobEffects.f_19597_).m_19564_());

        // Only the owner's first hit carries the ambush bonus: 1.35 then 1.0, leaving 18.65 and
        // 17.65.
        owner.attackHost(victim);
        assertEquals(20.0F - 1.35F, victim.m_21223_(), 1.0E-4F);
        owner.attackHost(victim);
        assertEquals(20.0F - 2.35F, victim.m_21223_(), 1.0E-4F);
    }

    @Test
    void aDecoyRefusesToWalkOffATwoBlockDrop() {
        ServerPlayer player = player("chameleon", false);
        AbilityManager.handleUltimateKeyPressed(player);
        tick(15);
        ChameleonDecoyEntity decoy = decoys(player).get(0);
        BlockPos floor = decoy.m_20183_().m_7495_();
        // Every block around its floor block is dug out two deep.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The y loop ends at once for the centre column, so only the eight columns around
                // the floor block are dug two deep.
                for (int y = 0; y < 2 && (x != 0 || z != 0); y++) {
                    player.m_284548_().m_7731_(floor.m_7918_(x, -y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        // After 40 ticks the decoy is still at y 1.0 on the same floor block, boxed in by the pit.
        tick(40);
        assertEquals(1.0D, decoy.m_20186_());
        assertEquals(floor, decoy.m_20183_().m_7495_());
    }
}
