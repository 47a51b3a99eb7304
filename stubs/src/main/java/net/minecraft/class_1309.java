// Stand-in for Minecraft's LivingEntity (class_1309): health clamped to the max-health attribute, damage and death.
package net.minecraft;

/**
 * Damage here skips armor and hurt cooldown and removes the entity at once, without the game's
 * death animation.
 */
public abstract class class_1309 extends class_1297 {
    private final class_1324 maxHealth = new class_1324(class_5134.field_23716);
    private float health;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); health = method_6063(); }

    /**
     * Attributes other than max health give null here, unlike the game.
     */
    public class_1324 method_5996(class_1320 attribute) { return attribute == class_5134.field_23716 ? maxHealth : null; }
    public float method_6063() { return (float) maxHealth.getValue(); }
    public float method_6032() { return health; }
    public void method_6033(float value) { health = Math.max(0.0F, Math.min(method_6063(), value)); }

    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.MAIN_HAND ? method_6047() : offHand; }

    /** Lowers health unless invulnerable; an entity left with no health dies and is removed. */
    @Override public boolean method_5643(class_1282 source, float amount) {
        if (method_5655() || method_31481() || health <= 0.0F) return false;
        method_6033(health - amount);
        if (health <= 0.0F) method_31472();
        return true;
    }

    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10548("Health", health);
        nbt.method_10549("MaxHealth", maxHealth.getBaseValue());
    }

    @Override protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("MaxHealth")) maxHealth.method_6192(nbt.method_10574("MaxHealth"));
        if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
    }
}
