// Stand-in for Minecraft's NbtFloat (class_2494): immutable NBT float tag.
package net.minecraft;

public record class_2494(float value) implements class_2520 {
    public static class_2494 of(float value) {
        return new class_2494(value);
    }

    public byte getType() {
        return 5;
    }

    public class_2494 copy() {
        return this;
    }

    public Number numberValue() {
        return value;
    }

    public String toString() {
        return value + "f";
    }
}
