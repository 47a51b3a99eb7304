// Stand-in for Minecraft's NbtElement (class_2520): base of all NBT tags; toString() is SNBT.
package net.minecraft;

public interface class_2520 {
    byte getType();

    class_2520 copy();

    /** The value of a numeric tag, null for other tags. */
    default Number numberValue() {
        return null;
    }
}
