// Stand-in for Minecraft's NbtDouble (class_2489): immutable NBT double tag.
package net.minecraft;

public record class_2489(double value) implements class_2520 {
    public static class_2489 of(double value) {
        return new class_2489(value);
    }

    public byte getType() {
        return 6;
    }

    public class_2489 copy() {
        return this;
    }

    public Number numberValue() {
        return value;
    }

    public String toString() {
        return value + "d";
    }
}
