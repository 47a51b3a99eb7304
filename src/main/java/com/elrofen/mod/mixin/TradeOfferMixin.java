/*
 * Extends class_1914 with trade settings (required level, infinite use, enabled, locked, and
 * remembered normal max uses), stored under an "ElroFen" compound in the offer's NBT and exposed
 * through TradeOfferExtension. The hooks act on these flags. Infinite offers skip use, and they
 * also skip updateDemandBonus unless the config allows demand changes. Disabled or locked offers
 * report isDisabled as true.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.ElroFenMod;
import com.elrofen.mod.trade.TradeOfferExtension;

import net.minecraft.class_1914;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1914.class)
public abstract class TradeOfferMixin implements TradeOfferExtension {
    @Shadow private int field_18677;
    /**
     * The required level stays within 1 to 5; the config's validate, the read and the setter clamp it.
     */
    @Unique private int elrofen$requiredLevel = ElroFenMod.CONFIG.defaultRequiredTradeLevel;
    @Unique private boolean elrofen$infinite = ElroFenMod.CONFIG.defaultInfiniteTradeState;
    @Unique private boolean elrofen$enabled = true;
    /**
     * This is the effective lock that isDisabled reads. elrofen$setLocked changes it together with
     * the manual flag, and elrofen$setEffectiveLocked changes it alone.
     */
    @Unique private boolean elrofen$locked;
    @Unique private boolean elrofen$manualLocked;
    /**
     * Zero means not yet known, and elrofen$getNormalMaxUses then falls back to method_8248.
     */
    @Unique private int elrofen$normalMaxUses;

    @Inject(method = "<init>(Lnet/minecraft/nbt/NbtCompound;)V", at = @At("TAIL"))
    private void elrofen$read(class_2487 nbt, CallbackInfo ci) {
        // Without an ElroFen compound, the offer keeps the config defaults and records the current
        // method_8248 as its normal max uses.
        if (!nbt.method_10545("ElroFen")) { elrofen$normalMaxUses = ((class_1914)(Object)this).method_8248(); return; }
        class_2487 elroFen = nbt.method_10562("ElroFen");
        // Out-of-range levels are clamped; for example, a stored 0 becomes 1 and a stored 9
        // becomes 5.
        elrofen$requiredLevel = Math.max(1, Math.min(5, elroFen.method_10550("RequiredLevel")));
        elrofen$infinite = elroFen.method_10577("Infinite");
        // A missing Enabled key counts as enabled, so only an explicit false disables the offer.
        elrofen$enabled = !elroFen.method_10545("Enabled") || elroFen.method_10577("Enabled");
        // Older data only stored "Locked", so it doubles as the manual lock flag.
        elrofen$manualLocked = elroFen.method_10545("ManualLocked") ? elroFen.method_10577("ManualLocked") : elroFen.method_10577("Locked");
        // After loading, a manual lock always implies the effective lock.
        elrofen$locked = elroFen.method_10577("Locked") || elrofen$manualLocked;
        // Stored values below 1, including 0, become 1, so after this read the method_8248
        // fallback no longer applies.
        elrofen$normalMaxUses = Math.max(1, elroFen.method_10550("NormalMaxUses"));
    }

    @Inject(method = "toNbt", at = @At("RETURN"))
    private void elrofen$write(CallbackInfoReturnable<class_2487> cir) {
        class_2487 elroFen = new class_2487();
        elroFen.method_10569("RequiredLevel", elrofen$requiredLevel);
        elroFen.method_10556("Infinite", elrofen$infinite);
        elroFen.method_10556("Enabled", elrofen$enabled);
        elroFen.method_10556("Locked", elrofen$locked);
        elroFen.method_10556("ManualLocked", elrofen$manualLocked);
        // The getter is saved rather than the field, so an unknown zero is written as
        // method_8248's value.
        elroFen.method_10569("NormalMaxUses", elrofen$getNormalMaxUses());
        // Because the hook is injected at RETURN, the entry is added to the very compound toNbt
        // hands back.
        cir.getReturnValue().method_10566("ElroFen", elroFen);
    }

    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void elrofen$infiniteUse(CallbackInfo ci) { if (elrofen$infinite) ci.cancel(); }

    @Inject(method = "isDisabled", at = @At("HEAD"), cancellable = true)
    private void elrofen$disabled(CallbackInfoReturnable<Boolean> cir) {
        if (!elrofen$enabled || elrofen$locked) cir.setReturnValue(true);
    }

    @Inject(method = "updateDemandBonus", at = @At("HEAD"), cancellable = true)
    private void elrofen$stableDemand(CallbackInfo ci) {
        if (elrofen$infinite && !ElroFenMod.CONFIG.allowDemandChangesOnInfiniteTrades) ci.cancel();
    }

    @Override public int elrofen$getRequiredLevel() { return elrofen$requiredLevel; }
    @Override public void elrofen$setRequiredLevel(int level) { elrofen$requiredLevel = Math.max(1, Math.min(5, level)); }
    @Override public boolean elrofen$isInfinite() { return elrofen$infinite; }
    @Override public void elrofen$setInfinite(boolean infinite) { elrofen$infinite = infinite; }
    @Override public boolean elrofen$isEnabled() { return elrofen$enabled; }
    @Override public void elrofen$setEnabled(boolean enabled) { elrofen$enabled = enabled; }
    @Override public boolean elrofen$isLocked() { return elrofen$locked; }
    @Override public void elrofen$setLocked(boolean locked) { elrofen$manualLocked = locked; elrofen$locked = locked; }
    @Override public boolean elrofen$isManuallyLocked() { return elrofen$manualLocked; }
    /**
     * Leaves elrofen$isManuallyLocked as it was.
     */
    @Override public void elrofen$setEffectiveLocked(boolean locked) { elrofen$locked = locked; }
    @Override public int elrofen$getNormalMaxUses() { return elrofen$normalMaxUses > 0 ? elrofen$normalMaxUses : ((class_1914)(Object)this).method_8248(); }
    @Override public void elrofen$setNormalMaxUses(int uses) { elrofen$normalMaxUses = Math.max(1, uses); }
    /**
     * Writes the shadowed field_18677 directly, without clamping.
     */
    @Override public void elrofen$setDemandBonus(int demand) { field_18677 = demand; }
}
