// Stand-in for brigadier's CommandContextBuilder: what the parser has matched so far (nodes, arguments, command).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike brigadier, which keeps each argument as a ParsedArgument with its range, this stub keeps
 * only the bare value, and build passes on no nodes, range or child context.
 */
public class CommandContextBuilder<S> {
    /** A node the parser matched and the part of the input it matched. */
    public record ParsedNode<S>(CommandNode<S> node, StringRange range) {}

    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<ParsedNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) { this.source = source; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public S getSource() { return source; }

    public Map<String, Object> getArguments() { return arguments; }

    public List<ParsedNode<S>> getNodes() { return nodes; }

    public Command<S> getCommand() { return command; }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedNode<>(node, range));
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, arguments, command); }
}
