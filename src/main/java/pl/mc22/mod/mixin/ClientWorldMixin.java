/*
 * Lets CustomSky replace three values that the client world computes. For sky colour and cloud
 * colour, it also passes the world and the frame's tickDelta, taken from the target's arguments;
 * for star brightness, it passes only the world. Each hook gets the vanilla result, so CustomSky
 * can return it unchanged.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.feature.CustomSky;

@Mixin(class_638.class)
public abstract class ClientWorldMixin {

    @ModifyReturnValue(method = "getSkyColor", at = @At("RETURN"))
    private int mod22$sky(int original, @Local(argsOnly = true) float tickDelta) {
        return CustomSky.skyColor((class_638) (Object) this, tickDelta, original);
    }

    @ModifyReturnValue(method = "getCloudsColor", at = @At("RETURN"))
    private int mod22$clouds(int original, @Local(argsOnly = true) float tickDelta) {
        return CustomSky.cloudsColor((class_638) (Object) this, tickDelta, original);
    }

    @ModifyReturnValue(method = "getStarBrightness", at = @At("RETURN"))
    private float mod22$stars(float original) {
        return CustomSky.stars((class_638) (Object) this, original);
    }
}
