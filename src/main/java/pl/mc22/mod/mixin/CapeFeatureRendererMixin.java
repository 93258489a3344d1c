/*
 * Wraps the model render call inside the cape feature renderer so that, on each call, either
 * CapeCloth draws the cape or the wrapped vanilla call runs. The player render state is taken from
 * the enclosing method's own arguments so CapeCloth can read it.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_572;
import net.minecraft.class_972;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.CapeCloth;

/**
 * "Falująca peleryna": the cape is drawn as soft cloth instead of the stiff model.
 */
@Mixin(class_972.class)
public abstract class CapeFeatureRendererMixin {

    @WrapOperation(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/render/entity/state/PlayerEntityRenderState;FF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/render/entity/model/BipedEntityModel;render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;II)V"))
    private void mod22$capeCloth(class_572<?> model, class_4587 matrices, class_4588 vertices, int light, int overlay,
                                 Operation<Void> original, @Local(argsOnly = true) class_10055 state) {
        // The option is read through ModConfig.get() on every call, not cached here.
        if (ModConfig.get().capeWave) {
            // CapeCloth gets the same model, matrices, vertex consumer, light and overlay that
            // vanilla would have used, plus the render state; the original call is skipped, so
            // only one cape is drawn.
            CapeCloth.render(model, state, matrices, vertices, light, overlay);
        } else {
            // With capeWave off, the vanilla call runs with its arguments unchanged.
            original.call(model, matrices, vertices, light, overlay);
        }
    }
}
