/*
 * Converts a merchant to and from a versioned class_2487 and checks such data before it is
 * applied. capture reads the name, flags, health, age, villager or trader details and every offer
 * into named keys. validate checks that tag and throws IllegalArgumentException with a readable
 * message at the first bad value. apply runs validate, writes the values back, rebuilds the offers
 * and then calls refreshLocks and, with fixed prices, resetPriceAdjustments. Flags in
 * ElroFenMod.CONFIG widen some limits or allow some fields to be edited.
 */
package com.elrofen.mod.data;

import com.elrofen.mod.ElroFenMod;
import com.elrofen.mod.trade.MerchantDataHolder;
import com.elrofen.mod.trade.MobEntityAccessor;
import com.elrofen.mod.trade.TradeOfferExtension;

import net.minecraft.class_1324;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_3988;
import net.minecraft.class_3989;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public final class MerchantSnapshot {
    public static final int VERSION = 2;
    private MerchantSnapshot() {}

    public static class_2487 capture(class_3988 m) {
        class_2487 out = new class_2487();
        out.method_10569("Version", VERSION);
        // Any merchant that is not a class_1646 is labelled wandering_trader, but DespawnDelay
        // below is only written for a class_3989.
        out.method_10582("MerchantType", m instanceof class_1646 ? "villager" : "wandering_trader");
        // An unnamed merchant is stored as an empty string, which apply turns back into no name
        // and displayName replaces with the merchant type.
        out.method_10582("CustomName", m.method_16914() ? m.method_5797().getString() : "");
        out.method_10556("NameVisible", m.method_5807());
        out.method_10548("Health", m.method_6032());
        out.method_10549("MaxHealth", m.method_6063());
        out.method_10556("Invulnerable", m.method_5655());
        out.method_10556("Persistent", m.method_5947());
        out.method_10556("Silent", m.method_5701());
        out.method_10556("NoAI", m.method_5987());
        out.method_10556("Glowing", m.method_5851());
        out.method_10556("CanPickUpLoot", m.method_5936());
        out.method_10556("Protected", ((MerchantDataHolder) m).elrofen$isProtected());
        out.method_10556("FixedPrices", ((MerchantDataHolder) m).elrofen$hasFixedPrices());
        out.method_10569("Age", m.method_5618());
        // A class_1646 tag gets Profession, VillagerType, Level and Experience, while a class_3989
        // tag gets DespawnDelay instead.
        if (m instanceof class_1646 v) {
            out.method_10582("Profession", class_7923.field_41195.method_10221(v.method_7231().method_16924()).toString());
            out.method_10582("VillagerType", class_7923.field_41194.method_10221(v.method_7231().method_16919()).toString());
            out.method_10569("Level", v.method_7231().method_16925());
            out.method_10569("Experience", v.method_19269());
            out.method_10556("Willing", false);
        } else if (m instanceof class_3989 w) out.method_10569("DespawnDelay", w.method_18014());
        out.method_10556("HideLockedTrades", ((MerchantDataHolder) m).elrofen$getHideLockedTrades());
        class_2499 trades = new class_2499();
        offers(m).forEach(offer -> trades.add(offer.method_8251()));
        out.method_10566("Trades", trades);
        return out;
    }

    public static void validate(class_2487 data) {
        // Measured as the UTF-8 length of the tag's text form, so multibyte characters in a name
        // count more than once.
        int bytes = data.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        if (bytes > ElroFenMod.CONFIG.maximumPacketSize) fail("Snapshot exceeds packet limit");
        if (data.method_10550("Version") != VERSION) fail("Unsupported snapshot version");
        String kind = data.method_10558("MerchantType");
        if (!kind.equals("villager") && !kind.equals("wandering_trader")) fail("Invalid merchant type");
        if (data.method_10558("CustomName").length() > 128) fail("Custom name is too long");
        // These run before the range tests because NaN fails every comparison and would slip past
        // them. Example: MaxHealth 20 with Health 25 passes here and fails the range check below.
        finite(data.method_10583("Health"), "health"); finite(data.method_10574("MaxHealth"), "maximum health");
        if (data.method_10574("MaxHealth") < 1.0D || data.method_10574("MaxHealth") > 2048.0D) fail("Maximum health must be 1–2048");
        if (data.method_10583("Health") < 0.0F || data.method_10583("Health") > data.method_10574("MaxHealth")) fail("Health is outside its valid range");
        // When Protected is set, Health must be at least 1, so 0.5 fails here even though it is
        // within range.
        if (data.method_10577("Protected") && data.method_10583("Health") < 1.0F) fail("Protected merchants must have at least 1 health");
        if (data.method_10550("Age") < -24000 || data.method_10550("Age") > 24000) fail("Age is outside its valid range");
        if (kind.equals("villager")) {
            int level = data.method_10550("Level"); int xp = data.method_10550("Experience");
            if (level < 1 || level > 5) fail("Villager level must be 1–5");
            if (xp < 0 || xp > 999999) fail("Villager experience must be 0–999999");
            // id turns an unparsable string into IllegalArgumentException, and each parsed
            // identifier must then be present in its registry.
            class_2960 profession = id(data.method_10558("Profession"), "profession"); class_2960 type=id(data.method_10558("VillagerType"),"villager type");
            if (!class_7923.field_41195.method_10250(profession)) fail("Unknown profession: " + profession); if (!class_7923.field_41194.method_10250(type)) fail("Unknown villager type: " + type);
        } else { int delay=data.method_10550("DespawnDelay"); if (delay < 0 || delay > 24_000_000) fail("Invalid despawn delay"); }
        class_2499 trades = data.method_10554("Trades", 10);
        // The trade count is checked before any entry is parsed; entries are then checked in order
        // and messages number them from 1, so the entry at index 2 is reported as Trade 3.
        if (trades.size() > ElroFenMod.CONFIG.maximumTradesPerMerchant) fail("Too many trades");
        for (int i = 0; i < trades.size(); i++) validateOffer(trades.method_10602(i), i);
    }

    /**
     * Parses the entry into a class_1914 and checks it field by field. Messages raised through
     * fail keep their text, and any other exception is reported as the trade being malformed.
     */
    private static void validateOffer(class_2487 nbt, int index) {
        try {
            class_1914 offer = new class_1914(nbt);
            validateStack(offer.method_8246(), "trade " + (index + 1) + " first payment", true);
            validateStack(offer.method_8247(), "trade " + (index + 1) + " second payment", false);
            validateStack(offer.method_8250(), "trade " + (index + 1) + " result", true);
            int uses = offer.method_8249(), max = offer.method_8248();
            // Uses may equal the maximum but not exceed it: a maximum of 12 allows 0 to 12 uses,
            // so 13 fails.
            if (max < 1 || max > 999999 || uses < 0 || uses > max) fail("Trade " + (index + 1) + " has invalid uses");
            if (offer.method_19279() < 0 || offer.method_19279() > 999999) fail("Trade " + (index + 1) + " has invalid merchant XP");
            finite(offer.method_19278(), "trade price multiplier"); if (offer.method_19278() < 0.0F || offer.method_19278() > 10.0F) fail("Trade " + (index + 1) + " has invalid price multiplier");
            // demand and specialPrice are read from the raw entry tag, not from the parsed offer.
            int demand = nbt.method_10550("demand"), special = nbt.method_10550("specialPrice"); if (demand < -999999 || demand > 999999) fail("Trade " + (index + 1) + " has invalid demand bonus"); if (special < -999999 || special > 999999) fail("Trade " + (index + 1) + " has invalid special price");
            TradeOfferExtension ext = (TradeOfferExtension) offer; if (ext.elrofen$getRequiredLevel() < 1 || ext.elrofen$getRequiredLevel() > 5) fail("Trade " + (index + 1) + " has invalid required level");
            if (ext.elrofen$getNormalMaxUses() < 1 || ext.elrofen$getNormalMaxUses() > 999999) fail("Trade " + (index + 1) + " has invalid normal maximum uses");
        } catch (IllegalArgumentException e) { throw e; } catch (Exception e) { fail("Trade " + (index + 1) + " is malformed"); }
    }

    /**
     * An empty stack passes when optional and fails when required, with no further checks.
     * Otherwise its item must map back to a registered identifier.
     */
    private static void validateStack(class_1799 stack, String field, boolean required) {
        if (stack.method_7960()) { if (required) fail(field + " is required"); return; }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909()); if (itemId == null || !class_7923.field_41178.method_10250(itemId)) fail(field + " has an invalid item");
        // Example: with oversized stacks off, a stack whose own method_7914 value is 16 and whose
        // count is 20 fails with "count must be 1–16"; with them on, every item allows up to 127.
        int max = ElroFenMod.CONFIG.allowOversizedItemStacks ? 127 : stack.method_7914(); if (stack.method_7947() < 1 || stack.method_7947() > max) fail(field + " count must be 1–" + max);
        class_2487 tag = stack.method_7969(); if (tag != null) { validateEnchantments(tag.method_10554("Enchantments", 10), field); validateEnchantments(tag.method_10554("StoredEnchantments", 10), field); }
    }

    private static void validateEnchantments(class_2499 list, String field) {
        for (int i = 0; i < list.size(); i++) {
            class_2487 value = list.method_10602(i); class_2960 id = id(value.method_10558("id"), "enchantment"); if (!class_7923.field_41176.method_10250(id)) fail(field + " has unknown enchantment " + id);
            // With unsafe levels off, the limit is the registered enchantment's method_8183 value;
            // with them on it is 255. Either way, a level below 1 fails.
            int level = value.method_10568("lvl"); int max = ElroFenMod.CONFIG.allowUnsafeEnchantmentLevels ? 255 : class_7923.field_41176.method_10223(id).method_8183(); if (level < 1 || level > max) fail(field + " enchantment level must be 1–" + max);
        }
    }
    /**
     * Turning every parse failure into IllegalArgumentException lets validateOffer pass this
     * message through instead of reporting a malformed trade.
     */
    private static class_2960 id(String value, String field) { try { return new class_2960(value); } catch (Exception e) { throw new IllegalArgumentException("Invalid "+field+" identifier"); } }
    private static void finite(double value, String field) { if (!Double.isFinite(value)) fail("Invalid " + field); }
    private static void fail(String message) { throw new IllegalArgumentException(message); }

    /**
     * Validation and the type match both finish before the first write, so rejected data leaves
     * the merchant unchanged.
     */
    public static void apply(class_3988 merchant, class_2487 data) {
        validate(data);
        // Example: villager data on a class_3989 compares false with true and fails, and trader
        // data on a class_1646 compares true with false and fails.
        if ((merchant instanceof class_1646) != data.method_10558("MerchantType").equals("villager")) fail("Merchant type does not match target");
        // A blank name clears the custom name. Invulnerable, NoAI and Protected are written only
        // when their config flags allow it; otherwise the merchant keeps its current values.
        String name=data.method_10558("CustomName"); merchant.method_5665(name.isBlank()?null:class_2561.method_43470(name)); merchant.method_5880(data.method_10577("NameVisible")); if(ElroFenMod.CONFIG.allowEditingInvulnerability)merchant.method_5684(data.method_10577("Invulnerable")); ((MobEntityAccessor)merchant).elrofen$setPersistent(data.method_10577("Persistent")); merchant.method_5803(data.method_10577("Silent")); if(ElroFenMod.CONFIG.allowEditingNoAi)merchant.method_5977(data.method_10577("NoAI")); if(ElroFenMod.CONFIG.allowEditingProtection)((MerchantDataHolder)merchant).elrofen$setProtected(data.method_10577("Protected")); merchant.method_5834(data.method_10577("Glowing")); merchant.method_5952(data.method_10577("CanPickUpLoot"));
        // The maximum is written before the health, which validate has already held to no more
        // than MaxHealth. If the entity has no such attribute, only the health is set.
        class_1324 maxHealth=merchant.method_5996(class_5134.field_23716); if(maxHealth!=null)maxHealth.method_6192(data.method_10574("MaxHealth")); merchant.method_6033(data.method_10583("Health")); merchant.method_5614(data.method_10550("Age"));
        if(merchant instanceof class_1646 v){class_3852 profession=class_7923.field_41195.method_10223(new class_2960(data.method_10558("Profession"))); class_3854 type=class_7923.field_41194.method_10223(new class_2960(data.method_10558("VillagerType"))); v.method_7195(v.method_7231().method_16921(profession).method_16922(type).method_16920(data.method_10550("Level"))); v.method_19625(data.method_10550("Experience"));}
        else if(merchant instanceof class_3989 w)w.method_18013(data.method_10550("DespawnDelay"));
        ((MerchantDataHolder) merchant).elrofen$setHideLockedTrades(data.method_10577("HideLockedTrades")); ((MerchantDataHolder)merchant).elrofen$setFixedPrices(data.method_10577("FixedPrices")); offers(merchant).clear(); class_2499 trades=data.method_10554("Trades",10); for(int i=0;i<trades.size();i++)offers(merchant).add(new class_1914(trades.method_10602(i))); refreshLocks(merchant); if(((MerchantDataHolder)merchant).elrofen$hasFixedPrices())resetPriceAdjustments(merchant);
    }

    /**
     * A merchant that is not a class_1646 counts as level 5, so a required level of 5 or less
     * never locks its trades. An offer is locked when it is manually locked, disabled, or above
     * the level; for example, a level 2 villager locks a trade that requires 3. Infinite offers
     * also get method_19275 on each refresh.
     */
    public static void refreshLocks(class_3988 merchant) { int level=merchant instanceof class_1646 v?v.method_7231().method_16925():5; for(class_1914 offer:offers(merchant)){TradeOfferExtension e=(TradeOfferExtension)offer; e.elrofen$setEffectiveLocked(e.elrofen$isManuallyLocked()||e.elrofen$getRequiredLevel()>level||!e.elrofen$isEnabled()); if(e.elrofen$isInfinite())offer.method_19275();}}

    public static class_1916 offers(class_3988 m) { return ((MerchantDataHolder) m).elrofen$getUnfilteredOffers(); }
    /**
     * Sets each offer's method_19273 value and its demand bonus to zero; apply calls this when
     * FixedPrices is set.
     */
    public static void resetPriceAdjustments(class_3988 m) { for (class_1914 o : offers(m)) { o.method_19273(0); ((TradeOfferExtension) o).elrofen$setDemandBonus(0); } }
    /**
     * Example: an unnamed trader is shown as "wandering trader".
     */
    public static String displayName(class_2487 data) { String n = data.method_10558("CustomName"); return n.isBlank() ? data.method_10558("MerchantType").replace('_', ' ') : n; }
}
