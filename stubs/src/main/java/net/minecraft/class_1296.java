// Stand-in for Minecraft's PassiveEntity (class_1296): an entity with an age, negative while a baby.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    private int age;

    protected class_1296(class_1299<?> type, class_1937 world) { super(type, world); }

    public int method_5618() { return age; }
    public void method_5614(int value) { age = value; }

    @Override protected void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10569("Age", age); }
    @Override protected void method_5749(class_2487 nbt) { super.method_5749(nbt); age = nbt.method_10550("Age"); }
}
