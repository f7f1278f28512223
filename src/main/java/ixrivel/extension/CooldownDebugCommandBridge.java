/*
 * Watches every Forge command event. When debug commands are enabled in the config, it calls
 * AbilityCooldownContinuity.resetMaterializerRecovery for a player running the resetcooldowns
 * debug command. The event is never cancelled, so the command itself still proceeds.
 */
package ixrivel.extension;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.ParsedCommandNode;

import java.util.List;

import ixrivel.config.IxriVelConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixrivel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CooldownDebugCommandBridge {
    private CooldownDebugCommandBridge() {
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        ParseResults<CommandSourceStack> parse = event.getParseResults();
        CommandSourceStack source = parse.getContext().getSource();
        // Sources that fail m_6761_(2), or whose m_81373_ is not a ServerPlayer, are skipped. So
        // are parses with errors, unread trailing input or no resolved command, so only complete,
        // valid invocations reach the node check.
        if (!IxriVelConfig.DEBUG_ENABLE_DEBUG_COMMANDS.get() || !source.m_6761_(2)
                || !(source.m_81373_() instanceof ServerPlayer player)
                || !parse.getExceptions().isEmpty()
                || parse.getReader().canRead()
                || parse.getContext().getCommand() == null) {
            return;
        }
        List<ParsedCommandNode<CommandSourceStack>> nodes = parse.getContext().getNodes();
        // Exactly three nodes, so only the bare ixrivel debug resetcooldowns path matches.
        if (nodes.size() == 3
                && nodes.get(0).getNode().getName().equals("ixrivel")
                && nodes.get(1).getNode().getName().equals("debug")
                && nodes.get(2).getNode().getName().equals("resetcooldowns")) {
            AbilityCooldownContinuity.resetMaterializerRecovery(player);
        }
    }
}
