/*
 * Forces hasLabel to true for the client's own player when ownNametag is enabled and every view
 * check passes. A vanilla true result is never changed, and any failed check returns early,
 * leaving the vanilla false in place.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;D)Z", at = @At("RETURN"), cancellable = true)
    private void mod22$ownNametag(class_1309 entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        // A result that is already true needs no override, so the checks are skipped.
        if (cir.getReturnValueZ() || !ModConfig.get().ownNametag) return;
        class_310 mc = class_310.method_1551();
        if (entity != mc.field_1724) return;
        if (entity != mc.method_1560()) return;                 // the player is the camera entity
        if (mc.field_1690.method_31044().method_31034()) return; // not in first person
        if (mc.field_1755 != null) return;                       // not in a screen
        if (!class_310.method_1498()) return;                    // HUD is shown
        // The entity being in either the method_5767 or method_5715 state also keeps the label
        // hidden.
        if (entity.method_5767() || entity.method_5715()) return;
        cir.setReturnValue(true);
    }
}
