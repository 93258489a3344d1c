/*
 * Stops the client player from dropping its selected item while SlotLock reports that slot as
 * locked, by ending dropSelectedItem at its start.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.feature.SlotLock;

@Mixin(class_746.class)
public abstract class ClientPlayerDropMixin {

    @Inject(method = "dropSelectedItem", at = @At("HEAD"), cancellable = true)
    private void mod22$lockedDrop(boolean entireStack, CallbackInfoReturnable<Boolean> cir) {
        class_746 self = (class_746) (Object) this;
        // The slot index is read from the inventory's field_7545 at the moment of the call.
        if (SlotLock.locked(self.method_31548().field_7545)) {
            // Setting false cancels the method before any drop, and entireStack is not checked, so
            // both single-item and whole-stack drops are blocked.
            cir.setReturnValue(false);
        }
    }
}
