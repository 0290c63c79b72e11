// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Literal and argument nodes, walked word by word. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<S>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a root command; one of the same name already there is merged with it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // Throws the first error from an argument node; Brigadier rethrows a recorded error
            // only when exactly one exists, from any node.
            for (Map.Entry<CommandNode<S>, CommandSyntaxException> entry : parse.getExceptions().entrySet()) {
                if (entry.getKey() instanceof ArgumentCommandNode) {
                    throw entry.getValue();
                }
            }
            if (parse.getContext().getNodes().isEmpty()) {
                throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(reader);
            }
            throw BuiltInExceptions.UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build();
        if (context.getCommand() == null) {
            if (context.getNodes().isEmpty()) {
                throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(reader);
            }
            // Brigadier raises its unknown-command error here too; this stub adds
            // INCOMPLETE_COMMAND.
            throw BuiltInExceptions.INCOMPLETE_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<S>(source);
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<CommandNode<S>, CommandSyntaxException>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw BuiltInExceptions.EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            } catch (RuntimeException e) {
                // Brigadier wraps the RuntimeException in its could-not-parse error with the
                // message; here it becomes UNKNOWN_ARGUMENT.
                errors.put(child, BuiltInExceptions.UNKNOWN_ARGUMENT.createWithContext(reader));
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> candidate;
            if (reader.canRead(2)) {
                reader.skip();
                candidate = parseNodes(child, reader, context);
            } else {
                candidate = new ParseResults<S>(context, reader, Collections.<CommandNode<S>, CommandSyntaxException>emptyMap());
            }
            // Picks by score, ties to the further cursor; Brigadier sorts by fully read input,
            // then by no errors, keeping the first.
            if (best == null || isBetter(candidate, best)) {
                best = candidate;
            }
        }
        if (best != null) {
            return best;
        }
        return new ParseResults<S>(contextSoFar, originalReader, errors);
    }

    private boolean isBetter(ParseResults<S> candidate, ParseResults<S> best) {
        int a = score(candidate);
        int b = score(best);
        if (a != b) {
            return a > b;
        }
        return candidate.getReader().getCursor() > best.getReader().getCursor();
    }

    private int score(ParseResults<S> results) {
        int score = 0;
        if (!results.getReader().canRead()) {
            score += 2;
        }
        if (results.getContext().getCommand() != null) {
            score += 1;
        }
        return score;
    }
}
