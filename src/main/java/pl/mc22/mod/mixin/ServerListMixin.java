/*
 * Keeps a partner entry in the server list. PartnerServer.ensure runs on field_3749 after every
 * load and before every save. The other hooks refuse edits that would remove the partner, or move
 * or replace whatever sits at index 0.
 */
package pl.mc22.mod.mixin;

import java.util.List;

import net.minecraft.class_641;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.menu.PartnerServer;

@Mixin(class_641.class)
public abstract class ServerListMixin {
    @Shadow @Final private List<class_642> field_3749;

    @Inject(method = "loadFile", at = @At("TAIL"))
    private void mod22$partnerOnLoad(CallbackInfo ci) {
        PartnerServer.ensure(field_3749);
    }

    @Inject(method = "saveFile", at = @At("HEAD"))
    private void mod22$partnerOnSave(CallbackInfo ci) {
        PartnerServer.ensure(field_3749);
    }

    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void mod22$keepPartner(class_642 info, CallbackInfo ci) {
        // Removal is cancelled for any entry PartnerServer recognises as the partner, so the call
        // leaves the list as it was.
        if (PartnerServer.isPartner(info)) ci.cancel();
    }

    @Inject(method = "swapEntries", at = @At("HEAD"), cancellable = true)
    private void mod22$noSwapWithPartner(int firstIndex, int secondIndex, CallbackInfo ci) {
        // Cancelling when either index is 0 pins the first entry in place; a swap between 0 and 3
        // does nothing.
        if (firstIndex == 0 || secondIndex == 0) ci.cancel();
    }

    @Inject(method = "set", at = @At("HEAD"), cancellable = true)
    private void mod22$noReplacePartner(int index, class_642 info, CallbackInfo ci) {
        // Index 0 can only be overwritten by an entry PartnerServer accepts as the partner; other
        // indices are unaffected.
        if (index == 0 && !PartnerServer.isPartner(info)) ci.cancel();
    }
}
