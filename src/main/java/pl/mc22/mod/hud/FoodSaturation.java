package pl.mc22.mod.hud;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import pl.mc22.mod.config.ModConfig;

/**
 * Wskaźnik nasycenia rysowany ikonami na pasku głodu.
 */
public final class FoodSaturation {

    private static final class_2960 FULL = class_2960.method_60656("hud/food_full");
    private static final class_2960 HALF = class_2960.method_60656("hud/food_half");

    private FoodSaturation() {}

    public static void render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        class_1657 p = mc.field_1724;
        // Skipped when the HUD is hidden, or when the interaction manager is missing or reports no
        // status bars.
        if (!ModConfig.get().foodSaturation || p == null || mc.field_1690.field_1842
                || mc.field_1761 == null || !mc.field_1761.method_2908()) return;
        // Na wierzchowcu jego zdrowie zastępuje pasek głodu – nie rysuj wtedy.
        if (p.method_5854() instanceof class_1309 mount
                && mount.method_5805() && mount.method_6063() > 0f) return;

        class_1702 hm = p.method_7344();
        // Saturation is shown only up to the current food level, because saturation can never
        // exceed it.
        float sat = Math.min(hm.method_7589(), hm.method_7586());          // 0..20
        if (sat <= 0f) return;                                             // nie rysuj pustego paska

        int right = ctx.method_51421() / 2 + 91;                            // prawy brzeg paska głodu
        int top = ctx.method_51443() - 39;                                  // wysokość wierszy serc/głodu
        // Migaj przy krytycznie niskim.
        float pulse = sat < 3f ? 0.7f + 0.3f * (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 220.0)) : 1f;
        int a = Math.round(235 * pulse);
        int color = (a << 24) | 0xFFD54A;                                   // ciepła żółta
        for (int i = 0; i < 10; i++) {
            // Each icon covers 2 points, filled from the right edge leftward; example: 5.0 gives
            // two full icons and one half icon.
            float left = sat - i * 2f;
            if (left <= 0f) break;
            // 8 px step per icon and 9 px width, starting 9 px in from the right edge of the food
            // bar.
            int x = right - i * 8 - 9;
            // pełna ikona, gdy zostały ≥ 2 punkty, inaczej połówkowa
            class_2960 sprite = left >= 2f ? FULL : HALF;
            ctx.method_52707(class_1921::method_62277, sprite, x, top, 9, 9, color);
        }
    }
}
