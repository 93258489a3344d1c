/*
 * Caps the frame limit returned by the inactivity limiter's update at optBackgroundFpsLimit. This
 * happens only when optBackgroundFps is on and the client's method_1569 returns false.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_310;
import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_9919.class)
public abstract class InactivityFpsLimiterMixin {

    @ModifyReturnValue(method = "update", at = @At("RETURN"))
    private int mod22$backgroundFps(int original) {
        ModConfig c = ModConfig.get();
        if (!c.optBackgroundFps) return original;
        class_310 mc = class_310.method_1551();
        // A missing client instance leaves the value untouched.
        if (mc == null || mc.method_1569()) return original;
        // min only ever lowers the limit: with a limit of 30, 60 becomes 30 and 10 stays 10.
        return Math.min(original, c.optBackgroundFpsLimit);
    }
}
