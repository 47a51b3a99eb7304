package com.elrofen.mod.trade;

/**
 * Prefixed so it cannot clash with the mob's own members.
 */
public interface MobEntityAccessor {
    /** Sets whether this mob is persistent. */
    void elrofen$setPersistent(boolean persistent);
}
