/*
 * A head hook and a tail hook bracket renderFireOverlay with a push and a pop on the matrix stack,
 * and a wrap on the vertex colour call swaps in the configured alpha for each vertex.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.config.ModConfig;

/**
 * First-person fire overlay: "Niski ogień" lowers it by lowFireHeight, "Krycie ognia" sets its alpha.
 */
@Mixin(class_4603.class)
public abstract class InGameOverlayRendererMixin {

    @Inject(method = "renderFireOverlay", at = @At("HEAD"))
    private static void mod22$lowFire(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        ModConfig c = ModConfig.get();
        // The push happens only with lowFire on; the tail hook checks the same option to decide
        // whether to pop.
        if (!c.lowFire) return;
        matrices.method_22903();
        // Negative y moves the overlay down; e.g. lowFireHeight 0.3 lowers it by 0.3 units.
        matrices.method_46416(0.0F, -c.lowFireHeight, 0.0F);
    }

    @Inject(method = "renderFireOverlay", at = @At("TAIL"))
    private static void mod22$lowFireEnd(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        // Pops only in the case where the head hook pushed, reading the same option.
        if (ModConfig.get().lowFire) matrices.method_22909();
    }

    @WrapOperation(method = "renderFireOverlay", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/render/VertexConsumer;color(FFFF)Lnet/minecraft/client/render/VertexConsumer;"))
    private static class_4588 mod22$fireOpacity(class_4588 vertex, float red, float green, float blue, float alpha,
                                                Operation<class_4588> original) {
        // Red, green and blue pass through; the incoming alpha is dropped and fireOpacity is used
        // for every vertex, whether lowFire is on or off.
        return original.call(vertex, red, green, blue, ModConfig.get().fireOpacity);
    }
}
