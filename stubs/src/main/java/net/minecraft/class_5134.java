// Stand-in for Minecraft's EntityAttributes (class_5134): the attributes the mod reads.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23716 = new class_1320("generic.max_health", 20.0, 1.0, 1024.0);

    private class_5134() {}
}
