package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_310;
import net.minecraft.class_7172;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.feature.Fullbright;

/**
 * The lightmap takes its gamma from Fullbright.
 */
@Mixin(class_765.class)
public abstract class LightmapTextureManagerMixin {

    @WrapOperation(method = "update", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/option/SimpleOption;getValue()Ljava/lang/Object;"))
    private Object mod22$gamma(class_7172<?> option, Operation<Object> original) {
        // The original call always runs first, so every other option keeps its vanilla value.
        Object value = original.call(option);
        // The lightmap reads other options through the same call; only the gamma one is replaced.
        if (option != class_310.method_1551().field_1690.method_42473()) return value;
        // The cast holds only while the gamma option's value is a Double.
        return Fullbright.gamma((Double) value);
    }
}
