/*
 * Before the first-person item renderer draws a held item, stores the holding entity's id in
 * ShieldStatus.current. The entity-render hook writes the same static field, so the shield overlay
 * tints by whoever holds the item being drawn.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.feature.ShieldStatus;

/**
 * Tells the shield overlay whose shield is drawn in first person.
 */
@Mixin(class_759.class)
public abstract class ShieldHandRenderMixin {

    @Inject(method = "renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/item/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"))
    private void mod22$shieldHolder(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded,
                                    class_4587 matrices, class_4597 consumers, int light, CallbackInfo ci) {
        // Set at HEAD for every item, not only shields; the parameter is already a living entity,
        // so unlike the world hook there is no -1 case here, and the id stays until the next
        // write.
        ShieldStatus.current = entity.method_5628();
    }
}
