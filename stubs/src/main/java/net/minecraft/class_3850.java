// Stand-in for Minecraft's VillagerData (class_3850): a villager's type, profession and level.
package net.minecraft;

/**
 * Keeps levels below 1, which the game's VillagerData raises to 1.
 */
public record class_3850(class_3854 type, class_3852 profession, int level) {
    public class_3854 method_16919() { return type; }
    public class_3852 method_16924() { return profession; }
    public int method_16925() { return level; }
    public class_3850 method_16920(int newLevel) { return new class_3850(type, profession, newLevel); }
    public class_3850 method_16921(class_3852 newProfession) { return new class_3850(type, newProfession, level); }
    public class_3850 method_16922(class_3854 newType) { return new class_3850(newType, profession, level); }
}
