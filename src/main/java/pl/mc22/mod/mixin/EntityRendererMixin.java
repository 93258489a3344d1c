/*
 * Wraps the text draw inside renderLabelIfPresent so that nametag look follows ModConfig. It may
 * force a text shadow and scale the alpha of the label background, then forwards every other
 * argument unchanged to the original draw, whose result it returns.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4597;
import net.minecraft.class_897;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_897.class)
public abstract class EntityRendererMixin {

    @WrapOperation(method = "renderLabelIfPresent",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/font/TextRenderer;draw(Lnet/minecraft/text/Text;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/client/font/TextRenderer$TextLayerType;II)I"))
    private int mod22$nametagShadow(class_327 tr, class_2561 text, float x, float y, int color, boolean shadow,
                                    Matrix4f matrix, class_4597 consumers, class_327.class_6415 layer, int background, int light,
                                    Operation<Integer> original) {
        ModConfig c = ModConfig.get();
        // Shadow is only ever added, never removed, and the forced shadow applies only when the
        // layer is field_33993.
        boolean withShadow = shadow || (c.nametagShadow && layer == class_327.class_6415.field_33993);
        if ((c.nametagShadow || c.ownNametag) && background != 0) {
            // Alpha is the top byte of the ARGB int, and the unsigned shift keeps it in 0..255.
            // For example, 0x40000000 at opacity 0.5 gives round(64*0.5)=32, so the colour becomes
            // 0x20000000.
            int a = Math.round((background >>> 24) * c.nametagBgOpacity);
            background = (a << 24) | (background & 0x00FFFFFF);
        }
        return original.call(tr, text, x, y, color, withShadow, matrix, consumers, layer, background, light);
    }
}
