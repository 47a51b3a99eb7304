// Stand-in for Minecraft's Vec3d (class_243): an immutable 3D vector.
package net.minecraft;

/**
 * Holds an immutable vector, but unlike Minecraft's Vec3d it keeps Object's identity equals, so
 * equal coordinates never make two vectors equal.
 */
public class class_243 {
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) { this.field_1352 = x; this.field_1351 = y; this.field_1350 = z; }

    public class_243 method_1019(class_243 other) { return new class_243(field_1352 + other.field_1352, field_1351 + other.field_1351, field_1350 + other.field_1350); }
    public class_243 method_1021(double factor) { return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor); }
    public class_243 subtract(class_243 other) { return method_1019(other.method_1021(-1)); }
    public double squaredDistanceTo(class_243 other) { class_243 d = subtract(other); return d.field_1352 * d.field_1352 + d.field_1351 * d.field_1351 + d.field_1350 * d.field_1350; }
    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
