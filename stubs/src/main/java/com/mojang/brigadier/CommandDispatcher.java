// Stand-in for the host's com.mojang.brigadier.CommandDispatcher: only what the mods call.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** The command tree: registers commands, parses command lines and runs them. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a command; one of the same name is merged with it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the tree's node of that name rather than the node just built, which is what the
        // real dispatcher returns.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses a command line (without the leading slash) for this source. */
    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), source, new ArrayList<>(), new LinkedHashMap<>());
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
            List<CommandNode<S>> path, Map<String, Object> arguments) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> candidates = new ArrayList<>();
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        children.sort(null);
        int start = reader.getCursor();
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader copy = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    String word = copy.readWord();
                    if (!word.equals(literal.getLiteral())) {
                        copy.setCursor(start);
                        throw CommandSyntaxException.at(copy, "Incorrect argument for command");
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    Object value = argument.getType().parse(copy);
                    childArguments.put(argument.getName(), value);
                }
                if (copy.canRead() && copy.peek() != ' ') {
                    throw CommandSyntaxException.at(copy, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            } catch (RuntimeException e) {
                errors.put(child, CommandSyntaxException.at(copy, String.valueOf(e.getMessage())));
                continue;
            }
            List<CommandNode<S>> childPath = new ArrayList<>(path);
            childPath.add(child);
            if (copy.canRead(2)) {
                copy.skip();
                candidates.add(parseNodes(child, copy, source, childPath, childArguments));
            } else {
                candidates.add(new ParseResults<>(source, copy, childPath, childArguments, Map.of()));
            }
            if (child instanceof LiteralCommandNode) {
                // A matching word wins over any argument that could also read it.
                break;
            }
        }
        ParseResults<S> best = null;
        for (ParseResults<S> candidate : candidates) {
            if (best == null || better(candidate, best)) {
                best = candidate;
            }
        }
        if (best != null) {
            return best;
        }
        return new ParseResults<>(source, new StringReader(reader), path, arguments, errors);
    }

    private static <S> boolean better(ParseResults<S> candidate, ParseResults<S> best) {
        boolean done = !candidate.getReader().canRead();
        boolean bestDone = !best.getReader().canRead();
        if (done != bestDone) {
            return done;
        }
        // A tie on reaching the end is settled here by how far each read, and an equal cursor
        // keeps the earlier one; the real dispatcher never compares cursors and instead prefers a
        // candidate with no errors.
        return candidate.getReader().getCursor() > best.getReader().getCursor();
    }

    /** Runs a parsed line; throws when it did not parse to its end or has no command there. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        CommandSyntaxException error = parse.getParseError();
        if (error != null) {
            throw error;
        }
        Command<S> command = parse.getCommand();
        if (command == null) {
            throw CommandSyntaxException.at(parse.getReader(), "Unknown or incomplete command");
        }
        // Runs only this one command; the redirects, forks and result callbacks of the real
        // dispatcher are not handled.
        return command.run(parse.buildContext());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }
}
