// Stand-in for brigadier's IntegerArgumentType: a whole number within optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private static final Dynamic2CommandExceptionType TOO_LOW = new Dynamic2CommandExceptionType((found, min) -> new LiteralMessage("Number must be at least " + min + ", found " + found));
    private static final Dynamic2CommandExceptionType TOO_HIGH = new Dynamic2CommandExceptionType((found, max) -> new LiteralMessage("Number must be at most " + max + ", found " + found));

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    /** Reads the number; a value out of bounds is reported with the cursor just after it. */
    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int value = reader.readInt();
        // Brigadier resets the cursor to the number's start before both bound errors; this stub
        // leaves it after the number.
        if (value < minimum) throw TOO_LOW.createWithContext(reader, value, minimum);
        if (value > maximum) throw TOO_HIGH.createWithContext(reader, value, maximum);
        return value;
    }
}
