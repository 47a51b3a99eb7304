package com.elrofen.mod.trade;

/**
 * Prefixed so it cannot clash with the merchant's own methods.
 */
public interface VillagerRecipesInvoker {
    /**
     * Regenerates this merchant's trades.
     */
    void elrofen$regenerateTrades();
}
