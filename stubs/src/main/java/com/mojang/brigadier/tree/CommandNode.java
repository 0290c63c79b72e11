// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<String, CommandNode<S>>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement == null ? s -> true : requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Adds a child; a child of the same name is merged into the one already there. */
    public void addChild(CommandNode<S> node) {
        // Adding a RootCommandNode as a child is not refused here. Brigadier throws
        // UnsupportedOperationException for it.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    /** The children worth trying for the next word: a matching literal alone, else every child. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        int start = input.getCursor();
        int end = start;
        String text = input.getString();
        while (end < text.length() && text.charAt(end) != ' ') {
            end++;
        }
        CommandNode<S> literal = children.get(text.substring(start, end));
        if (literal instanceof LiteralCommandNode) {
            return Collections.singletonList(literal);
        }
        List<CommandNode<S>> nodes = new ArrayList<CommandNode<S>>();
        for (CommandNode<S> child : children.values()) {
            if (!(child instanceof LiteralCommandNode)) {
                nodes.add(child);
            }
        }
        // Brigadier returns only the argument children when no literal matches the next word. This
        // stub also appends every literal child after them.
        for (CommandNode<S> child : children.values()) {
            if (child instanceof LiteralCommandNode) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    public abstract String getName();

    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + getName() + ">";
    }
}
