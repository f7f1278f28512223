// Stand-in for brigadier: a plain host class written from the mod's callers; not the real brigadier.
package com.mojang.brigadier.context;

import java.util.List;

import com.mojang.brigadier.Command;

/** What a command runs with: the source, the input and the nodes matched. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final List<ParsedCommandNode<S>> nodes;
    private final Command<S> command;

    public CommandContext(S source, String input, List<ParsedCommandNode<S>> nodes, Command<S> command) {
        this.source = source;
        this.input = input;
        this.nodes = List.copyOf(nodes);
        this.command = command;
    }

    public S getSource() {
        return this.source;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return this.nodes;
    }

    public Command<S> getCommand() {
        return this.command;
    }
}
