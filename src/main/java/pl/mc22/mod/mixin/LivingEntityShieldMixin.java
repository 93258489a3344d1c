/*
 * Reacts to entity status bytes 29 and 30 before the vanilla handler runs. For status 30 it first
 * reports the shield break to ShieldStatus. For both statuses it then plays the shield sound,
 * passing whether the shield broke.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.feature.ShieldStatus;

/**
 * Shield statuses of an entity: 29 a blocked hit, 30 a broken shield.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityShieldMixin {

    @Inject(method = "handleStatus", at = @At("HEAD"))
    private void mod22$shield(byte status, CallbackInfo ci) {
        // Not cancellable, so vanilla still handles 29 and 30 after this, and every other status
        // skips the hook.
        if (status != 29 && status != 30) return;
        class_1309 self = (class_1309) (Object) this;
        if (status == 30) ShieldStatus.onShieldBreak(self);
        ShieldStatus.playShieldSound(self, status == 30);
    }
}
