/*
 * Lets a class_1646 be used as a VillagerRecipesInvoker, because Mixin makes the target implement
 * this interface and generates the body of the annotated method.
 */
package com.elrofen.mod.mixin;

import com.elrofen.mod.trade.VillagerRecipesInvoker;

import net.minecraft.class_1646;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1646.class)
public interface VillagerRecipesMixin extends VillagerRecipesInvoker {
    /**
     * Maps elrofen$regenerateTrades onto the target's fillRecipes method.
     */
    @Invoker("fillRecipes")
    @Override
    void elrofen$regenerateTrades();
}
