package com.elrofen.mod.trade;

import net.minecraft.class_1916;

/**
 * The elrofen$ prefix keeps these members apart from same-named methods of implementing
 * classes.
 */
public interface MerchantDataHolder {

    boolean elrofen$getHideLockedTrades();

    void elrofen$setHideLockedTrades(boolean hide);

    class_1916 elrofen$getUnfilteredOffers();

    /** Whether this trader is protected. */
    boolean elrofen$isProtected();

    /** Set the trader protection flag directly. */
    void elrofen$setProtected(boolean isProtected);

    /** Whether prices are fixed. */
    boolean elrofen$hasFixedPrices();

    /** Set the fixed-price flag directly. */
    void elrofen$setFixedPrices(boolean fixed);
}
