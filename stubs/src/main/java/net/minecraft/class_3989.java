// Stand-in for Minecraft's WanderingTraderEntity (class_3989): a merchant with a despawn delay and two plain trades.
package net.minecraft;

public class class_3989 extends class_3988 {
    private int despawnDelay = 48000;

    public class_3989(class_1299<? extends class_3989> type, class_1937 world) { super(type, world); }

    public int method_18014() { return despawnDelay; }
    public void method_18013(int value) { despawnDelay = value; }

    @Override protected void method_18008(class_1914 offer) {}

    /**
     * Two fixed trades, where the game's trader draws random ones from its trade pools.
     */
    @Override protected void method_7237() {
        allOffers().add(new class_1914(new class_1799(class_1802.field_8687), new class_1799(class_1802.WHEAT, 8), 8, 1, 0.05F));
        allOffers().add(new class_1914(new class_1799(class_1802.field_8687, 3), new class_1799(class_1802.PAPER, 16), 4, 1, 0.05F));
    }

    @Override protected void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10569("DespawnDelay", despawnDelay); }
    @Override protected void method_5749(class_2487 nbt) { super.method_5749(nbt); despawnDelay = nbt.method_10550("DespawnDelay"); }
}
