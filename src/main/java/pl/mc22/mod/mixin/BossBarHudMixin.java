/*
 * Brackets each boss-bar render call with a begin and end step. At HEAD, VanillaHud.bossBegin gets
 * the draw context and the number of bars in field_2060, and reports whether it changed anything.
 * At RETURN, the closing matrix call runs only when it did.
 */
package pl.mc22.mod.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.hud.VanillaHud;

@Mixin(class_337.class)
public abstract class BossBarHudMixin {

    @Shadow @Final Map<UUID, class_345> field_2060;

    /**
     * Set at the start of each render and cleared at its end, so only one render may be in
     * progress per instance at a time.
     */
    @Unique private boolean mod22$moved;

    @Inject(method = "render", at = @At("HEAD"))
    private void mod22$begin(class_332 ctx, CallbackInfo ci) {
        mod22$moved = VanillaHud.bossBegin(ctx, this.field_2060.size());
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void mod22$end(class_332 ctx, CallbackInfo ci) {
        if (mod22$moved) ctx.method_51448().method_22909();
        // Clearing the flag keeps a later render from popping a matrix state that was never
        // pushed.
        mod22$moved = false;
    }
}
