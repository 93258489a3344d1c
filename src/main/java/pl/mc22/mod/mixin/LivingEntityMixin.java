/*
 * Adds two hooks on living entities. One lets SwingSpeed replace the hand swing duration. The
 * other passes the status bytes that the client's field_1724 entity handles to NotificationsHud.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.feature.SwingSpeed;
import pl.mc22.mod.hud.NotificationsHud;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Inject(method = "getHandSwingDuration", at = @At("RETURN"), cancellable = true)
    private void mod22$swingSpeed(CallbackInfoReturnable<Integer> cir) {
        // SwingSpeed gets the entity and the vanilla duration, read as a primitive int.
        int v = SwingSpeed.duration((class_1309) (Object) this, cir.getReturnValueI());
        // Only a positive value replaces the result: 3 overrides it, while 0 or less keeps the
        // vanilla duration.
        if (v > 0) cir.setReturnValue(v);
    }

    // Forward the local player's entity status events to the notifications HUD.
    @Inject(method = "handleStatus", at = @At("HEAD"))
    private void mod22$breakNotify(byte status, CallbackInfo ci) {
        // Identity comparison limits this to the single client player entity; status bytes for
        // every other living entity are ignored.
        if ((Object) this == class_310.method_1551().field_1724) {
            NotificationsHud.INSTANCE.onEntityStatus(status);
        }
    }
}
