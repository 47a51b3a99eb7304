/*
 * Adds three per-merchant flags to class_3988 (hide locked trades, protection and fixed prices),
 * exposes them through MerchantDataHolder, and saves them under an "ElroFen" compound in the
 * entity's NBT. The getOffers hook drops offers that TradeOfferExtension reports as locked while
 * hiding is on. elrofen$getUnfilteredOffers switches hiding off around its method_8264 call. The
 * protection and fixed-price flags are read by the other mixins here.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.ElroFenMod;
import com.elrofen.mod.trade.MerchantDataHolder;
import com.elrofen.mod.trade.TradeOfferExtension;

import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2487;
import net.minecraft.class_3988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3988.class)
public abstract class MerchantEntityMixin implements MerchantDataHolder {
    /**
     * New merchants start with the config defaults; elrofen$read replaces them with saved
     * values.
     */
    @Unique private boolean elrofen$hideLocked = ElroFenMod.CONFIG.hideLockedTradesByDefault;
    @Unique private boolean elrofen$protected = ElroFenMod.CONFIG.defaultMerchantProtection;
    /**
     * Fixed prices have no config default and start false.
     */
    @Unique private boolean elrofen$fixedPrices;

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void elrofen$write(class_2487 nbt, CallbackInfo ci) {
        // The hook runs at the tail, after the entity's own data is in nbt, and keeps all three
        // keys together under one nested name.
        class_2487 elroFen = new class_2487();
        elroFen.method_10556("HideLockedTrades", elrofen$hideLocked);
        elroFen.method_10556("Protected", elrofen$protected);
        elroFen.method_10556("FixedPrices", elrofen$fixedPrices);
        nbt.method_10566("ElroFen", elroFen);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void elrofen$read(class_2487 nbt, CallbackInfo ci) {
        // Data with no ElroFen compound leaves the config defaults from the field initializers in
        // place.
        if (nbt.method_10545("ElroFen")) {
            elrofen$hideLocked = nbt.method_10562("ElroFen").method_10577("HideLockedTrades");
            elrofen$protected = nbt.method_10562("ElroFen").method_10577("Protected");
            elrofen$fixedPrices = nbt.method_10562("ElroFen").method_10577("FixedPrices");
        }
    }

    @Override public boolean elrofen$getHideLockedTrades() { return elrofen$hideLocked; }
    @Override public void elrofen$setHideLockedTrades(boolean hide) { elrofen$hideLocked = hide; }
    // Temporarily turns off filtering so the full offer list is returned.
    @Override public class_1916 elrofen$getUnfilteredOffers() {
        boolean old = elrofen$hideLocked;
        elrofen$hideLocked = false;
        // The cast through Object is needed because the mixin class is not a class_3988 subtype at
        // compile time; the finally restores the flag even if method_8264 throws.
        try { return ((class_3988)(Object)this).method_8264(); }
        finally { elrofen$hideLocked = old; }
    }

    @Override public boolean elrofen$isProtected() { return elrofen$protected; }
    @Override public void elrofen$setProtected(boolean value) { elrofen$protected = value; }
    @Override public boolean elrofen$hasFixedPrices() { return elrofen$fixedPrices; }
    @Override public void elrofen$setFixedPrices(boolean value) { elrofen$fixedPrices = value; }

    @Inject(method = "getOffers", at = @At("RETURN"), cancellable = true)
    private void elrofen$hideLockedOffers(CallbackInfoReturnable<class_1916> cir) {
        class_3988 self = (class_3988)(Object)this;
        // When hiding is off or method_8257 returns null, the list comes back unfiltered.
        if (!elrofen$hideLocked || self.method_8257() == null) return;
        // A new list is built instead of removing entries, so the original keeps its locked offers
        // for elrofen$getUnfilteredOffers to reach.
        class_1916 visible = new class_1916();
        for (class_1914 offer : cir.getReturnValue()) {
            // Each offer is cast to TradeOfferExtension, which relies on TradeOfferMixin being
            // applied to class_1914.
            if (!((TradeOfferExtension)offer).elrofen$isLocked()) visible.add(offer);
        }
        cir.setReturnValue(visible);
    }
}
