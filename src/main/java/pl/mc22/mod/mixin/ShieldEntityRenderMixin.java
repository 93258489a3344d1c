package pl.mc22.mod.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.feature.ShieldStatus;

/**
 * Tells the shield overlay whose shield is drawn: the entity being rendered, when it can hold one.
 */
@Mixin(class_898.class)
public abstract class ShieldEntityRenderMixin {

    /**
     * Set before every entity render, so an id left over from the previous entity never tints this
     * one. -1 stands for no holder.
     */
    @Inject(method = "render(Lnet/minecraft/entity/Entity;DDDFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"))
    private void mod22$shieldHolder(class_1297 entity, double x, double y, double z, float tickDelta,
                                    class_4587 matrices, class_4597 consumers, int light, CallbackInfo ci) {
        // Dropped or framed shields have no holder, so they get no overlay.
        ShieldStatus.current = entity instanceof class_1309 ? entity.method_5628() : -1;
    }
}
