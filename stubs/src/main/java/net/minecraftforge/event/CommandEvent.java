// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;

/** Fired after a command line is parsed and before it runs; cancelling it stops the command. */
public class CommandEvent extends net.minecraftforge.eventbus.api.Event {
    private final ParseResults<CommandSourceStack> parse;

    public CommandEvent(ParseResults<CommandSourceStack> parse) {
        this.parse = parse;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public ParseResults<CommandSourceStack> getParseResults() {
        return parse;
    }
}
