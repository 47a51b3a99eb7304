// Stand-in for Minecraft's Item (class_1792): an item type and what using it does.
package net.minecraft;

import java.util.List;

/**
 * Settings carry only stack size and durability here, unlike the game's, which also set rarity,
 * food and fire resistance.
 */
public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_1793 settings) { this.maxCount = settings.maxCount; this.maxDamage = settings.maxDamage; }

    @Override public class_1792 asItem() { return this; }
    public int method_7882() { return maxCount; }
    public int maxDamage() { return maxDamage; }

    public class_2561 method_7848() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return class_2561.method_43471("item." + id.namespace() + "." + id.path());
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1271.method_22430(user.method_5998(hand)); }
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {}

    public static class class_1793 {
        private int maxCount = 64;
        private int maxDamage;

        public class_1793 method_7889(int count) { maxCount = count; return this; }
        public class_1793 maxDamage(int damage) { maxDamage = damage; maxCount = 1; return this; }
    }
}
