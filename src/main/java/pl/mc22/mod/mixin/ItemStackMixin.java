/*
 * Hides the glint on every item stack while noEnchantGlint is set, and otherwise keeps the vanilla
 * hasGlint result; the config is read on each call.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_1799.class)
public abstract class ItemStackMixin {

    @ModifyReturnValue(method = "hasGlint", at = @At("RETURN"))
    private boolean mod22$glint(boolean original) {
        return original && !ModConfig.get().noEnchantGlint;
    }
}
