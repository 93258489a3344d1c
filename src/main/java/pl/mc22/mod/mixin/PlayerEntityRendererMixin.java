/*
 * Hooks two points of the player renderer. The static arm-pose lookup is one: there ShieldStatus
 * may replace the vanilla pose for a given player, stack and hand. The end of the render-state
 * update is the other: there CapeMotion adjusts the cape using the frame's tickDelta. The two
 * hooks share no state in this class.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_572;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.feature.CapeMotion;
import pl.mc22.mod.feature.ShieldStatus;

/**
 * The player's arm pose while blocking with a shield, and the cape's motion.
 */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {

    @Inject(method = "getArmPose(Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/util/Hand;)Lnet/minecraft/client/render/entity/model/BipedEntityModel$ArmPose;",
            at = @At("HEAD"), cancellable = true)
    private static void mod22$shieldPose(class_1657 player, class_1799 stack, class_1268 hand,
                                         CallbackInfoReturnable<class_572.class_573> cir) {
        // A null pose leaves the vanilla one.
        class_572.class_573 pose = ShieldStatus.armPose(player, stack, hand);
        // setReturnValue on a cancellable HEAD inject skips the vanilla lookup, so a non-null pose
        // from ShieldStatus wins for that hand.
        if (pose != null) cir.setReturnValue(pose);
    }

    @Inject(method = "updateRenderState(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;F)V",
            at = @At("TAIL"))
    private void mod22$capeMotion(class_742 player, class_10055 state, float tickDelta, CallbackInfo ci) {
        // At TAIL, so CapeMotion works on a state vanilla has already filled and vanilla does not
        // overwrite its changes afterwards.
        CapeMotion.apply(player, state, tickDelta);
    }
}
