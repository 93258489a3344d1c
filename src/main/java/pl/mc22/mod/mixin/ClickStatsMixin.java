package pl.mc22.mod.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.hud.Stats;

/**
 * Counts attack and use clicks for the info bar's CPS. A use click counts only at the doItemUse
 * call in handleInputEvents' useKey.wasPressed() loop, not its repeats while the key is held.
 */
@Mixin(class_310.class)
public abstract class ClickStatsMixin {

    /**
     * HEAD counts every doAttack call, whether or not the attack then hits anything.
     */
    @Inject(method = "doAttack", at = @At("HEAD"))
    private void mod22$attackClick(CallbackInfoReturnable<Boolean> cir) {
        Stats.onClick();
    }

    /**
     * ordinal = 0 hooks only the first doItemUse call site in handleInputEvents; other call sites
     * are not counted.
     */
    @Inject(method = "handleInputEvents", at = @At(value = "INVOKE", ordinal = 0,
            target = "Lnet/minecraft/client/MinecraftClient;doItemUse()V"))
    private void mod22$useClick(CallbackInfo ci) {
        Stats.onClick();
    }
}
