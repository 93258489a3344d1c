/*
 * Cancels one vanilla overlay draw, picked by its texture path; any call with another texture is
 * drawn as usual.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_329.class)
public abstract class InGameHudPumpkinMixin {

    // "Bez nakładki dyni": the carved pumpkin's overlay is not drawn; other overlays are.
    @Inject(method = "renderOverlay", at = @At("HEAD"), cancellable = true)
    private void mod22$noPumpkin(class_332 context, class_2960 texture, float opacity, CallbackInfo ci) {
        // The test is a substring of the texture path, so any overlay whose path contains
        // "pumpkinblur" is skipped; with noPumpkin off nothing is cancelled.
        if (ModConfig.get().noPumpkin && texture.method_12832().contains("pumpkinblur")) ci.cancel();
    }
}
