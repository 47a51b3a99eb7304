// Stand-in for Minecraft's BlockState (class_2680): here only solid stone or air.
package net.minecraft;

public final class class_2680 {
    public static final class_2680 STONE = new class_2680(true);
    public static final class_2680 AIR = new class_2680(false);
    private final boolean solid;

    private class_2680(boolean solid) { this.solid = solid; }

    public boolean method_26212(class_1922 world, class_2338 pos) { return solid; }
}
