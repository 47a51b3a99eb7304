// Stand-in for Minecraft's TradeOffer (class_1914): payments, result, uses, demand and special price, saved to NBT.
package net.minecraft;

/**
 * Demand is clamped at zero when it is updated here, not only when a price is worked out as in the
 * game.
 */
public class class_1914 {
    private final class_1799 firstBuyItem;
    private final class_1799 secondBuyItem;
    private final class_1799 sellItem;
    private int uses;
    private final int maxUses;
    private final boolean rewardExp;
    private int specialPrice;
    private int field_18677;
    private final float priceMultiplier;
    private final int merchantExperience;

    public class_1914(class_1799 buy, class_1799 sell, int maxUses, int merchantExperience, float priceMultiplier) {
        this(buy, class_1799.field_8037, sell, maxUses, merchantExperience, priceMultiplier);
    }

    public class_1914(class_1799 buy, class_1799 buyB, class_1799 sell, int maxUses, int merchantExperience, float priceMultiplier) {
        this.firstBuyItem = buy; this.secondBuyItem = buyB; this.sellItem = sell; this.maxUses = maxUses;
        this.merchantExperience = merchantExperience; this.priceMultiplier = priceMultiplier; this.rewardExp = true;
    }

    public class_1914(class_2487 nbt) {
        firstBuyItem = class_1799.method_7915(nbt.method_10562("buy"));
        secondBuyItem = class_1799.method_7915(nbt.method_10562("buyB"));
        sellItem = class_1799.method_7915(nbt.method_10562("sell"));
        uses = nbt.method_10550("uses");
        maxUses = nbt.method_10545("maxUses") ? nbt.method_10550("maxUses") : 4;
        rewardExp = !nbt.method_10545("rewardExp") || nbt.method_10577("rewardExp");
        merchantExperience = nbt.method_10550("xp");
        priceMultiplier = nbt.method_10583("priceMultiplier");
        specialPrice = nbt.method_10550("specialPrice");
        field_18677 = nbt.method_10550("demand");
    }

    public class_2487 method_8251() {
        class_2487 nbt = new class_2487();
        nbt.method_10566("buy", firstBuyItem.method_7953(new class_2487()));
        if (!secondBuyItem.method_7960()) nbt.method_10566("buyB", secondBuyItem.method_7953(new class_2487()));
        nbt.method_10566("sell", sellItem.method_7953(new class_2487()));
        nbt.method_10569("uses", uses);
        nbt.method_10569("maxUses", maxUses);
        nbt.method_10556("rewardExp", rewardExp);
        nbt.method_10569("xp", merchantExperience);
        nbt.method_10548("priceMultiplier", priceMultiplier);
        nbt.method_10569("specialPrice", specialPrice);
        nbt.method_10569("demand", field_18677);
        return nbt;
    }

    public class_1799 method_8246() { return firstBuyItem; }
    public class_1799 method_8247() { return secondBuyItem; }
    public class_1799 method_8250() { return sellItem; }
    public int method_8249() { return uses; }
    public int method_8248() { return maxUses; }
    public int method_19279() { return merchantExperience; }
    public float method_19278() { return priceMultiplier; }
    public int specialPrice() { return specialPrice; }
    public int demandBonus() { return field_18677; }
    public void method_19273(int price) { specialPrice = price; }
    public void method_8244() { uses++; }
    public void method_19275() { uses = 0; }
    public boolean method_8255() { return uses >= maxUses; }

    /** Demand grows when more than half the uses were taken since the last restock and shrinks otherwise, never below 0. */
    public void method_19274() { field_18677 = Math.max(0, field_18677 + uses - (maxUses - uses)); }

    /** The first payment after demand and the special price, as the trading screen asks for it. */
    public class_1799 adjustedFirstBuyItem() {
        class_1799 stack = firstBuyItem.method_7972();
        int base = stack.method_7947();
        int demandPart = Math.max(0, (int) Math.floor(base * field_18677 * priceMultiplier));
        stack.method_7939(Math.max(1, Math.min(stack.method_7914(), base + demandPart + specialPrice)));
        return stack;
    }
}
