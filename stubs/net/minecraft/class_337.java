/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** BossBarHud: the active bars, drawn top-centre one under another. */
public class class_337 {
    private final class_310 field_2058;
    final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    public class_337(class_310 client) { this.field_2058 = client; }

    /** Stand-in access to the bars (Minecraft fills it from boss bar packets). */
    public Map<UUID, class_345> bars() { return field_2060; }

    public void method_1796(class_332 context) {
        if (field_2060.isEmpty()) return;
        int w = context.method_51421(), y = 12;
        class_327 tr = field_2058 != null ? field_2058.field_1772 : null;
        for (class_345 bar : field_2060.values()) {
            int x = w / 2 - 91;
            // Only the white background is drawn; Minecraft also draws the bar's color and
            // progress.
            context.method_52706(null, class_2960.method_60656("boss_bar/white_background"), x, y, 182, 5);
            context.method_27534(tr, bar.method_5414(), w / 2, y - 9, 0xFFFFFF);
            y += 19;
            if (y >= context.method_51443() / 3) break;
        }
    }

    public void method_1801() { field_2060.clear(); }
}
