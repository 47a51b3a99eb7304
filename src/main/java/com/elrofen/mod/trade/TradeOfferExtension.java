/*
 * Declares accessors that a trade offer implements for a required level, infinite, enabled and
 * locked flags, a normal max-uses count, and a write-only demand bonus.
 */
package com.elrofen.mod.trade;

public interface TradeOfferExtension {
    int elrofen$getRequiredLevel();
    void elrofen$setRequiredLevel(int level);

    boolean elrofen$isInfinite();
    void elrofen$setInfinite(boolean infinite);

    boolean elrofen$isEnabled();
    void elrofen$setEnabled(boolean enabled);

    boolean elrofen$isLocked();
    void elrofen$setLocked(boolean locked);
    boolean elrofen$isManuallyLocked();
    void elrofen$setEffectiveLocked(boolean locked);

    int elrofen$getNormalMaxUses();
    void elrofen$setNormalMaxUses(int maxUses);

    void elrofen$setDemandBonus(int demandBonus);
}
