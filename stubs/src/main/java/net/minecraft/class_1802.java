// Stand-in for Minecraft's Items (class_1802): a few real vanilla items, air first.
package net.minecraft;

/**
 * Only ten items are registered here, in the order listed, while the game registers every vanilla
 * item.
 */
public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1792.class_1793());
    public static final class_1792 field_8687 = register("emerald", new class_1792.class_1793());
    public static final class_1792 field_8229 = register("bread", new class_1792.class_1793());
    public static final class_1792 WHEAT = register("wheat", new class_1792.class_1793());
    public static final class_1792 PAPER = register("paper", new class_1792.class_1793());
    public static final class_1792 BOOK = register("book", new class_1792.class_1793());
    public static final class_1792 field_8598 = register("enchanted_book", new class_1792.class_1793().method_7889(1));
    public static final class_1792 DIAMOND = register("diamond", new class_1792.class_1793());
    public static final class_1792 DIAMOND_SWORD = register("diamond_sword", new class_1792.class_1793().maxDamage(1561));
    public static final class_1792 POTION = register("potion", new class_1792.class_1793().method_7889(1));

    private class_1802() {}

    static void bootstrap() {}

    private static class_1792 register(String id, class_1792.class_1793 settings) { return class_2378.method_10230(class_7923.field_41178, new class_2960(id), new class_1792(settings)); }
}
