/*
 * After the stock shield model renders, this draws the part from field_55441.method_23774 a second
 * time. That second pass uses a plain white texture tinted with ShieldStatus.overlayColor, which
 * lays the colour over the plate. Renders in the field_4317 mode and a colour of 0 skip the
 * overlay.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_10509;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_600;
import net.minecraft.class_811;
import net.minecraft.class_9323;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.feature.ShieldStatus;

/** Draws a coloured overlay over the shield plate, except for the GUI icon. */
@Mixin(class_10509.class)
public abstract class ShieldModelRendererMixin {
    /**
     * With a white texture, the argb tint is the only colour the overlay contributes.
     */
    @Unique private static final class_2960 WHITE = class_2960.method_60656("textures/misc/white.png");
    @Shadow @Final private class_600 field_55441;

    @Inject(method = "render(Lnet/minecraft/component/ComponentMap;Lnet/minecraft/item/ModelTransformationMode;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;IIZ)V",
            at = @At("TAIL"))
    private void mod22$shieldOverlay(class_9323 components, class_811 renderMode, class_4587 matrices,
                                     class_4597 vertexConsumers, int light, int overlay, boolean glint, CallbackInfo ci) {
        if (renderMode == class_811.field_4317) return; // GUI icon keeps the stock shield art
        int argb = ShieldStatus.overlayColor();
        // 0 means no overlay; checking it first avoids pushing the matrix stack and fetching a
        // buffer for nothing.
        if (argb == 0) return;
        matrices.method_22903();
        // The Y and Z flip is kept between the push and the pop, so rendering after this hook sees
        // the matrix stack unchanged.
        matrices.method_22905(1f, -1f, -1f);
        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23580(WHITE));
        field_55441.method_23774().method_22699(matrices, vc, light, overlay, argb);
        matrices.method_22909();
    }
}
