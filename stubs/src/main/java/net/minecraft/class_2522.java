// Stand-in for Minecraft's StringNbtReader (class_2522): parses SNBT text into NBT.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.regex.Pattern;

public class class_2522 {
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern FLOATING = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?|[-+]?(NaN|Infinity)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private final String text;
    private int pos;

    private class_2522(String text) {
        this.text = text;
    }

    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 reader = new class_2522(snbt);
        class_2487 result = reader.compound();
        reader.skipSpace();
        if (reader.pos < snbt.length()) throw reader.error("Unexpected trailing data");
        return result;
    }

    private CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message + " at position " + pos)).create();
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean accept(char c) {
        skipSpace();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!accept(c)) throw error("Expected '" + c + "'");
    }

    private boolean quoteNext() {
        skipSpace();
        return pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'');
    }

    private class_2520 value() throws CommandSyntaxException {
        skipSpace();
        char c = pos < text.length() ? text.charAt(pos) : ' ';
        if (c == '{') return compound();
        // Typed arrays such as [I;1,2] are not read here as in Minecraft's StringNbtReader: the
        // ';' makes the parse fail.
        if (c == '[') return list();
        return quoteNext() ? class_2519.method_23256(quoted()) : scalar(unquoted());
    }

    private class_2487 compound() throws CommandSyntaxException {
        expect('{');
        class_2487 out = new class_2487();
        if (accept('}')) return out;
        do {
            String key = quoteNext() ? quoted() : unquoted();
            expect(':');
            out.method_10566(key, value());
        } while (accept(','));
        expect('}');
        return out;
    }

    private class_2499 list() throws CommandSyntaxException {
        expect('[');
        class_2499 out = new class_2499();
        if (accept(']')) return out;
        do {
            class_2520 v = value();
            if (!out.isEmpty() && v.getType() != out.elementType()) throw error("Mixed types in list");
            out.add(v);
        } while (accept(','));
        expect(']');
        return out;
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) return b.toString();
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                if (c != '\\' && c != '"' && c != '\'') throw error("Invalid escape \\" + c);
            }
            b.append(c);
        }
        throw error("Unclosed string");
    }

    private String unquoted() throws CommandSyntaxException {
        int start = pos;
        while (pos < text.length() && plain(text.charAt(pos))) pos++;
        if (start == pos) throw error("Expected a value");
        return text.substring(start, pos);
    }

    private static boolean plain(char c) {
        return c < 128 && (Character.isLetterOrDigit(c) || "._+-".indexOf(c) >= 0);
    }

    /**
     * No suffix gives a long here, so 5L becomes the string "5L" where Minecraft reads a long tag;
     * NaN and Infinity with an f or d suffix also parse here as numbers, which Minecraft keeps as
     * strings.
     */
    private static class_2520 scalar(String t) {
        char suffix = Character.toLowerCase(t.charAt(t.length() - 1));
        String body = t.substring(0, t.length() - 1);
        try {
            if (suffix == 'b' && INTEGER.matcher(body).matches()) return class_2481.of(Byte.parseByte(body));
            if (suffix == 's' && INTEGER.matcher(body).matches()) return class_2516.of(Short.parseShort(body));
            if (suffix == 'f' && FLOATING.matcher(body).matches()) return class_2494.of(Float.parseFloat(body));
            if (suffix == 'd' && FLOATING.matcher(body).matches()) return class_2489.of(Double.parseDouble(body));
            if (INTEGER.matcher(t).matches()) return class_2497.of(Integer.parseInt(t));
            if (DECIMAL.matcher(t).matches()) return class_2489.of(Double.parseDouble(t));
        } catch (NumberFormatException e) {
            // out of range: read as a string
        }
        if (t.equals("true") || t.equals("false")) return class_2481.of((byte) (t.equals("true") ? 1 : 0));
        return class_2519.method_23256(t);
    }
}
