package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1297;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.feature.TotemSound;

/**
 * Plays the custom totem sound when an entity's totem pops (entity status 35) and may mute the
 * vanilla one.
 */
@Mixin(class_634.class)
public abstract class TotemStatusMixin {

    // The only world sound in onEntityStatus is the totem's, played for status 35.
    @WrapWithCondition(method = "onEntityStatus", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/world/ClientWorld;playSound(DDDLnet/minecraft/sound/SoundEvent;Lnet/minecraft/sound/SoundCategory;FFZ)V"))
    private boolean mod22$totemPop(class_638 world, double x, double y, double z, class_3414 sound,
                                   class_3419 category, float volume, float pitch, boolean useDistance,
                                   @Local class_1297 entity) {
        // Runs before the mute check, so the custom sound plays whether or not the vanilla one is
        // muted.
        TotemSound.onTotemPop(entity);
        // Returning false skips only this playSound call; the rest of the status handling still
        // runs.
        return !TotemSound.muteVanilla(entity);
    }
}
