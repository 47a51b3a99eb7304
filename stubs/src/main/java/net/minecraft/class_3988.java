// Stand-in for Minecraft's MerchantEntity (class_3988): offers filled on first request, a trading customer, completed trades.
package net.minecraft;

public abstract class class_3988 extends class_1296 {
    private class_1916 offers;
    private class_1657 customer;

    protected class_3988(class_1299<?> type, class_1937 world) { super(type, world); }

    public class_1916 method_8264() { return allOffers(); }

    public class_1657 method_8257() { return customer; }
    public void setCustomer(class_1657 player) { customer = player; }

    /** What the game does when a customer takes the result of an offer. */
    public void trade(class_1914 offer) { offer.method_8244(); method_18008(offer); }

    protected abstract void method_7237();
    protected abstract void method_18008(class_1914 offer);

    /** The stored offers, filled first if they never were, whatever the customer may see. */
    protected class_1916 allOffers() { if (offers == null) { offers = new class_1916(); method_7237(); } return offers; }

    @Override protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (offers == null) return;
        class_2499 recipes = new class_2499();
        for (class_1914 offer : offers) recipes.add(offer.method_8251());
        class_2487 tag = new class_2487();
        tag.method_10566("Recipes", recipes);
        nbt.method_10566("Offers", tag);
    }

    @Override protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (!nbt.method_10545("Offers")) return;
        offers = new class_1916();
        class_2499 recipes = nbt.method_10562("Offers").method_10554("Recipes", 10);
        for (int i = 0; i < recipes.size(); i++) offers.add(new class_1914(recipes.method_10602(i)));
    }
}
