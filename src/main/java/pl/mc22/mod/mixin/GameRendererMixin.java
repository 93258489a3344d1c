package pl.mc22.mod.mixin;

import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.render.PostFx;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    // Colours and motion blur run once the world is drawn and just before the HUD, so the HUD and
    // chat stay sharp.
    @Inject(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/hud/InGameHud;render(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/client/render/RenderTickCounter;)V"))
    private void mod22$postFx(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        // No config check here; whether anything changes is left entirely to PostFx.apply.
        PostFx.apply();
    }

    // "Bez trzęsienia kamery": no camera tilt when the player is hurt.
    @Inject(method = "tiltViewWhenHurt", at = @At("HEAD"), cancellable = true)
    private void mod22$noHurtCam(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole tilt and leaves the matrices untouched.
        if (ModConfig.get().noHurtCam) ci.cancel();
    }
}
