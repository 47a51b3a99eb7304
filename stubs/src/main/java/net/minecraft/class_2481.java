// Stand-in for Minecraft's NbtByte (class_2481): immutable NBT byte tag.
package net.minecraft;

public record class_2481(byte value) implements class_2520 {
    public static class_2481 of(byte value) {
        return new class_2481(value);
    }

    public byte getType() {
        return 1;
    }

    public class_2481 copy() {
        return this;
    }

    public Number numberValue() {
        return value;
    }

    public String toString() {
        return value + "b";
    }
}
