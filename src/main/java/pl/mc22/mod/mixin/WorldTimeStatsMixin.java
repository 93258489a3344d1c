package pl.mc22.mod.mixin;

import net.minecraft.class_2761;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.hud.Stats;

/**
 * Feeds each world-time update from the server to the info bar's TPS estimate. At TAIL, so it runs
 * once, on the client thread, after the handler has moved itself there.
 */
@Mixin(class_634.class)
public abstract class WorldTimeStatsMixin {

    @Inject(method = "onWorldTimeUpdate", at = @At("TAIL"))
    private void mod22$worldTime(class_2761 packet, CallbackInfo ci) {
        // Passes the packet's comp_3220 value unchanged, once per packet; Stats does any
        // conversion.
        Stats.onWorldTime(packet.comp_3220());
    }
}
