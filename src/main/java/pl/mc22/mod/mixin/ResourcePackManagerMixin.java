/*
 * Reorders the enabled pack profiles before they become resource packs, only for the client's own
 * pack manager and only when packsOverServer is set. Profiles from source field_25350 are split
 * from the rest and inserted before the first remaining profile from source field_25347. The
 * combined list is mapped to packs and returned, and the original method is skipped.
 */
package pl.mc22.mod.mixin;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_5352;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.mc22.mod.config.ModConfig;

@Mixin(class_3283.class)
public abstract class ResourcePackManagerMixin {

    @Shadow private List<class_3288> field_14225;

    /** Move server-supplied packs in front of the first pack of the anchor source, so the packs after it take priority. */
    @Inject(method = "createResourcePacks", at = @At("HEAD"), cancellable = true)
    private void mod22$packOrder(CallbackInfoReturnable<List<class_3262>> cir) {
        if (!ModConfig.get().packsOverServer) return;
        class_310 mc = class_310.method_1551();
        // Any other manager instance keeps its vanilla order.
        if (mc == null || (Object) this != mc.method_1520()) return;

        List<class_3288> server = new ArrayList<>();
        List<class_3288> rest = new ArrayList<>();
        // Both lists keep their relative order: [A, S1, B, S2] splits into server [S1, S2] and
        // rest [A, B].
        for (class_3288 p : this.field_14225) {
            if (p.method_29483() == class_5352.field_25350) server.add(p);
            else rest.add(p);
        }
        // With no field_25350 profiles, nothing moves and the original method runs.
        if (server.isEmpty()) return;

        int at = -1;
        for (int i = 0; i < rest.size(); i++) {
            if (rest.get(i).method_29483() == class_5352.field_25347) { at = i; break; }
        }
        if (at < 0) return; // no anchor pack: keep the original order
        // Continuing the example, if B is the first anchor-source profile (at=1), rest becomes [A,
        // S1, S2, B].
        rest.addAll(at, server);
        // Each profile is turned into a pack via method_14458, and the list is returned immutable
        // in place of the original result.
        cir.setReturnValue(rest.stream().map(class_3288::method_14458)
                .collect(ImmutableList.toImmutableList()));
    }
}
