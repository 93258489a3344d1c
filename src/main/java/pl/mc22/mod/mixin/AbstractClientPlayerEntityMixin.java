/*
 * Replaces the skin textures returned by getSkinTextures with whatever Cape22.apply builds from
 * the player instance and the original textures.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.cosmetics.Cape22;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {

    @ModifyReturnValue(method = "getSkinTextures", at = @At("RETURN"))
    private class_8685 mod22$cape(class_8685 original) {
        // Cosmetics layer applied on top of the skin textures.
        return Cape22.apply((class_742) (Object) this, original);
    }
}
