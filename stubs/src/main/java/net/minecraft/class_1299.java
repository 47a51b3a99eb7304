// Stand-in for Minecraft's EntityType (class_1299): creates merchants and players' kin.
package net.minecraft;

import java.util.function.BiFunction;

/**
 * Only three entity types exist here, unlike the game's full registry of vanilla types.
 */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1646> field_6077 = new class_1299<>("villager", 0.6, 1.95, class_1646::new);
    public static final class_1299<class_3989> field_17713 = new class_1299<>("wandering_trader", 0.6, 1.95, class_3989::new);
    public static final class_1299<class_1657> PLAYER = new class_1299<>("player", 0.6, 1.8, null);
    private final String name;
    private final double width, height;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String name, double width, double height, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.name = name; this.width = width; this.height = height; this.factory = factory;
    }

    public T method_5883(class_1937 world) { return factory == null ? null : factory.apply(this, world); }
    public String name() { return name; }
    public double width() { return width; }
    public double height() { return height; }
}
