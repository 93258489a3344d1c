/*
 * Skips drawing a block entity whenever Optimizer.cullBlockEntity answers true, by cancelling the
 * dispatcher's render call at its head, before vanilla does any work for it.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_2586;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.optimize.Optimizer;

@Mixin(class_824.class)
public abstract class BlockEntityRenderDispatcherMixin {

    // Block-entity culling: far chests, furnaces and the like are not drawn.
    @Inject(method = "render(Lnet/minecraft/block/entity/BlockEntity;FLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;)V",
            at = @At("HEAD"), cancellable = true)
    private void mod22$cull(class_2586 blockEntity, float tickDelta, class_4587 matrices, class_4597 consumers,
                            CallbackInfo ci) {
        // Cancelling at HEAD means none of the vanilla render runs for this call; a false answer
        // leaves vanilla's path untouched.
        if (Optimizer.cullBlockEntity(blockEntity)) ci.cancel();
    }
}
