/*
 * Rewrites the synced options only when modUsersBroadcast is on. It sets bit 0x80 in the
 * model-parts int and makes bit 0x01 follow cape22.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_315;
import net.minecraft.class_8791;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_315.class)
public abstract class GameOptionsMixin {

    @ModifyReturnValue(method = "getSyncedOptions", at = @At("RETURN"))
    private class_8791 mod22$markModUser(class_8791 o) {
        ModConfig c = ModConfig.get();
        if (!c.modUsersBroadcast) return o;
        // Example: parts 0x7E becomes 0xFE here, then 0xFF with cape22 on, or stays 0xFE with it
        // off.
        int parts = o.comp_1955() | 0x80;                 // mark the mod
        parts = c.cape22 ? parts | 0x01 : parts & ~0x01;  // mirror the cape bit
        // The record is rebuilt because its components are fixed; all other components are copied
        // in their order.
        return new class_8791(o.comp_1951(), o.comp_1952(), o.comp_1953(), o.comp_1954(),
                parts, o.comp_1956(), o.comp_1957(), o.comp_1958(), o.comp_2906());
    }
}
