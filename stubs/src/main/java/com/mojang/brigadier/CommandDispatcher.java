// Stand-in for brigadier: a plain host class written from the mod's callers; not the real brigadier.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Literal-only dispatcher. A line is split at single spaces; each word must match a child literal
 * of the node before whose requirement the source passes (so a node is reachable only if it and
 * every ancestor pass). Parsing stops at the first word no usable child matches.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return this.root;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> node = this.root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandNode<S> next = matchChild(node, reader, source);
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            context.withNode(next);
            node = next;
            if (reader.canRead(2)) {
                reader.skip();
            } else {
                break;
            }
        }
        return new ParseResults<>(context, reader, Map.of());
    }

    /** The usable child literal matching the next word, with the reader moved past it; else null. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        String word = space < 0 ? remaining : remaining.substring(0, space);
        CommandNode<S> child = node.getChild(word);
        if (child == null || word.isEmpty() || !child.canUse(source)) {
            return null;
        }
        reader.setCursor(reader.getCursor() + word.length());
        return child;
    }

    /** Runs a parsed line: throws if input was left unmatched or the last node is not executable. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty()
                    ? "Unknown command at position " + parse.getReader().getCursor() + ": " + parse.getReader().getString()
                    : "Incorrect argument for command at position " + parse.getReader().getCursor() + ": " + parse.getReader().getString());
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + parse.getReader().getString());
        }
        return command.run(parse.getContext().build(parse.getReader().getString()));
    }
}
