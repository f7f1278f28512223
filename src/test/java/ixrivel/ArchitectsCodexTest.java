/*
 * Exercises the Architect's Codex end to end on a test world: quick-built walls, the sneaking
 * shape menu, the held ultimate's grand blueprint, the effects granted near one's own construct,
 * and the ways a construct is undone. Most tests take a Codex holder from architect(), whose fixed
 * facing lets aimed() compute the target spot directly instead of tracing the look. Builds are
 * driven through AbilityManager's key handlers and time is advanced with tick. Results are read
 * back as block states, action-bar text, packets and the cooldown fields of ArchitectsCodexState.
 * Tests that change config values, the host player's inventory or the current server set them back
 * in finally, so later tests start from the defaults.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.architect.ArchitectsCodexState;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArchitectCodexSelectPacket;
import ixrivel.network.packet.OpenArchitectCodexMenuPacket;
import ixrivel.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class ArchitectsCodexTest extends WorldTest {
    /**
     * A player holding a Codex already rolled whole (so the shattered roll cannot take over its
     * ultimate), looking 18° down: the aim lands on the floor 5 blocks ahead.
     */
    private ServerPlayer architect() {
        ServerPlayer player = player("architects_codex", false);
        aimDown(player);
        return player;
    }

    private static void aimDown(ServerPlayer player) {
        player.m_19915_(0.0F, 18.0F);
    }

    private static BlockPos aimed(ServerPlayer player) {
        // The spot is computed as five blocks along +z from the player's block, not traced, so it
        // matches where the build lands only while the facing set in aimDown is kept.
        return player.m_20183_().m_7918_(0, 0, 5);
    }

    private static void quickBuild(ServerPlayer player) {
        // Key down and then key up with no tick in between is the quick press; while sneaking, the
        // same press opens the shape menu instead.
        AbilityManager.handleActiveKeyDown(player);
        AbilityManager.handleActiveKeyUp(player);
    }

    /** The default WALL: 5 wide across the look, 3 high, standing on the aimed spot. */
    private static Map<BlockPos, BlockState> wall(ServerLevel level, BlockPos aimed) {
        // Records each of the 15 spots with the state it holds before the build, so the test can
        // later check the whole restored area with one equals.
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y < 3; y++) {
                BlockPos pos = aimed.m_7918_(x, y, 0);
                blocks.put(pos, level.m_8055_(pos));
            }
        }
        return blocks;
    }

    private static Block hardlight() {
        return ModBlocks.ARCHITECT_HARDLIGHT.get();
    }

    @Test
    void quickBuildRaisesAWallAtTheAimForItsLifetimeReplacingOnlyAllowedBlocks() {
        ServerPlayer player = architect();
        ServerLevel level = player.m_284548_();
        BlockPos aimed = aimed(player);
        // Three spots of the wall are prefilled with different blocks, water among them, to see
        // which ones the build may replace.
        level.m_7731_(aimed.m_7918_(-2, 0, 0), Blocks.f_50685_.m_49966_(), 3);
        level.m_7731_(aimed.m_7918_(-1, 0, 0), Blocks.WATER.m_49966_(), 3);
        level.m_7731_(aimed.m_7918_(2, 0, 0), Blocks.f_50069_.m_49966_(), 3);
        Map<BlockPos, BlockState> before = wall(level, aimed);

        quickBuild(player);
        // 15 spots, minus the one at x +2 that keeps its block, gives the 14 in the message.
        assertEquals("Built Wall (14)", lastActionBar(player));
        // Every other spot, including the water one, must now be hardlight.
        for (BlockPos pos : before.keySet()) {
            assertEquals(pos.equals(aimed.m_7918_(2, 0, 0)) ? Blocks.f_50069_ : hardlight(), level.m_8055_(pos).m_60734_(), pos::toString);
        }
        ArchitectsCodexState state = AbilityManager.architectsCodex().getState(player);
        // 40 ticks is the 2.0 seconds in the cooling message below, at 20 ticks a second.
        assertEquals(level.m_46467_() + 40, state.activeCooldownUntil);
        // A key-down during the cooldown reports the wait and does not start aiming.
        AbilityManager.handleActiveKeyDown(player);
        assertEquals("Build cooling: 2.0s", lastActionBar(player));
        assertFalse(state.activeAiming);

        // After 219 ticks the wall still stands; one more tick, 220 in all, puts every spot back
        // exactly as recorded.
        tick(219);
        assertEquals(hardlight(), level.m_8055_(aimed).m_60734_());
        tick(1);
        assertEquals(before, wall(level, aimed));
    }

    @Test
    void constructSenseGivesResistanceAndHasteWithinSixOfOnesOwnConstructOnly() {
        ServerPlayer owner = architect();
        ServerPlayer other = architect();
        // The other player also holds a Codex but owns no construct here, so only the owner gets
        // the effects.
        quickBuild(owner);
        other.m_6021_(owner.m_20185_() + 1.0D, 1.0D, owner.m_20189_());
        tick(1);
        // Amplifier 0 is the first effect level, for both effects.
        assertEquals(0, owner.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(0, owner.m_21124_(MobEffects.f_19598_).m_19564_());
        assertFalse(other.m_21023_(MobEffects.f_19606_));

        // 7 blocks from the nearest wall block: the effects are no longer renewed and lapse.
        owner.m_6021_(owner.m_20185_(), 1.0D, -1.5D);
        tick(50);
        assertFalse(owner.m_21023_(MobEffects.f_19606_));
        assertFalse(owner.m_21023_(MobEffects.f_19598_));
    }

    @Test
    void sneakingActiveOpensTheShapeMenuAndTheChosenShapeIsKeptOnTheCodex() {
        ServerPlayer player = architect();
        // Sneaking turns the press into opening the menu, so nothing is built and the active
        // cooldown below stays 0.
        player.m_20260_(true);
        quickBuild(player);
        List<OpenArchitectCodexMenuPacket> menus = packets(player, OpenArchitectCodexMenuPacket.class);
        // Exactly one menu packet is sent, for the active shape rather than the ultimate, with
        // WALL preselected.
        assertEquals(1, menus.size());
        assertFalse(menus.get(0).ultimate);
        assertEquals("WALL", menus.get(0).selectedId);
        assertEquals(0L, AbilityManager.architectsCodex().getState(player).activeCooldownUntil);

        // The quick-select packet comes from the client, whose player is the host's operator.
        ServerPlayer dev = host().player;
        // The host player's slot 0 is swapped for a fresh Codex so the select packets have a stack
        // to write to; the old stack is put back in finally.
        ItemStack held = dev.m_150109_().f_35976_.get(0);
        ItemStack codex = stack("architects_codex");
        dev.m_150109_().f_35976_.set(0, codex);
        try {
            IxriVelNetwork.CHANNEL.sendToServer(new ArchitectCodexSelectPacket(false, "RAMP"));
            assertEquals("Selected build shape: Ramp", lastActionBar(dev));
            // The second packet carries true, the ultimate selection; the test expects BRIDGE not
            // to be stored as an ultimate blueprint, while the active choice RAMP is kept.
            IxriVelNetwork.CHANNEL.sendToServer(new ArchitectCodexSelectPacket(true, "BRIDGE"));
            CompoundTag tag = codex.m_41783_().m_128469_("ArchitectsCodex");
            assertEquals("RAMP", tag.m_128461_("activeShape"));
            assertFalse(tag.m_128441_("ultimateBlueprint"));
        } finally {
            dev.m_150109_().f_35976_.set(0, held);
        }
    }

    @Test
    void grandBlueprintIsBuiltWhenTheHeldUltimateIsReleased() {
        ServerPlayer player = architect();
        ServerLevel level = player.m_284548_();
        BlockPos aimed = aimed(player);
        AbilityManager.handleUltimateKeyDown(player);
        // Key down plus pressed starts the held ultimate; five ticks later the spot two above the
        // aim is still empty, so nothing is built before release.
        AbilityManager.handleUltimateKeyPressed(player);
        tick(5);
        assertTrue(level.m_8055_(aimed.m_7918_(0, 2, 0)).m_60795_());

        AbilityManager.handleUltimateKeyUp(player);
        // 27 spots of the 3×3×3 block minus the two open middle ones gives the 25 in the message.
        assertEquals("Grand blueprint: Glass Prisons (25)", lastActionBar(player));
        // A 3×3 cage on the floor: rings at y 1 and 2 with the middle open, a full roof at y 3.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                for (int y = 0; y < 3; y++) {
                    boolean open = x == 0 && z == 0 && y < 2;
                    assertEquals(open ? Blocks.f_50016_ : hardlight(), level.m_8055_(aimed.m_7918_(x, y, z)).m_60734_());
                }
            }
        }
        // The ultimate's cooldown of 600 ticks starts at release.
        assertEquals(level.m_46467_() + 600, AbilityManager.architectsCodex().getState(player).ultimateCooldownUntil);
    }

    @Test
    void glassPrisonsCageTheCreaturesNearTheAimInsteadOfTheAim() {
        ServerPlayer player = architect();
        ServerLevel level = player.m_284548_();
        BlockPos aimed = aimed(player);
        // The dummy's block position is taken before the ultimate, so the cage can be checked
        // around it.
        BlockPos prey = dummy(player, 8.0D, 5.0D, TrainingDummyEntity.DummyMode.MOB_LIKE).m_20183_();
        AbilityManager.handleUltimateKeyDown(player);
        AbilityManager.handleUltimateKeyPressed(player);
        tick(5);
        AbilityManager.handleUltimateKeyUp(player);
        // Blocks beside and two above the dummy are hardlight and its own spot stays air, while
        // the spot beside the aim stays empty, so the cage was centred on the creature.
        assertEquals(hardlight(), level.m_8055_(prey.m_7918_(1, 0, 0)).m_60734_());
        assertEquals(hardlight(), level.m_8055_(prey.m_7918_(0, 2, 0)).m_60734_());
        assertTrue(level.m_8055_(prey).m_60795_());
        assertTrue(level.m_8055_(aimed.m_7918_(1, 0, 0)).m_60795_());
    }

    @Test
    void constructsCannotBeBrokenAndGoBackWhenTheOwnerLeaves() {
        ServerPlayer owner = architect();
        ServerPlayer other = player(null, false);
        ServerLevel level = owner.m_284548_();
        BlockPos aimed = aimed(owner);
        // The aimed spot is prefilled so the undo can be checked against a known block; the spot
        // above starts empty.
        level.m_7731_(aimed, Blocks.f_50685_.m_49966_(), 3);
        quickBuild(owner);
        other.m_6021_(owner.m_20185_(), 1.0D, owner.m_20189_());
        // Neither the owner nor another player can break the construct; both attempts fail and the
        // blocks stay.
        assertFalse(owner.breakBlockHost(aimed));
        assertFalse(other.breakBlockHost(aimed.m_7494_()));
        assertEquals(hardlight(), level.m_8055_(aimed).m_60734_());
        assertEquals(hardlight(), level.m_8055_(aimed.m_7494_()).m_60734_());

        // Leaving undoes the construct at once, with no tick: the prefilled block returns and the
        // spot above is empty again.
        server().leavePlayer(owner);
        assertEquals(Blocks.f_50685_, level.m_8055_(aimed).m_60734_());
        assertTrue(level.m_8055_(aimed.m_7494_()).m_60795_());
    }

    @Test
    void constructsGoBackWhenTheOwnerDies() {
        ServerPlayer owner = architect();
        BlockPos aimed = aimed(owner);
        quickBuild(owner);
        assertEquals(hardlight(), owner.m_284548_().m_8055_(aimed).m_60734_());
        // 100 damage kills the owner, and the construct is gone right after, with no tick in
        // between.
        owner.m_6469_(owner.m_269291_().m_269425_(), 100.0F);
        assertTrue(owner.m_284548_().m_8055_(aimed).m_60795_());
    }

    @Test
    void buildsStopAtTheOwnersBlockAllowance() {
        int maxBlocks = IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER.get();
        int cooldown = IxriVelConfig.ARCHITECTS_ACTIVE_COOLDOWN_TICKS.get();
        // An allowance of 20 and no cooldown let three builds run back to back; the old values
        // were read first and are restored in finally.
        IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER.set(20);
        IxriVelConfig.ARCHITECTS_ACTIVE_COOLDOWN_TICKS.set(0);
        try {
            ServerPlayer player = architect();
            quickBuild(player);
            // The first wall is whole at 15 blocks, leaving 5 of the allowance.
            assertEquals("Built Wall (15)", lastActionBar(player));
            // A new facing puts the next wall on fresh spots, where it is cut to the 5 blocks
            // left.
            player.m_19915_(180.0F, 18.0F);
            quickBuild(player);
            assertEquals("Built Wall (5)", lastActionBar(player));
            player.m_19915_(90.0F, 18.0F);
            quickBuild(player);
            // With the allowance used up, the third build fails with a message instead of placing
            // nothing.
            assertEquals("Architect failed: Architect limit reached", lastActionBar(player));
        } finally {
            IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER.set(maxBlocks);
            IxriVelConfig.ARCHITECTS_ACTIVE_COOLDOWN_TICKS.set(cooldown);
        }
    }

    /**
     * A crash after a save: a second server of its own directory keeps the construct's blocks, and
     * its first tick puts the saved originals back. The host's own server stays current.
     */
    @Test
    void aConstructSavedWithTheWorldIsUndoneAfterARestart() throws Exception {
        // A fresh temporary directory gives the first server a save of its own, apart from the
        // host's.
        Path dir = Files.createTempDirectory("ixrivel-restart");
        MinecraftServer first = new MinecraftServer(dir);
        // After each new server is made, the host's server is set as current again, and finally
        // does the same.
        MinecraftServer.current = server();
        ServerPlayer player = first.joinPlayer("Restarter", false);
        try {
            player.m_150109_().f_35976_.set(0, stack("architects_codex"));
            aimDown(player);
            BlockPos aimed = aimed(player);
            first.m_129783_().m_7731_(aimed, Blocks.f_50685_.m_49966_(), 3);
            quickBuild(player);
            first.saveAll();

            // A second server opened on the same directory loads the world as saved.
            MinecraftServer restarted = new MinecraftServer(dir);
            MinecraftServer.current = server();
            ServerLevel level = restarted.m_129783_();
            // Before any tick the saved hardlight is still in place; the first tickServer puts the
            // original back and clears the spot above.
            assertEquals(hardlight(), level.m_8055_(aimed).m_60734_());
            restarted.tickServer();
            assertEquals(Blocks.f_50685_, level.m_8055_(aimed).m_60734_());
            assertTrue(level.m_8055_(aimed.m_7494_()).m_60795_());
        } finally {
            MinecraftServer.current = server();
            // The player leaves the first server even when an assertion fails.
            first.leavePlayer(player);
        }
    }
}
