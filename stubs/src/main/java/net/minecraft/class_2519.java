// Stand-in for Minecraft's NbtString (class_2519): immutable NBT string tag.
package net.minecraft;

public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    public byte getType() {
        return 8;
    }

    public class_2519 copy() {
        return this;
    }

    public String toString() {
        return quote(value);
    }

    /**
     * Always double quotes; Minecraft switches to single quotes when a double quote comes first.
     */
    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
