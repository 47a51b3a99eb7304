/*
 * Shields protected merchants on class_1309 in two ways: damage is stopped at its head and reports
 * false, and any value passed to setHealth is raised to at least 1.0. Both hooks read the flag
 * through MerchantDataHolder, so instances that don't implement it are untouched.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.trade.MerchantDataHolder;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityProtectionMixin {
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void elrofen$blockMerchantDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (this instanceof MerchantDataHolder holder && holder.elrofen$isProtected()) {
            // Setting a return value on a cancellable callback also cancels the method, so none of
            // the damage logic runs.
            cir.setReturnValue(false);
        }
    }

    // Protected merchants never drop below one health point.
    @ModifyVariable(method = "setHealth", at = @At("HEAD"), argsOnly = true)
    private float elrofen$keepProtectedMerchantAlive(float health) {
        return this instanceof MerchantDataHolder holder && holder.elrofen$isProtected() ? Math.max(1.0f, health) : health;
    }
}
