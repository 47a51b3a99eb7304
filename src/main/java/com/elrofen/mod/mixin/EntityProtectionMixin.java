/*
 * Cancels kill at its head for any class_1297 instance that implements MerchantDataHolder and
 * reports itself protected, so nothing in kill runs; other instances run kill unchanged.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.trade.MerchantDataHolder;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityProtectionMixin {
    @Inject(method = "kill", at = @At("HEAD"), cancellable = true)
    private void elrofen$blockMerchantKill(CallbackInfo ci) {
        if (this instanceof MerchantDataHolder holder && holder.elrofen$isProtected()) {
            ci.cancel();
        }
    }
}
