/*
 * Two hooks share a pearl flag stored on the flying-item render state through the
 * PearlFx.PearlState interface: the update hook writes it for each entity and the render hook
 * reads it later. The flag is written on every update, true or false, so it always matches the
 * entity last updated into that state.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_10072;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_3856;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_953;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.feature.PearlFx;

/**
 * The pearl's own look: the render state is marked for pearls, the item may be swapped, and a
 * marked state is drawn by the pearl feature instead of vanilla.
 */
@Mixin(class_953.class)
public abstract class FlyingItemEntityRendererMixin {

    /**
     * Wraps the getStack call so the flag is set at the same point where the stack is read.
     */
    @WrapOperation(method = "updateRenderState(Lnet/minecraft/entity/Entity;Lnet/minecraft/client/render/entity/state/FlyingItemEntityRenderState;F)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/FlyingItemEntity;getStack()Lnet/minecraft/item/ItemStack;"))
    private class_1799 mod22$pearlStack(class_3856 item, Operation<class_1799> original,
                                        @Local(argsOnly = true) class_1297 entity,
                                        @Local(argsOnly = true) class_10072 state) {
        // Asked once per update; the one answer both marks the state and decides whether a swap is
        // tried.
        boolean pearl = PearlFx.affects(entity);
        ((PearlFx.PearlState) state).mod22$setPearl(pearl);
        // A null swap keeps the entity's own item.
        class_1799 swap = pearl ? PearlFx.swapStack() : null;
        // Example: a pearl with swapStack returning an item draws that item; a pearl with a null
        // swap, or any non-pearl entity, gets original.call, the entity's own stack.
        return swap != null ? swap : original.call(item);
    }

    /**
     * Relies on the flag set by mod22$pearlStack during the preceding state update.
     */
    @Inject(method = "render(Lnet/minecraft/client/render/entity/state/FlyingItemEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), cancellable = true)
    private void mod22$pearlRender(class_10072 state, class_4587 matrices, class_4597 consumers, int light,
                                   CallbackInfo ci) {
        // Marked states go to PearlFx.render with the same matrices, consumers and light;
        // cancelling afterwards stops vanilla from drawing the item a second time.
        if (((PearlFx.PearlState) state).mod22$isPearl()) {
            PearlFx.render(state, matrices, consumers, light);
            ci.cancel();
        }
    }
}
