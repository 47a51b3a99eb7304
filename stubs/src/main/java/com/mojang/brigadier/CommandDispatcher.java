// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses input against it, runs commands and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    public static final SimpleCommandExceptionType INCOMPLETE_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Incomplete command, more arguments are needed"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Unknown or incorrect argument"));
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected a space to end this argument"));
    public static final SimpleCommandExceptionType TRAILING_DATA = new SimpleCommandExceptionType(new LiteralMessage("Unexpected text after the end of the command"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level command; one with the same name already present gets the new children merged in. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Returns the node now stored under that name, which after a merge is the one already
        // there; Brigadier returns the freshly built node instead.
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContextBuilder<>(source));
    }

    /** Tries each usable child at the cursor and keeps the attempt that got furthest without error. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContextBuilder<S> attempt = context.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, attempt);
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            attempt.withCommand(child.getCommand());
            ParseResults<S> result;
            if (reader.canRead(2) && !child.getChildren().isEmpty()) {
                reader.skip();
                result = parseNodes(child, reader, attempt);
            } else {
                result = new ParseResults<>(attempt, reader, Map.of());
            }
            if (best == null || isBetter(result, best)) best = result;
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    private boolean isBetter(ParseResults<S> a, ParseResults<S> b) {
        if (a.getReader().canRead() != b.getReader().canRead()) return !a.getReader().canRead();
        if (a.getExceptions().isEmpty() != b.getExceptions().isEmpty()) return a.getExceptions().isEmpty();
        // The cursor tie-break belongs only to this stub: Brigadier prefers fully read input and
        // then error-free results, and on a tie keeps the earlier child.
        return a.getReader().getCursor() > b.getReader().getCursor();
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /** Runs the command the input reached, or throws why it cannot. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        List<CommandContextBuilder.ParsedNode<S>> nodes = parse.getContext().getNodes();
        boolean nothingMatched = nodes.isEmpty();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (nothingMatched) throw UNKNOWN_COMMAND.createWithContext(reader);
            // The trailing-data and incomplete-command errors belong only to this stub; at this
            // point Brigadier throws only its unknown-command or unknown-argument error.
            if (nodes.get(nodes.size() - 1).node().getChildren().isEmpty()) throw TRAILING_DATA.createWithContext(reader);
            throw (reader.getRemaining().isBlank() ? INCOMPLETE_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        // Brigadier throws unknown command here even when some nodes matched, where this stub
        // reports an incomplete command.
        if (context.getCommand() == null) throw (nothingMatched ? UNKNOWN_COMMAND : INCOMPLETE_COMMAND).createWithContext(reader);
        return context.getCommand().run(context);
    }

    /**
     * Completions for the end of the input: the children of the last node finished before the
     * final word, each asked with a builder starting where that word starts.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        CommandContextBuilder<S> context = parse.getContext();
        CommandNode<S> parent = root;
        int start = 0;
        for (CommandContextBuilder.ParsedNode<S> parsed : context.getNodes()) {
            if (parsed.range().getEnd() >= input.length()) break;
            parent = parsed.node();
            start = parsed.range().getEnd() + 1;
        }
        CommandContext<S> built = context.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                futures.add(child.listSuggestions(built, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // A provider that cannot suggest simply offers nothing.
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .thenApply(v -> Suggestions.merge(input, futures.stream().map(CompletableFuture::join).toList()));
    }
}
