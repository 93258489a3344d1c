/*
 * Changes three things on the multiplayer server list screen. It skips the centred title draw
 * while ServerSearch is active for this screen. Connecting while a world is loaded first leaves
 * that world, then starts the connection itself. After button states are updated, the two shadowed
 * buttons are disabled when the selected entry is a partner server.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_424;
import net.minecraft.class_4267;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.menu.PartnerServer;
import pl.mc22.mod.menu.ServerSearch;

@Mixin(class_500.class)
public abstract class MultiplayerScreenMixin extends class_437 {

    /**
     * Exists only so the class compiles against the superclass constructor; it is never merged
     * into the target.
     */
    protected MultiplayerScreenMixin(class_2561 title) {
        super(title);
    }

    @Shadow private class_4185 field_3041;
    @Shadow private class_4185 field_3047;
    @Shadow protected class_4267 field_3043;

    // Hide the screen title while the server search is active.
    @WrapWithCondition(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/DrawContext;drawCenteredTextWithShadow(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/Text;III)V"))
    private boolean mod22$hideTitle(class_332 ctx, class_327 tr, class_2561 text, int x, int y, int color) {
        // Returning false skips the draw call, and the draw's arguments are not inspected.
        return !ServerSearch.active(this);
    }

    // When connecting from inside a world, leave the world first and then join the server directly.
    @Inject(method = "connect(Lnet/minecraft/client/network/ServerInfo;)V", at = @At("HEAD"), cancellable = true)
    private void mod22$connectFromGame(class_642 info, CallbackInfo ci) {
        class_310 mc = this.field_22787;
        if (mc == null || mc.field_1687 == null) return; // not in a world: native path handles it
        // Captured before the world is closed, so the choice of leaving screen reflects the state
        // on entry.
        boolean singleplayer = mc.method_1542();
        mc.field_1687.method_8525();
        // Singleplayer shows a saving-level message screen while leaving; otherwise method_18099
        // runs with no message.
        if (singleplayer) mc.method_56134(new class_424(class_2561.method_43471("menu.savingLevel")));
        else mc.method_18099();
        // The connect screen's parent is a new multiplayer screen built over a new class_442
        // screen, not this instance. The address is parsed from info.field_3761.
        class_412.method_36877(new class_500(new class_442()), mc,
                class_639.method_2950(info.field_3761), info, false, null);
        // Cancelling stops the original connect body from starting a second connection.
        ci.cancel();
    }

    // Partner server entries keep these buttons disabled.
    @Inject(method = "updateButtonActivationStates", at = @At("TAIL"))
    private void mod22$lockPartner(CallbackInfo ci) {
        // With no list, or a selection that is not a server entry, the vanilla button states stay.
        if (this.field_3043 == null) return;
        if (!(this.field_3043.method_25334() instanceof class_4267.class_4270 entry)) return;
        if (PartnerServer.isPartner(entry.method_20133())) {
            // Null checks cover buttons that were not created; field_22763 false disables the
            // button.
            if (this.field_3041 != null) this.field_3041.field_22763 = false;
            if (this.field_3047 != null) this.field_3047.field_22763 = false;
        }
    }
}
