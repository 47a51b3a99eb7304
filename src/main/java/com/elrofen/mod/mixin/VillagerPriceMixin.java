/*
 * Keeps prices fixed on class_1646 merchants whose fixed-prices flag is on. It calls
 * MerchantSnapshot.resetPriceAdjustments at the tail of prepareOffersFor,
 * restockAndUpdateDemandBonus, afterUsing and readCustomDataFromNbt. Each hook runs after the
 * target method has finished, so any price change that method made is reset straight away.
 * Villagers without the flag keep their normal pricing.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.trade.MerchantDataHolder;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1914;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1646.class)
public abstract class VillagerPriceMixin {

    private void elrofen$restoreBasePrices() {
        class_1646 self = (class_1646)(Object)this;
        if (((MerchantDataHolder)self).elrofen$hasFixedPrices()) MerchantSnapshot.resetPriceAdjustments(self);
    }

    @Inject(method = "prepareOffersFor", at = @At("TAIL"))
    private void elrofen$removeReputationAndHeroPricing(class_1657 player, CallbackInfo ci) {
        this.elrofen$restoreBasePrices();
    }

    @Inject(method = "restockAndUpdateDemandBonus", at = @At("TAIL"))
    private void elrofen$removeRestockDemand(CallbackInfo ci) {
        this.elrofen$restoreBasePrices();
    }

    @Inject(method = "afterUsing", at = @At("TAIL"))
    private void elrofen$keepPriceAfterTrade(class_1914 offer, CallbackInfo ci) {
        this.elrofen$restoreBasePrices();
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void elrofen$normalizeLoadedPrices(class_2487 nbt, CallbackInfo ci) {
        this.elrofen$restoreBasePrices();
    }
}
