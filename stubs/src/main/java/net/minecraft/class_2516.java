// Stand-in for Minecraft's NbtShort (class_2516): immutable NBT short tag.
package net.minecraft;

public record class_2516(short value) implements class_2520 {
    public static class_2516 of(short value) {
        return new class_2516(value);
    }

    public byte getType() {
        return 2;
    }

    public class_2516 copy() {
        return this;
    }

    public Number numberValue() {
        return value;
    }

    public String toString() {
        return value + "s";
    }
}
