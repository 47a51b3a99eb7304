/*
 * Implements MobEntityAccessor on class_1308 by writing the shadowed private field_6200 directly,
 * giving other code a setter for it.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.trade.MobEntityAccessor;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1308.class)
public abstract class MobEntityMixin implements MobEntityAccessor {
    @Shadow private boolean field_6200;

    @Override
    public void elrofen$setPersistent(boolean value) {
        this.field_6200 = value;
    }
}
