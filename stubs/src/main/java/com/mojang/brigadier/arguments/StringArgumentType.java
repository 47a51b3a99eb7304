// Stand-in for brigadier's StringArgumentType: one word, a possibly quoted string, or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    /** Letters, digits and {@code _-.+}. */
    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }

    /** A word, or a quoted string that may hold spaces. */
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }

    /** Everything left in the input, spaces included. */
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    public StringType getType() { return type; }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case SINGLE_WORD: return reader.readUnquotedString();
            case QUOTABLE_PHRASE: return reader.readString();
            default:
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return rest;
        }
    }
}
