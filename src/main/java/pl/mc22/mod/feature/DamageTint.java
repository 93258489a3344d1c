package pl.mc22.mod.feature;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.mixin.OverlayTextureAccessor;

/** Kolor widoku trafienia (vanilla: czerwony, ~70% krycia). */
public final class DamageTint {
    /** Vanilla: czerwony 0xB2FF0000. */
    private static final int VANILLA = 0xB2FF0000;
    private static int applied = 0;

    private DamageTint() {
    }

    /** Bieżący kolor/krycie trafienia jako ARGB (vanilla gdy wyłączone). */
    public static int currentColor() {
        ModConfig c = ModConfig.get();
        if (!c.damageTint) {
            return VANILLA;
        }
        // Alpha is at least 1, so a full 0 opacity still gives a non-zero colour.
        int a = Math.max(1, Math.min(255, Math.round(c.damageTintOpacity * 255f)));
        return (a << 24) | (c.damageTintColor & 0xFFFFFF);
    }

    /** Podmienia kolor w teksturze overlay, gdy się zmienił. */
    public static void tick(class_310 mc) {
        int color = currentColor();
        // The texture is rewritten only when the colour changes; applied starts at 0 so the first
        // tick always uploads.
        if (color == applied || mc.field_1773 == null) {
            return;
        }
        class_1043 tex =
                ((OverlayTextureAccessor) mc.field_1773.method_22975())
                        .mod22$getTexture();
        class_1011 img = tex.method_4525();
        if (img == null) {
            return;
        }
        // 16x8 pikseli - krycie trzyma alfa, kolor bierzemy jako RGB
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                img.method_61941(x, y, color);
            }
        }
        // The upload must follow the pixel writes, or the GPU copy keeps the old colour.
        tex.method_4524();
        // Recorded only after a successful upload, so a missing image is retried next tick.
        applied = color;
    }
}
