package pl.mc22.mod.mixin;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.feature.SlotLock;

/**
 * Slot lock in inventory and container screens: the lock key over a slot toggles it, and clicks
 * the lock refuses are cancelled.
 */
@Mixin(class_465.class)
public abstract class HandledScreenMixin {

    @Shadow protected class_1735 field_2787;

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void mod22$lockKey(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // field_2787 is the slot under the mouse (null when none); a used key goes no further.
        if (SlotLock.keyPressed(field_2787, keyCode)) cir.setReturnValue(true);
    }

    /**
     * Decided per click from slot, button and action type. A refused click is dropped before
     * vanilla handles it, so it never reaches the container.
     */
    @Inject(method = "onMouseClick(Lnet/minecraft/screen/slot/Slot;IILnet/minecraft/screen/slot/SlotActionType;)V",
            at = @At("HEAD"), cancellable = true)
    private void mod22$lockedClick(class_1735 slot, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
        if (SlotLock.blocksClick(slot, button, actionType)) ci.cancel();
    }
}
