// Stand-in for Minecraft's Registries (class_7923): the registries the mod reads, with a few real vanilla entries.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    public static final class_2378<class_3852> field_41195 = new class_2378<>();
    public static final class_2378<class_3854> field_41194 = new class_2378<>();
    public static final class_2378<class_1887> field_41176 = new class_2378<>();
    public static final class_2378<class_1842> field_41179 = new class_2378<>();
    public static final class_2378<class_1761> field_44687 = new class_2378<>();

    static {
        class_1802.bootstrap();
        for (String id : new String[] {"none", "armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher", "leatherworker", "librarian", "mason", "nitwit", "shepherd", "toolsmith", "weaponsmith"}) {
            class_2378.method_10230(field_41195, new class_2960(id), new class_3852(id));
        }
        for (String id : new String[] {"desert", "jungle", "plains", "savanna", "snow", "swamp", "taiga"}) {
            class_2378.method_10230(field_41194, new class_2960(id), new class_3854(id));
        }
        // Only seven enchantments, with the game's maximum levels; the rest are not registered.
        String[] enchantments = {"protection", "sharpness", "efficiency", "unbreaking", "fortune", "silk_touch", "mending"};
        int[] maxLevels = {4, 5, 5, 3, 3, 1, 1};
        for (int i = 0; i < enchantments.length; i++) class_2378.method_10230(field_41176, new class_2960(enchantments[i]), new class_1887(maxLevels[i]));
        // Four potions only; every other vanilla potion is missing here.
        for (String id : new String[] {"water", "swiftness", "healing", "strength"}) class_2378.method_10230(field_41179, new class_2960(id), new class_1842());
    }

    private class_7923() {}

    /** Loads the registries and their vanilla entries. */
    public static void bootstrap() {}
}
