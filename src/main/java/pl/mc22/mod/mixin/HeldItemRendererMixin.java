/*
 * Wraps the renderItem call inside first-person item rendering, so the configured offset and scale
 * apply only to that one call and nothing else renderFirstPersonItem draws.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.config.ModConfig;

/**
 * "Przedmiot w ręce": size and position of the item held in first person.
 */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    @WrapOperation(method = "renderFirstPersonItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/render/item/HeldItemRenderer;renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/item/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V"))
    private void mod22$miniItems(class_759 renderer, class_1309 entity, class_1799 stack, class_811 mode,
                                 boolean leftHanded, class_4587 matrices, class_4597 consumers, int light,
                                 Operation<Void> original) {
        ModConfig c = ModConfig.get();
        // With miniItems off the call passes through unchanged and the matrix stack is not
        // touched.
        if (!c.miniItems) {
            original.call(renderer, entity, stack, mode, leftHanded, matrices, consumers, light);
            return;
        }
        // The push here and the pop after the call keep the stack balanced, so the offset and
        // scale do not leak into anything drawn after the item.
        matrices.method_22903();
        // "Bok" is outward/inward, so it is mirrored for the left hand.
        matrices.method_46416(leftHanded ? -c.handX : c.handX, c.handY, c.handZ);
        // Scaling after the translation means the offset is in unscaled units and the item shrinks
        // or grows around the shifted point; e.g. handScale 0.5 halves the item on all three axes.
        matrices.method_22905(c.handScale, c.handScale, c.handScale);
        original.call(renderer, entity, stack, mode, leftHanded, matrices, consumers, light);
        matrices.method_22909();
    }
}
