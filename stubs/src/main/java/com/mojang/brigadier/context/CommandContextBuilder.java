// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the dispatcher has parsed so far on one path of the tree. */
public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final int start;
    private final Map<String, Object> arguments = new LinkedHashMap<String, Object>();
    private final List<CommandNode<S>> nodes = new ArrayList<CommandNode<S>>();
    private final List<StringRange> nodeRanges = new ArrayList<StringRange>();
    private Command<S> command;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.start = start;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<S>(source, rootNode, start);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.nodeRanges.addAll(nodeRanges);
        copy.command = command;
        return copy;
    }

    public S getSource() {
        return source;
    }

    public CommandNode<S> getRootNode() {
        return rootNode;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(node);
        nodeRanges.add(range);
        return this;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public List<StringRange> getNodeRanges() {
        return nodeRanges;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandContext<S> build(String input) {
        int end = nodeRanges.isEmpty() ? start : nodeRanges.get(nodeRanges.size() - 1).getEnd();
        return new CommandContext<S>(source, input, new LinkedHashMap<String, Object>(arguments), command,
                new ArrayList<CommandNode<S>>(nodes), StringRange.between(start, end));
    }
}
