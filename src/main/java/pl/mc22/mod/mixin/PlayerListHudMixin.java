/*
 * Decorates a tab-list player name through ModUsers.decorate when modUsers and modUsersTab are
 * both enabled and ModUsers has the entry's id; otherwise, the vanilla name is returned.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.ModUsers;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void mod22$tabDot(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        ModConfig c = ModConfig.get();
        if (!c.modUsers || !c.modUsersTab) return;
        // The lookup uses the id from method_2966, so it follows that id rather than the displayed
        // name.
        if (ModUsers.has(entry.method_2966().getId())) {
            cir.setReturnValue(ModUsers.decorate(cir.getReturnValue()));
        }
    }
}
