package pl.mc22.mod.mixin;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.config.ModConfig;

/**
 * Skips the darkened in-game background behind inventory and container screens when
 * clearInventoryBg is on.
 */
@Mixin(class_437.class)
public abstract class ScreenBackgroundMixin {

    /**
     * Runs at HEAD, so cancelling skips the whole darkening. The config is read on every call, so
     * toggling the setting applies on the next frame.
     */
    @Inject(method = "renderInGameBackground", at = @At("HEAD"), cancellable = true)
    private void mod22$clearInventoryBg(class_332 ctx, CallbackInfo ci) {
        // Only handled screens (E, chests), as the setting's label says; other screens keep it.
        if (ModConfig.get().clearInventoryBg && (Object) this instanceof class_465) ci.cancel();
    }
}
