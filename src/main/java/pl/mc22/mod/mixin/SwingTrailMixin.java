package pl.mc22.mod.mixin;

import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.fx.SwingTrail;

/**
 * Starts the swing trail when the local player swings to attack; a hit means an entity was aimed at.
 */
@Mixin(class_310.class)
public abstract class SwingTrailMixin {
    /**
     * Read at the moment of the swing, so it holds what was aimed at when the attack started.
     */
    @Shadow public class_239 field_1765;

    /**
     * Runs just before the hand swing, so an attack that never swings starts no trail.
     */
    @Inject(method = "doAttack", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/network/ClientPlayerEntity;swingHand(Lnet/minecraft/util/Hand;)V"))
    private void mod22$swingTrail(CallbackInfoReturnable<Boolean> cir) {
        SwingTrail.onSwing(field_1765 instanceof class_3966);
    }
}
