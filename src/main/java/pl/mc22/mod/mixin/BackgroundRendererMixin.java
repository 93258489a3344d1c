/*
 * Passes the fog colour returned by the static getFogColor method through CustomSky.fogColor and
 * returns its result in place of the original.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.feature.CustomSky;

@Mixin(class_758.class)
public abstract class BackgroundRendererMixin {

    @ModifyReturnValue(method = "getFogColor", at = @At("RETURN"))
    private static Vector4f mod22$fog(Vector4f original) {
        return CustomSky.fogColor(original);
    }
}
