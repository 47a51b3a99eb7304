// Stand-in for Minecraft's NbtInt (class_2497): immutable NBT int tag.
package net.minecraft;

public record class_2497(int value) implements class_2520 {
    public static class_2497 of(int value) {
        return new class_2497(value);
    }

    public byte getType() {
        return 3;
    }

    public class_2497 copy() {
        return this;
    }

    public Number numberValue() {
        return value;
    }

    public String toString() {
        return value + "";
    }
}
