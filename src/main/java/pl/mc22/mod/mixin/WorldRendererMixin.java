/*
 * Cancels vanilla cloud rendering at its start whenever SkyClouds.hideVanilla() returns true;
 * otherwise the vanilla clouds draw as usual.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.feature.SkyClouds;

@Mixin(class_761.class)
public abstract class WorldRendererMixin {

    // Vanilla clouds are skipped while the custom sky's clouds replace them.
    @Inject(method = "renderClouds", at = @At("HEAD"), cancellable = true)
    private void mod22$hideClouds(CallbackInfo ci) {
        if (SkyClouds.hideVanilla()) ci.cancel();
    }
}
