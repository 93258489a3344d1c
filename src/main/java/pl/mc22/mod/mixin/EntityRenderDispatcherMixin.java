/*
 * Makes the entity dispatcher's shouldRender return false for entities that Optimizer.cullEntity
 * rejects, before vanilla's own frustum check runs.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.optimize.Optimizer;

@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    // Entity culling: far entities are not drawn (x, y, z are the camera position).
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void mod22$cull(class_1297 entity, class_4604 frustum, double x, double y, double z,
                            CallbackInfoReturnable<Boolean> cir) {
        // Only a true answer forces false; otherwise vanilla's check runs as usual, so this hook
        // can hide an entity but never makes one visible.
        if (Optimizer.cullEntity(entity, x, y, z)) cir.setReturnValue(false);
    }
}
