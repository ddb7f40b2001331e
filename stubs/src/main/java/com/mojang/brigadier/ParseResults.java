// Stand-in for the host's com.mojang.brigadier.ParseResults: only what the mods call.
package com.mojang.brigadier;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** How far a command line parsed: the nodes and arguments read, where it stopped and why. */
public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    private final List<CommandNode<S>> nodes;
    private final Map<String, Object> arguments;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(S source, StringReader reader, List<CommandNode<S>> nodes, Map<String, Object> arguments,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.reader = reader;
        this.nodes = List.copyOf(nodes);
        this.arguments = arguments;
        this.exceptions = exceptions;
    }

    public S getSource() {
        return source;
    }

    /** The reader, at the point where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    /** Why each child of the last node read failed to parse. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    /** The command of the last node read, or null. */
    public Command<S> getCommand() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getCommand();
    }

    /** The context the command runs with. */
    public CommandContext<S> buildContext() {
        return new CommandContext<>(source, reader.getString(), arguments, nodes, getCommand());
    }

    /** The error of a line that did not parse to its end, or null when it did. */
    public CommandSyntaxException getParseError() {
        // No real ParseResults method does this; and here an empty path is checked before a single
        // stored error, while the real dispatcher checks the single error first.
        if (!reader.canRead()) {
            return null;
        }
        if (nodes.isEmpty()) {
            return CommandSyntaxException.at(reader, "Unknown command");
        }
        if (exceptions.size() == 1) {
            return exceptions.values().iterator().next();
        }
        return CommandSyntaxException.at(reader, "Incorrect argument for command");
    }
}
