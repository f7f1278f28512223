/*
 * Builds the /ixrivel command tree and answers each subcommand by reading or changing ability
 * state, patching config, sending packets to the player, or spawning and removing training
 * dummies. register builds the public branches every time. It adds the debug branch only if the
 * debug-commands config flag is set when it runs. Requirement predicates gate the nodes, so
 * handlers that fetch the calling player only run for player sources. Each handler returns the
 * Brigadier result: 1 for most, 0 when a dummy cannot be created, and a count for the x-ray test
 * and dummy clearing.
 */
package ixrivel.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.ArtifactHudStateProvider;
import ixrivel.ability.chameleon.ChameleonCamouflageSampler;
import ixrivel.ability.chameleon.ChameleonState;
import ixrivel.ability.materializer.MaterializerState;
import ixrivel.config.IxriVelConfig;
import ixrivel.config.IxriVelConfigMigrator;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.OpenArtifactMenuPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;
import ixrivel.registry.ModEntities;
import ixrivel.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds the /ixrivel command tree and holds its handlers. Each handler's return value is
 * the Brigadier command result.
 */
public final class IxriVelCommand {
    private IxriVelCommand() {
    }

    public static void register(RegisterCommandsEvent event) {
        // The help node has no requirement, so any source can run it. Cooldowns needs only a
        // player source. Menu and dummy need both the level-2 permission check and a player
        // source.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("ixrivel")
                .then(Commands.m_82127_("help")
                        .executes(IxriVelCommand::runHelp))
                .then(Commands.m_82127_("cooldowns")
                        .requires(IxriVelCommand::cooldownsRequirement)
                        .executes(IxriVelCommand::runCooldownsCommand))
                .then(Commands.m_82127_("menu")
                        .requires(IxriVelCommand::menuRequirement)
                        .executes(IxriVelCommand::openArtifactMenu))
                .then(Commands.m_82127_("dummy")
                        .requires(IxriVelCommand::dummyRequirement)
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82127_("player").executes(IxriVelCommand::spawnPlayerDummy))
                                .then(Commands.m_82127_("mob").executes(IxriVelCommand::spawnMobDummy))
                                .then(Commands.m_82127_("moving").executes(IxriVelCommand::spawnMovingDummy))
                                .then(Commands.m_82127_("behind_wall").executes(IxriVelCommand::spawnBehindWallDummy)))
                        .then(Commands.m_82127_("clear").executes(IxriVelCommand::runClearDummies)));

        // The flag is read once, while the tree is being built. If it is false at that moment the
        // debug nodes are never registered, and later config changes do not add them until
        // register runs again.
        if (IxriVelConfig.DEBUG_ENABLE_DEBUG_COMMANDS.get()) {
            // The debug node's level-2 check applies to its whole subtree, and most children also
            // require a player. Two exceptions: the four apply* nodes and gravity ultimate add no
            // player requirement, so a permitted non-player source can run them. Xray clear sits
            // under the xray node and inherits its player requirement.
            root.then(Commands.m_82127_("debug")
                    .requires(IxriVelCommand::debugRequirement)
                    .then(Commands.m_82127_("applyfastcooldowns")
                            .executes(IxriVelCommand::applyFastDefaults))
                    .then(Commands.m_82127_("applygameplayfix")
                            .executes(IxriVelCommand::applyGameplayFix))
                    .then(Commands.m_82127_("applygravityrework")
                            .executes(IxriVelCommand::applyGravityRework))
                    .then(Commands.m_82127_("applybloodmaterializerfix")
                            .executes(IxriVelCommand::applyBloodMaterializerFix))
                    .then(Commands.m_82127_("resetcooldowns")
                            .requires(IxriVelCommand::resetCooldownsRequirement)
                            .executes(IxriVelCommand::resetCooldowns))
                    .then(Commands.m_82127_("give")
                            .then(Commands.m_82127_("materializer")
                                    .requires(IxriVelCommand::giveMaterializerRequirement)
                                    .executes(IxriVelCommand::giveMaterializer)))
                    .then(Commands.m_82127_("state")
                            .requires(IxriVelCommand::stateRequirement)
                            .executes(IxriVelCommand::runMaterializerState))
                    .then(Commands.m_82127_("materializer")
                            .then(Commands.m_82127_("drain")
                                    .requires(IxriVelCommand::drainRequirement)
                                    .executes(IxriVelCommand::runMaterializerDrain)))
                    .then(Commands.m_82127_("bloodcompass")
                            .then(Commands.m_82127_("target")
                                    .requires(IxriVelCommand::bloodCompassTargetRequirement)
                                    .executes(IxriVelCommand::runBloodCompassTarget)))
                    .then(Commands.m_82127_("chameleon")
                            .then(Commands.m_82127_("sample")
                                    .requires(IxriVelCommand::chameleonSampleRequirement)
                                    .executes(IxriVelCommand::runChameleonSample)))
                    .then(Commands.m_82127_("xray")
                            .requires(IxriVelCommand::xrayRequirement)
                            .executes(IxriVelCommand::runXrayTest)
                            .then(Commands.m_82127_("clear").executes(IxriVelCommand::sendXrayClear)))
                    .then(Commands.m_82127_("gravity")
                            .then(Commands.m_82127_("state")
                                    .requires(IxriVelCommand::gravityStateRequirement)
                                    .executes(IxriVelCommand::sendGravityDebugState))
                            .then(Commands.m_82127_("ultimate")
                                    .executes(IxriVelCommand::sendUltimateDebugState))));
        }

        // The tree reaches the dispatcher only here. Nodes attached to root after this call would
        // not be registered.
        event.getDispatcher().register(root);
    }

    private static boolean cooldownsRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean menuRequirement(CommandSourceStack source) {
        // The permission check comes first, so a source that fails it is rejected even if it is a
        // player.
        if (!source.m_6761_(2)) {
            return false;
        }
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean dummyRequirement(CommandSourceStack source) {
        if (!source.m_6761_(2)) {
            return false;
        }
        return source.m_81373_() instanceof ServerPlayer;
    }

    /**
     * Only the permission level is checked here. Child nodes that need a player add their own
     * requirement.
     */
    private static boolean debugRequirement(CommandSourceStack source) {
        return source.m_6761_(2);
    }

    private static boolean resetCooldownsRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean giveMaterializerRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean stateRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean drainRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean bloodCompassTargetRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean chameleonSampleRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean xrayRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static boolean gravityStateRequirement(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer;
    }

    private static int runHelp(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The supplier is passed as a method reference. The false flag keeps this reply to the
        // caller alone.
        context.getSource().m_288197_(IxriVelCommand::helpMessage, false);
        return 1;
    }

    private static Component helpMessage() {
        return Component.m_237113_("IxriVel: bind Active Ability and Ultimate Ability in Controls. Hold Materializer in offhand.")
                .m_130940_(ChatFormatting.AQUA);
    }

    private static int runCooldownsCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The cooldowns requirement already limits this node to player sources, so fetching the
        // player here is expected to succeed.
        ServerPlayer player = context.getSource().m_81375_();
        MaterializerState state = AbilityManager.materializer().getState(player);
        long now = player.m_284548_().m_46467_();
        // Remaining time is the stored deadline minus the current game time, clamped at zero.
        // Example: deadline 1200, now 1000 gives 200 ticks, shown as 10.0s. A deadline already
        // passed shows 0.0s, and a player with no state shows 0 for both.
        long active = state == null ? 0L : Math.max(0L, state.activeCooldownUntil - now);
        long ultimate = state == null ? 0L : Math.max(0L, state.ultimateCooldownUntil - now);
        context.getSource().m_288197_(() -> cooldownsMessage(active, ultimate), false);
        return 1;
    }

    private static Component cooldownsMessage(long active, long ultimate) {
        return Component.m_237113_("Active: " + formatSeconds(active) + ", Ultimate: " + formatSeconds(ultimate))
                .m_130940_(ChatFormatting.GRAY);
    }

    private static int openArtifactMenu(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The menu opens on the client side only: the server sends the packet and changes nothing
        // itself.
        IxriVelNetwork.sendToPlayer(context.getSource().m_81375_(), new OpenArtifactMenuPacket());
        return 1;
    }

    private static int spawnMobDummy(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return spawnTrainingDummy(context.getSource().m_81375_(), TrainingDummyEntity.DummyMode.MOB_LIKE, false);
    }

    private static int spawnPlayerDummy(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return spawnTrainingDummy(context.getSource().m_81375_(), TrainingDummyEntity.DummyMode.PLAYER_LIKE, false);
    }

    private static int spawnMovingDummy(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return spawnTrainingDummy(context.getSource().m_81375_(), TrainingDummyEntity.DummyMode.MOVING, false);
    }

    private static int spawnBehindWallDummy(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Behind-wall is the only mode that passes true, which makes spawnTrainingDummy also build
        // a wall between the player and the dummy.
        return spawnTrainingDummy(context.getSource().m_81375_(), TrainingDummyEntity.DummyMode.BEHIND_WALL, true);
    }

    private static int runClearDummies(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return removeTrainingDummies(context.getSource().m_81375_());
    }

    private static int applyFastDefaults(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The file is patched first and the in-memory values are updated second. The returned flag
        // only chooses the message suffix. The in-memory update runs whether or not the file
        // changed.
        boolean changedFile = IxriVelConfigMigrator.applyFastDefaultsToFile(true);
        IxriVelConfig.applyFastCooldownValues();
        String suffix = changedFile ? " Config file was patched and backed up." : " Config already matched FAST values.";
        // These config handlers pass true as the second argument, unlike the read-only reports,
        // which pass false.
        context.getSource().m_288197_(() -> fastDefaultsMessage(suffix), true);
        return 1;
    }

    private static Component fastDefaultsMessage(String suffix) {
        return Component.m_237113_("Applied IxriVel FAST cooldowns." + suffix)
                .m_130940_(ChatFormatting.AQUA);
    }

    private static int applyGameplayFix(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        boolean changedFile = IxriVelConfigMigrator.applyGameplayFixToFile(true);
        // The gameplay-fix handler applies the same in-memory cooldown values as
        // applyFastDefaults. Only the file migration step differs between the two.
        IxriVelConfig.applyFastCooldownValues();
        String suffix = changedFile ? " Config file was patched and backed up." : " Config already matched gameplay fix values.";
        context.getSource().m_288197_(() -> gameplayFixMessage(suffix), true);
        return 1;
    }

    private static Component gameplayFixMessage(String suffix) {
        return Component.m_237113_("Applied IxriVel gameplay fix defaults." + suffix)
                .m_130940_(ChatFormatting.AQUA);
    }

    private static int applyGravityRework(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        boolean changedFile = IxriVelConfigMigrator.applyGravityReworkToFile(true);
        // The gravity rework calls its own in-memory apply method rather than the fast cooldown
        // values.
        IxriVelConfig.applyGravityReworkValues();
        String suffix = changedFile ? " Config file was patched and backed up." : " Config already matched Gravity Core rework values.";
        context.getSource().m_288197_(() -> gravityReworkMessage(suffix), true);
        return 1;
    }

    private static Component gravityReworkMessage(String suffix) {
        return Component.m_237113_("Applied Gravity Core telekinesis rework defaults." + suffix)
                .m_130940_(ChatFormatting.LIGHT_PURPLE);
    }

    private static int applyBloodMaterializerFix(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        boolean changedFile = IxriVelConfigMigrator.applyBloodMaterializerFixToFile(true);
        // The Blood Compass/Materializer handler also applies its own in-memory values after
        // patching the file.
        IxriVelConfig.applyBloodMaterializerFixValues();
        String suffix = changedFile ? " Config file was patched and backed up." : " Config already matched Blood Compass/Materializer fix values.";
        context.getSource().m_288197_(() -> bloodMaterializerFixMessage(suffix), true);
        return 1;
    }

    private static Component bloodMaterializerFixMessage(String suffix) {
        return Component.m_237113_("Applied Blood Compass/Materializer gameplay fix defaults." + suffix)
                .m_130940_(ChatFormatting.DARK_RED);
    }

    private static int resetCooldowns(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // This handler uses state(player), not getState(player) as the cooldowns and state reports
        // do, and writes to the result without a null check.
        MaterializerState state = AbilityManager.materializer().state(player);
        // A deadline of 0 is always at or before the current game time, so both cooldowns read as
        // expired from the next check onward.
        state.activeCooldownUntil = 0L;
        state.ultimateCooldownUntil = 0L;
        // The HUD is synced right away so the client shows the reset without waiting for its
        // normal update.
        ArtifactHudStateProvider.syncNow(player);
        context.getSource().m_288197_(IxriVelCommand::cooldownsResetMessage, true);
        return 1;
    }

    private static Component cooldownsResetMessage() {
        return Component.m_237113_("IxriVel cooldowns reset.");
    }

    private static int giveMaterializer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The new stack holds one Materializer and goes through the inventory's add call. The
        // confirmation message is sent whatever that call does with it.
        player.m_150109_().m_36054_(new ItemStack(ModItems.MATERIALIZER.get()));
        context.getSource().m_288197_(IxriVelCommand::giveMaterializerMessage, true);
        return 1;
    }

    private static Component giveMaterializerMessage() {
        return Component.m_237113_("Gave Materializer.");
    }

    private static int runMaterializerState(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        MaterializerState state = AbilityManager.materializer().getState(player);
        // The report uses getState, so a player with no materializer state gets "No state" instead
        // of an exception.
        String message = state == null
                ? "No state"
                : "charging=" + state.chargingActive + ", chargeTicks=" + state.chargeTicks
                + ", held=" + state.hasMaterializedBlock + ", heldEntityId=" + state.heldEntityId
                + ", ultimateCharging=" + state.ultimateCharging + ", passiveTarget=" + state.passiveCurrentTarget;
        context.getSource().m_288197_(() -> plainMessage(message), false);
        return 1;
    }

    private static int runMaterializerDrain(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The drain report text is built inside the supplier, so the ability manager is queried
        // when the message is created.
        context.getSource().m_288197_(() -> materializerDrainMessage(player), false);
        return 1;
    }

    private static Component materializerDrainMessage(ServerPlayer player) {
        return Component.m_237113_(AbilityManager.materializer().debugDrainState(player))
                .m_130940_(ChatFormatting.DARK_PURPLE);
    }

    private static int runBloodCompassTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        context.getSource().m_288197_(() -> bloodCompassMessage(player), false);
        return 1;
    }

    private static Component bloodCompassMessage(ServerPlayer player) {
        return Component.m_237113_(AbilityManager.bloodCompass().debugTargetState(player))
                .m_130940_(ChatFormatting.DARK_RED);
    }

    private static int runChameleonSample(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The stored state and a fresh sample are gathered separately. The stored one may be null,
        // and the new sample is always taken and reported, so the two can be compared side by
        // side.
        ChameleonState stored = AbilityManager.chameleon().getState(player);
        ChameleonCamouflageSampler.SampleResult result = ChameleonCamouflageSampler.sample(player);
        // Progress uses two decimals and score uses one, through format2 and format1 with
        // Locale.ROOT.
        String storedMessage = stored == null
                ? "state=<none>"
                : "state=" + stored.passiveState
                + ", progress=" + format2(stored.morphProgress)
                + ", anchor=" + stored.anchorPosition
                + ", selected=" + ForgeRegistries.BLOCKS.getKey(stored.camouflageBlockState.m_60734_())
                + ", selectedPos=" + stored.camouflageBlockPos
                + ", reason=" + stored.camouflageSampleReason
                + ", score=" + format1(stored.camouflageSampleScore);
        String sampleMessage = "sample="
                + ForgeRegistries.BLOCKS.getKey(result.state().m_60734_())
                + ", pos=" + result.pos()
                + ", reason=" + result.reason()
                + ", score=" + format1(result.score())
                + ", rejected=" + result.rejectedCandidates()
                + ", candidates=[" + result.candidatesDebug() + "]";
        // Stored state is shown in green and the new sample in gray, as two separate lines.
        context.getSource().m_288197_(() -> greenMessage(storedMessage), false);
        context.getSource().m_288197_(() -> grayMessage(sampleMessage), false);
        return 1;
    }

    private static int runXrayTest(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The search box is the player's bounding box grown by 96 blocks on each side, so it is a
        // box rather than a sphere. The ids of the matching entities become the reveal list.
        List<Integer> targetIds = player.m_284548_().m_6443_(
                        LivingEntity.class,
                        player.m_20191_().m_82400_(96.0D),
                        target -> isXrayTarget(player, target))
                .stream()
                .map(Entity::m_19879_)
                .toList();

        // 200 ticks = 10 seconds of reveal
        IxriVelNetwork.sendToPlayer(player, new OwnerOnlyRevealPacket("debug", 200, targetIds, true, 0xFF3030, true));
        // The command result is the number of revealed targets, so zero nearby targets makes the
        // command return 0.
        context.getSource().m_288197_(() -> xrayTargetsMessage(targetIds), false);
        return targetIds.size();
    }

    private static boolean isXrayTarget(ServerPlayer player, LivingEntity target) {
        // The caller is excluded by reference comparison. Every other living entity that passes
        // its m_6084_ check qualifies.
        return target != player && target.m_6084_();
    }

    private static Component xrayTargetsMessage(List<Integer> targetIds) {
        return Component.m_237113_("Owner-only X-ray test: " + targetIds.size() + " target(s), 10 seconds.")
                .m_130940_(ChatFormatting.RED);
    }

    private static Component greenMessage(String message) {
        return Component.m_237113_(message).m_130940_(ChatFormatting.GREEN);
    }

    private static Component grayMessage(String message) {
        return Component.m_237113_(message).m_130940_(ChatFormatting.GRAY);
    }

    private static int sendXrayClear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The clear is sent as the same "debug" reveal with a duration of 0 and an empty target
        // list.
        IxriVelNetwork.sendToPlayer(context.getSource().m_81375_(), new OwnerOnlyRevealPacket("debug", 0, List.of(), true, 0xFF3030, true));
        context.getSource().m_288197_(IxriVelCommand::xrayClearedMessage, false);
        return 1;
    }

    private static Component xrayClearedMessage() {
        return Component.m_237113_("Owner-only X-ray test cleared.").m_130940_(ChatFormatting.GRAY);
    }

    private static int sendGravityDebugState(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        context.getSource().m_288197_(() -> gravityDebugMessage(player), false);
        return 1;
    }

    private static Component gravityDebugMessage(ServerPlayer player) {
        return Component.m_237113_(AbilityManager.gravityCore().debugState(player))
                .m_130940_(ChatFormatting.LIGHT_PURPLE);
    }

    private static int sendUltimateDebugState(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // This handler does not use the calling player, which is consistent with the ultimate node
        // having no player requirement.
        context.getSource().m_288197_(IxriVelCommand::ultimateDebugMessage, false);
        return 1;
    }

    private static Component ultimateDebugMessage() {
        return Component.m_237113_(AbilityManager.gravityCore().debugUltimateState())
                .m_130940_(ChatFormatting.LIGHT_PURPLE);
    }

    private static int spawnTrainingDummy(ServerPlayer player, TrainingDummyEntity.DummyMode mode, boolean wallCover) {
        ServerLevel level = player.m_284548_();
        // Only the horizontal part of the look vector is kept, so the dummy lands level with the
        // player whatever the pitch.
        Vec3 forward = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);
        // Looking almost straight up or down leaves a horizontal part near zero, which could not
        // be normalized into a usable direction. In that case the direction is rebuilt from yaw
        // alone with zero pitch.
        if (forward.m_82556_() < 0.0001D) {
            forward = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        // Normalizing makes the 7-block distance exact. Example: a horizontal look of (0.3, 0,
        // 0.3) normalizes to about (0.707, 0, 0.707), so the dummy spawns about 4.95 blocks ahead
        // on both x and z.
        forward = forward.m_82541_();

        Vec3 spawn = player.m_20182_().m_82549_(forward.m_82490_(7.0D));
        // If the entity type cannot create an instance, the method returns 0 before placing
        // anything, building a wall, or sending a message.
        TrainingDummyEntity dummy = ModEntities.TRAINING_DUMMY.get().m_20615_(level);
        if (dummy == null) {
            return 0;
        }

        // The dummy takes the player's Y, not the Y of the spawn point. Its yaw is the player's
        // plus 180 degrees, so it faces back toward the player.
        dummy.m_7678_(spawn.f_82479_, player.m_20186_(), spawn.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        dummy.setDummyMode(mode);
        // The dummy is added to the level before the wall is built, so it still exists if wall
        // creation fails.
        level.m_7967_(dummy);

        if (wallCover) {
            // 3 wide, 3 tall wall four blocks ahead, between the player and the dummy
            Direction direction = player.m_6350_();
            Direction side = direction.m_122427_();
            BlockPos wallBase = player.m_20183_().m_5484_(direction, 4);
            // A LinkedHashSet keeps the positions in insertion order and holds each position once.
            // Nine positions are added: three offsets along the side direction times three
            // heights.
            Set<BlockPos> wall = new LinkedHashSet<>();
            for (int offset = -1; offset <= 1; offset++) {
                for (int height = 0; height <= 2; height++) {
                    // Offsets -1 to 1 centre the wall on the base position. Heights 0 to 2 stack
                    // it upward from the player's block level.
                    wall.add(wallBase.m_5484_(side, offset).m_6630_(height));
                }
            }
            AbilityManager.architectsCodex().createTrainingWall(player, wall);
        }

        // The mode name is lower-cased with Locale.ROOT, so the text does not change with the
        // server's locale.
        player.m_5661_(Component.m_237113_("Spawned " + mode.name().toLowerCase(Locale.ROOT) + " training dummy. Right-click it to cycle modes.")
                .m_130940_(ChatFormatting.AQUA), false);
        return 1;
    }

    private static int removeTrainingDummies(ServerPlayer player) {
        int removed = 0;
        // The search box is the player's bounding box grown by 256 blocks on each side. Dummies
        // outside it are left in place.
        List<TrainingDummyEntity> dummies = player.m_284548_().m_45976_(
                TrainingDummyEntity.class,
                player.m_20191_().m_82400_(256.0D));
        for (TrainingDummyEntity dummy : dummies) {
            // Each found dummy is discarded and counted, so the command result equals the number
            // removed and is 0 when none are found.
            dummy.m_146870_();
            removed++;
        }

        player.m_5661_(Component.m_237113_("Removed " + removed + " training dummy(s).")
                .m_130940_(ChatFormatting.GRAY), false);
        return removed;
    }

    private static String formatSeconds(long ticks) {
        // Ticks are converted at 20 per second and shown with one decimal. Example: 130 ticks
        // gives "6.5s".
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    private static String format1(double value) {
        // Locale.ROOT always uses a dot as the decimal separator in these debug strings.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String format2(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * The state report uses this helper, so its text carries no colour, unlike the other reports.
     */
    private static Component plainMessage(String message) {
        return Component.m_237113_(message);
    }
}
