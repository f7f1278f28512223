/*
 * Runs the mod's ixrivel commands as players, operators and a console source, and checks return
 * values, chat lines, entities, blocks, sent packets and config values. Both host().command and
 * performCommand return the command result, and the asserts expect 0 when a command is refused.
 * Debug commands exist only in a tree built while the debug flag is on, so debugCommands sets the
 * flag and builds a new tree. Every test that changes config takes a ConfigTest snapshot first and
 * restores it in a finally block, so files and live values are left as found.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.materializer.MaterializerState;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;
import ixrivel.extension.AbilityCooldownContinuity;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.network.packet.OpenArtifactMenuPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;
import ixrivel.registry.ModBlocks;
import ixrivel.registry.ModItems;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

import org.junit.jupiter.api.Test;

class CommandTest extends WorldTest {
    @Test
    void dummySpawnMobPutsADummySevenBlocksAheadForAnOperatorAndRefusesOthers() {
        ServerPlayer op = player(null, true);
        // A result of 1 means success, and the dummy lands about 7 blocks along +z, within 0.6.
        assertEquals(1, host().command(op, "ixrivel dummy spawn mob"));
        List<TrainingDummyEntity> dummies = op.m_284548_().m_6443_(TrainingDummyEntity.class, op.m_20191_().m_82400_(16.0D), e -> true);
        assertEquals(1, dummies.size());
        TrainingDummyEntity dummy = dummies.get(0);
        assertEquals(TrainingDummyEntity.DummyMode.MOB_LIKE, dummy.getDummyMode());
        assertEquals(7.0D, dummy.m_20189_() - op.m_20189_(), 0.6D);

        ServerPlayer guest = player(null, false);
        // A non-operator gets 0, and no dummy appears within 16 blocks.
        assertEquals(0, host().command(guest, "ixrivel dummy spawn mob"));
        assertTrue(guest.m_284548_().m_6443_(TrainingDummyEntity.class, guest.m_20191_().m_82400_(16.0D), e -> true).isEmpty());
    }

    private static String lastChat(ServerPlayer player) {
        // Reads the newest chat line; with no messages, get throws.
        return player.chatMessages.get(player.chatMessages.size() - 1);
    }

    private static CommandSourceStack console() {
        // A source with permission level 4 and no entity, which the asserts below use to show
        // player-only subcommands returning 0.
        return new CommandSourceStack(null, Vec3.f_82478_, server().m_129783_(), server(), 4, "Server");
    }

    /** The command tree as a /reload builds it anew, with debug.enable_debug_commands on. */
    private static Commands debugCommands() {
        // A fresh Commands instance, separate from the server's own, so registration with the flag
        // on can be observed here.
        Commands commands = new Commands();
        // The flag is set before the event is posted, because the listeners check it while
        // building the tree.
        IxriVelConfig.DEBUG_ENABLE_DEBUG_COMMANDS.set(true);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        return commands;
    }

    @Test
    void helpAndCooldownsAnswerPlayersAndMenuOpensTheCodexForOperatorsOnly() {
        ServerPlayer guest = player(null, false);
        assertEquals(1, host().command(guest, "ixrivel help"));
        assertEquals("IxriVel: bind Active Ability and Ultimate Ability in Controls. Hold Materializer in offhand.", lastChat(guest));
        // 300 ticks ahead at 20 ticks per second is the 15.0s the cooldowns line reports.
        AbilityManager.materializer().state(guest).activeCooldownUntil = guest.m_284548_().m_46467_() + 300L;
        assertEquals(1, host().command(guest, "ixrivel cooldowns"));
        assertEquals("Active: 15.0s, Ultimate: 0.0s", lastChat(guest));
        // From the console, which has no player, the cooldowns command returns 0.
        assertEquals(0, server().m_129892_().performCommand(console(), "ixrivel cooldowns"));

        assertEquals(0, host().command(guest, "ixrivel menu"));
        ServerPlayer op = player(null, true);
        assertEquals(1, host().command(op, "ixrivel menu"));
        assertEquals(1, packets(op, OpenArtifactMenuPacket.class).size());
        assertTrue(packets(guest, OpenArtifactMenuPacket.class).isEmpty());
    }

    @Test
    void dummySpawnTakesEachModeBehindWallBuildsTheWallAndClearCountsTheDummies() {
        ServerPlayer op = player(null, true);
        for (String mode : List.of("player", "mob", "moving", "behind_wall")) {
            assertEquals(1, host().command(op, "ixrivel dummy spawn " + mode));
        }
        List<TrainingDummyEntity> dummies = op.m_284548_().m_6443_(TrainingDummyEntity.class, op.m_20191_().m_82400_(16.0D), e -> true);
        // One dummy per mode, found in the same order they were spawned.
        assertEquals(List.of(DummyMode.PLAYER_LIKE, DummyMode.MOB_LIKE, DummyMode.MOVING, DummyMode.BEHIND_WALL),
                dummies.stream().map(TrainingDummyEntity::getDummyMode).toList());
        BlockPos wall = op.m_20183_().m_7918_(0, 0, 4);
        // The behind_wall spawn leaves a hardlight wall four blocks ahead, 3 wide and 3 high: x
        // from -1 to 1 and y from 0 to 2.
        for (BlockPos pos : BlockPos.m_121940_(wall.m_7918_(-1, 0, 0), wall.m_7918_(1, 2, 0))) {
            assertTrue(op.m_284548_().m_8055_(pos).m_60713_(ModBlocks.ARCHITECT_HARDLIGHT.get()), pos.toString());
        }
        // The clear command returns how many dummies it removed and reports that number in chat.
        assertEquals(4, host().command(op, "ixrivel dummy clear"));
        assertEquals("Removed 4 training dummy(s).", lastChat(op));
    }

    @Test
    void debugCommandsExistOnlyWhenEnabledAtRegistrationAndPrintState() throws IOException {
        ServerPlayer op = player(null, true);
        ServerPlayer guest = player(null, false);
        // In the live tree, built without the flag, the debug branch does not exist.
        assertEquals(0, host().command(op, "ixrivel debug state"));
        ConfigTest.Snapshot saved = ConfigTest.Snapshot.take();
        try {
            Commands debug = debugCommands();
            // In the debug tree, a non-operator is still refused.
            assertEquals(0, debug.performCommand(guest.m_20203_(), "ixrivel debug state"));
            for (String line : List.of("state", "materializer drain", "bloodcompass target", "chameleon sample", "gravity state")) {
                assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug " + line), line);
            }
            assertEquals(List.of("No state", "Materializer drain: no state", "Blood Compass target: scan=<none>", "state=<none>",
                    "sample=", "Gravity Core: no state"), op.chatMessages.subList(1, op.chatMessages.size()).stream().map(m -> m.replaceAll("(scan=<none>|sample=).*", "$1")).toList());

            CommandSourceStack console = console();
            // The console is refused for player state but can run the gravity ultimate query,
            // whose output begins with Singularities.
            assertEquals(0, debug.performCommand(console, "ixrivel debug state"));
            assertEquals(1, debug.performCommand(console, "ixrivel debug gravity ultimate"));
            assertTrue(console.output.get(console.output.size() - 1).startsWith("Singularities: "));
        } finally {
            saved.restore();
        }
    }

    @Test
    void debugApplyCommandsPatchTheFileWithABackupAndSetTheLiveValues() throws IOException {
        ServerPlayer op = player(null, true);
        ConfigTest.Snapshot saved = ConfigTest.Snapshot.take();
        try {
            Commands debug = debugCommands();
            // 33 differs from the FAST preset, which sets the value to 20.
            IxriVelConfig.ACTIVE_CHARGE_TICKS.set(33);
            assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug applyfastcooldowns"));
            assertEquals(20, IxriVelConfig.ACTIVE_CHARGE_TICKS.get());
            assertEquals("Applied IxriVel FAST cooldowns. Config file was patched and backed up.", lastChat(op));
            assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug applygameplayfix"));
            assertEquals("Applied IxriVel gameplay fix defaults. Config file was patched and backed up.", lastChat(op));

            IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_TICKS.set(99);
            IxriVelConfig.PASSIVE_RADIUS.set(12.0D);
            CommandSourceStack console = console();
            assertEquals(1, debug.performCommand(console, "ixrivel debug applygravityrework"));
            assertEquals(1, debug.performCommand(console, "ixrivel debug applybloodmaterializerfix"));
            assertEquals(60, IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_TICKS.get());
            assertEquals(8.0D, IxriVelConfig.PASSIVE_RADIUS.get());
            // The first console reply confirms the file patch and backup for the first apply
            // command.
            assertTrue(console.output.get(0).endsWith("Config file was patched and backed up."), console.output.get(0));

            List<Path> backups = ConfigTest.backups(ConfigTest.Snapshot.dir());
            // Backups the snapshot already saw are skipped, leaving the four made by this test.
            backups = backups.subList(saved.backups().size(), backups.size());
            // Names are cut at the first digit to drop the numeric suffix, so the list shows only
            // the kind of backup each command made.
            assertEquals(List.of("common_before_blood_materializer_fix_", "common_before_gameplay_fix_", "common_before_gameplay_fix_",
                    "common_before_gravity_huge_singularity_"),
                    backups.stream().map(p -> p.getFileName().toString().replaceAll("\\d.*", "")).toList());
            // This backup still has charge_ticks = 33, the value set above before a preset changed
            // it.
            assertTrue(Files.readString(backups.get(1)).contains("charge_ticks = 33"));
        } finally {
            saved.restore();
        }
    }

    @Test
    void debugResetGiveAndXrayActOnTheCallingPlayer() throws IOException {
        ServerPlayer op = player(null, true);
        TrainingDummyEntity dummy = dummy(op, 0.0D, 5.0D, DummyMode.PLAYER_LIKE);
        ConfigTest.Snapshot saved = ConfigTest.Snapshot.take();
        try {
            Commands debug = debugCommands();
            MaterializerState state = AbilityManager.materializer().state(op);
            // Both cooldowns are set 300 ticks ahead, and an ultimate is also entered into the
            // continuity ledger, so the reset must clear both places.
            state.activeCooldownUntil = state.ultimateCooldownUntil = op.m_284548_().m_46467_() + 300L;
            AbilityCooldownContinuity.beginUltimate(op, "materializer", 600);
            assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug resetcooldowns"));
            // Both fields are back to 0, and the ledger reports nothing remaining for the
            // materializer.
            assertEquals(0L, state.activeCooldownUntil + state.ultimateCooldownUntil);
            assertEquals(0L, AbilityCooldownContinuity.ultimateRemaining(op, "materializer"));
            // The reset sends exactly one HUD sync to the player.
            assertEquals(1, packets(op, ArtifactHudStateSyncPacket.class).size());

            assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug give materializer"));
            assertTrue(op.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.MATERIALIZER.get()));

            assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug xray"));
            assertEquals(1, debug.performCommand(op.m_20203_(), "ixrivel debug xray clear"));
            List<OwnerOnlyRevealPacket> reveals = packets(op, OwnerOnlyRevealPacket.class);
            // The first reveal lists only the dummy made above, for 200 ticks. The clear sends an
            // empty list with duration 0.
            assertEquals(List.of(dummy.m_19879_()), reveals.get(0).entityIds);
            assertEquals(200, reveals.get(0).durationTicks);
            assertEquals(List.of(), reveals.get(1).entityIds);
            assertEquals(0, reveals.get(1).durationTicks);
        } finally {
            saved.restore();
        }
    }
}
