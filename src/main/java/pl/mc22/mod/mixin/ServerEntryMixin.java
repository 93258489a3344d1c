/*
 * Wraps the first drawTextWithShadow call in the server entry's render method, so a flag can be
 * drawn before the server name and a star after it. Each of the two has its own hover text.
 * ServerGeo looks up geo data by field_19120.field_3761, and PartnerServer decides whether the
 * star is drawn. Both hover texts are handed to field_19118 through method_47415.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_124;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4267;
import net.minecraft.class_500;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

import pl.mc22.mod.menu.PartnerServer;
import pl.mc22.mod.menu.ServerGeo;

@Mixin(class_4267.class_4270.class)
public abstract class ServerEntryMixin {
    @Shadow @Final private class_642 field_19120;
    @Shadow @Final private class_500 field_19118;

    /** Draws a country flag before the server name when geo data is known,
     *  and a star after the name of the partner server. */
    @WrapOperation(method = "render", at = @At(value = "INVOKE", ordinal = 0,
            target = "Lnet/minecraft/client/gui/DrawContext;drawTextWithShadow(Lnet/minecraft/client/font/TextRenderer;Ljava/lang/String;III)I"))
    private int mod22$flagAndStar(class_332 ctx, class_327 tr, String name, int x, int y, int color,
                                  Operation<Integer> original, @Local(argsOnly = true, ordinal = 5) int mouseX,
                                  @Local(argsOnly = true, ordinal = 6) int mouseY) {
        // nx is where the name will be drawn. It only moves right when a flag texture was found,
        // so entries without geo data or without a flag keep the stock layout.
        int nx = x;
        var geo = ServerGeo.get(field_19120.field_3761);
        if (geo != null) {
            class_2960 flag = ServerGeo.flag(geo.cc());
            if (flag != null) {
                ctx.method_25302(class_1921::method_62277, flag, x, y, 0f, 0f, 12, 9, 32, 24, 32, 24);
                // The hover test covers the same 12 by 9 box the flag was drawn into at x, y.
                if (mouseX >= x && mouseX < x + 12 && mouseY >= y && mouseY < y + 9) {
                    class_2561 tip = class_2561.method_43470(ServerGeo.countryName(geo.cc())).method_27692(class_124.field_1068);
                    // The provider line is appended on a new line with its own formatting, and
                    // only when the provider string is non-empty.
                    if (!geo.provider().isEmpty()) {
                        tip = tip.method_27661().method_10852(class_2561.method_43470("\n" + geo.provider()).method_27692(class_124.field_1080));
                    }
                    field_19118.method_47415(tip);
                }
                // This is 12 pixels of flag plus a 3 pixel gap: with x = 100 the flag covers 100
                // to 111 and the name starts at 115.
                nx = x + 15;
            }
        }
        // end is the stock return value and is returned unchanged, so the star drawn afterwards
        // does not extend it.
        int end = original.call(ctx, tr, name, nx, y, color);
        if (PartnerServer.isPartner(field_19120)) {
            // The star sits 4 pixels past the name: with nx = 115 and a 50 pixel wide name, sx =
            // 169 and the hover box spans x 168 to 177.
            int sx = nx + tr.method_1727(name) + 4;
            ctx.method_27535(tr, class_2561.method_43470("★"), sx, y, 0xFFFFC94A);
            if (mouseX >= sx - 1 && mouseX < sx + 9 && mouseY >= y - 1 && mouseY < y + 9) {
                field_19118.method_47415(class_2561.method_43470("PARTNERS SERVER").method_27695(class_124.field_1065, class_124.field_1067));
            }
        }
        return end;
    }
}
