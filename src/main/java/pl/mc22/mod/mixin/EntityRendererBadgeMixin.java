package pl.mc22.mod.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.ModUsers;

/**
 * Adds the 22MOD badge to the nametags of known mod users.
 */
@Mixin(class_897.class)
public abstract class EntityRendererBadgeMixin {

    /**
     * At RETURN, so the badge wraps whatever name has already been produced. The config is read on
     * every call.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void mod22$nametagBadge(class_1297 entity, CallbackInfoReturnable<class_2561> cir) {
        ModConfig c = ModConfig.get();
        // Both the mod users feature and its nametag option must be enabled.
        if (!c.modUsers || !c.modUsersNametag) return;
        // Entities ModUsers does not know keep their name unchanged.
        if (ModUsers.has(entity.method_5667())) {
            cir.setReturnValue(ModUsers.decorate(cir.getReturnValue()));
        }
    }
}
