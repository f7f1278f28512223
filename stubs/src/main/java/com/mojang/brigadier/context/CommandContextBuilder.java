// Stand-in for brigadier: a plain host class written from the mod's callers; not the real brigadier.
package com.mojang.brigadier.context;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** The context being built while a line is parsed; the command is that of the last node matched. */
public class CommandContextBuilder<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return this.source;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return this.nodes;
    }

    /** The command of the last node matched, null if it is not executable. */
    public Command<S> getCommand() {
        return this.command;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        this.nodes.add(new ParsedCommandNode<>(node));
        this.command = node.getCommand();
        return this;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(this.source, input, this.nodes, this.command);
    }
}
