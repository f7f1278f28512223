// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import org.slf4j.Logger;

/** The server's command dispatcher (no vanilla commands are registered). */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
    }

    /** literal. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** getDispatcher. */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return this.dispatcher;
    }

    /**
     * Host: runs a line (without the leading slash) as Forge does: parse, post CommandEvent on the
     * game bus, then execute unless cancelled (1). A parse or permission failure, a
     * CommandSyntaxException or an unexpected exception sends the source an error and gives 0.
     */
    public int performCommand(CommandSourceStack source, String line) {
        ParseResults<CommandSourceStack> parse = this.dispatcher.parse(line, source);
        if (MinecraftForge.EVENT_BUS.post(new CommandEvent(parse))) {
            return 1;
        }
        try {
            return this.dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.sendFailure(Component.m_237113_("An unexpected error occurred trying to execute that command: "
                    + (e.getMessage() == null ? e.getClass().getName() : e.getMessage())));
            return 0;
        }
    }
}
