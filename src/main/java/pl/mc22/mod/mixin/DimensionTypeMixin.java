/*
 * Swaps the time argument of getSkyAngle and getMoonPhase before either body runs, so the value
 * from CustomSky.overrideTime drives both the sky angle and the moon phase.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_2874;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pl.mc22.mod.feature.CustomSky;

@Mixin(class_2874.class)
public abstract class DimensionTypeMixin {

    /**
     * argsOnly makes the method's single long parameter the variable that is replaced.
     */
    @ModifyVariable(method = "getSkyAngle", at = @At("HEAD"), argsOnly = true)
    private long mod22$skyTime(long time) {
        return CustomSky.overrideTime(time);
    }

    @ModifyVariable(method = "getMoonPhase", at = @At("HEAD"), argsOnly = true)
    private long mod22$moonTime(long time) {
        return CustomSky.overrideTime(time);
    }
}
