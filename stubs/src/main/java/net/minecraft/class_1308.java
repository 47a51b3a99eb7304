// Stand-in for Minecraft's MobEntity (class_1308): NoAI, persistence and loot pickup.
package net.minecraft;

/**
 * Only three flags are saved here, while the game's mob also saves equipment, drop chances and
 * leashes.
 */
public abstract class class_1308 extends class_1309 {
    private boolean field_6200;
    private boolean aiDisabled;
    private boolean canPickUpLoot;

    protected class_1308(class_1299<?> type, class_1937 world) { super(type, world); }

    public boolean method_5947() { return field_6200; }
    public boolean method_5987() { return aiDisabled; }
    public void method_5977(boolean value) { aiDisabled = value; }
    public boolean method_5936() { return canPickUpLoot; }
    public void method_5952(boolean value) { canPickUpLoot = value; }

    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("NoAI", aiDisabled);
        nbt.method_10556("PersistenceRequired", field_6200);
        nbt.method_10556("CanPickUpLoot", canPickUpLoot);
    }

    @Override protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        aiDisabled = nbt.method_10577("NoAI");
        field_6200 = nbt.method_10577("PersistenceRequired");
        canPickUpLoot = nbt.method_10577("CanPickUpLoot");
    }
}
