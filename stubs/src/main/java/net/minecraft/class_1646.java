// Stand-in for Minecraft's VillagerEntity (class_1646): villager data, experience, gossip-based prices, restocking and its plain trades.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1646 extends class_3988 {
    private static final class_1799[] LEVEL_RESULTS = {new class_1799(class_1802.field_8229, 6), new class_1799(class_1802.BOOK), new class_1799(class_1802.field_8598), new class_1799(class_1802.DIAMOND), new class_1799(class_1802.DIAMOND_SWORD)};
    private class_3850 villagerData = new class_3850(class_7923.field_41194.method_10223(new class_2960("plains")), class_7923.field_41195.method_10223(new class_2960("none")), 1);
    private int experience;
    private class_2499 gossips = new class_2499();
    private Map<String, Object> memories = new HashMap<>();

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }

    public class_3850 method_7231() { return villagerData; }
    public void method_7195(class_3850 data) { villagerData = data; }
    public int method_19269() { return experience; }
    public void method_19625(int value) { experience = value; }
    public Map<String, Object> memories() { return memories; }
    public void method_19179(class_3218 world) { memories = new HashMap<>(); }

    /** Records what villagers say about a player: a positive type raises the reputation, a negative one lowers it. */
    public void gossip(class_1657 target, String type, int value) {
        class_2487 entry = new class_2487();
        entry.method_10582("Target", target.method_5667().toString());
        entry.method_10582("Type", type);
        entry.method_10569("Value", value);
        gossips.add(entry);
    }

    public int reputation(class_1657 player) {
        int total = 0;
        for (int i = 0; i < gossips.size(); i++) {
            class_2487 entry = gossips.method_10602(i);
            if (entry.method_10558("Target").equals(player.method_5667().toString())) total += entry.method_10558("Type").contains("negative") ? -entry.method_10550("Value") : entry.method_10550("Value");
        }
        return total;
    }

    /** A player with a good reputation pays less: each offer's special price drops by the reputation times its multiplier. */
    public void method_19192(class_1657 player) {
        int reputation = reputation(player);
        for (class_1914 offer : allOffers()) offer.method_19273(offer.specialPrice() - (int) Math.floor(reputation * offer.method_19278()));
    }

    /** What a villager does at its workstation: demand is updated from the uses, then the uses are reset. */
    public void method_21723() {
        for (class_1914 offer : allOffers()) offer.method_19274();
        for (class_1914 offer : allOffers()) offer.method_19275();
    }

    /** When a customer leaves, the prices prepared for them are cleared. */
    @Override public void setCustomer(class_1657 player) {
        super.setCustomer(player);
        if (player == null) for (class_1914 offer : allOffers()) offer.method_19273(0);
    }

    @Override protected void method_18008(class_1914 offer) { experience += offer.method_19279(); }

    /** One plain trade for each level up to the villager's own. */
    @Override protected void method_7237() {
        for (int level = 1; level <= villagerData.method_16925(); level++) {
            class_1799 buyB = level == 3 ? new class_1799(class_1802.BOOK) : class_1799.field_8037;
            allOffers().add(new class_1914(new class_1799(class_1802.field_8687, level * level + 1), buyB, LEVEL_RESULTS[level - 1].method_7972(), 12, level * 5, 0.05F));
        }
    }

    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        class_2487 data = new class_2487();
        data.method_10582("profession", class_7923.field_41195.method_10221(villagerData.method_16924()).toString());
        data.method_10582("type", class_7923.field_41194.method_10221(villagerData.method_16919()).toString());
        data.method_10569("level", villagerData.method_16925());
        nbt.method_10566("VillagerData", data);
        nbt.method_10569("Xp", experience);
        nbt.method_10566("Gossips", gossips.method_10612());
    }

    @Override protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        class_2487 data = nbt.method_10562("VillagerData");
        if (!data.method_33133()) villagerData = new class_3850(class_7923.field_41194.method_10223(new class_2960(data.method_10558("type"))), class_7923.field_41195.method_10223(new class_2960(data.method_10558("profession"))), data.method_10550("level"));
        experience = nbt.method_10550("Xp");
        gossips = nbt.method_10554("Gossips", 10).method_10612();
    }
}
