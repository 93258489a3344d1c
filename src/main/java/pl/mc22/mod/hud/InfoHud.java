/*
 * Builds a pill-shaped info bar from the metrics enabled in ModConfig. Each column is an icon, a
 * value and an optional unit. items() recomputes the list on every call, and both baseWidth and
 * draw walk it with the same steps: 11 px per icon, 3 px before a unit, and a 9 + 1 + 9 px
 * separator before every column except the first. The optional title counts as a column, and the
 * height is fixed at H.
 */
package pl.mc22.mod.hud;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Icons;
import pl.mc22.mod.gui.Theme;

/**
 * Pasek informacji: pigułkowe tło z kolumnami
 * {@code ikona · wartość · jednostka} – FPS, MS (ping), TPS, CPS, współrzędne,
 * zegar, pamięć. Każdą kolumnę można ukryć w ustawieniach.
 */
public final class InfoHud extends HudElement {

    public static final InfoHud INSTANCE = new InfoHud();
    private InfoHud() {}

    private static final int PAD = 6;
    private static final int SPACING = 9;     // odstęp między elementami
    private static final int H = 17;          // stała wysokość paska

    /**
     * An empty unit skips both the unit text and the 3 px gap before it.
     */
    private record Item(String[] icon, String value, String unit) {}

    @Override public String name() { return "Pasek informacji"; }
    @Override public boolean enabled() { return ModConfig.get().infoHud; }
    @Override public float x() { return ModConfig.get().infoX; }
    @Override public float y() { return ModConfig.get().infoY; }
    @Override public float scale() { return ModConfig.get().infoScale; }
    @Override public void setPosition(float x, float y) { ModConfig.get().infoX = x; ModConfig.get().infoY = y; }
    @Override public void setScale(float s) { ModConfig.get().infoScale = s; }

    private List<Item> items() {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        List<Item> list = new ArrayList<>();
        if (c.infoFps) list.add(new Item(Icons.FPS, String.valueOf(mc.method_47599()), "FPS"));
        if (c.infoPing) list.add(new Item(Icons.PING, String.valueOf(ping(mc)), "MS"));
        // Locale.ROOT keeps a dot as the decimal separator, so 19.96 is shown as "20.0".
        if (c.infoTps) list.add(new Item(Icons.TPS, String.format(Locale.ROOT, "%.1f", Stats.tps()), "TPS"));
        if (c.infoCps) list.add(new Item(Icons.CPS, String.valueOf(Stats.cps()), "CPS"));
        // Coordinates appear only when a player exists; they are joined by spaces and have no
        // unit.
        if (c.infoCoords && mc.field_1724 != null) {
            list.add(new Item(Icons.PIN, mc.field_1724.method_31477() + " " + mc.field_1724.method_31478() + " "
                    + mc.field_1724.method_31479(), ""));
        }
        if (c.infoClock) {
            LocalTime t = LocalTime.now();
            list.add(new Item(Icons.CLOCK, String.format(Locale.ROOT, "%02d:%02d", t.getHour(), t.getMinute()), ""));
        }
        if (c.infoMemory) {
            Runtime rt = Runtime.getRuntime();
            // Memory in use as a whole percent of the maximum heap. 1.5 GiB used of 4 GiB gives
            // 37, because integer division drops the .5.
            long used = (rt.totalMemory() - rt.freeMemory()) * 100 / rt.maxMemory();
            list.add(new Item(Icons.RAM, used + "%", "RAM"));
        }
        return list;
    }

    private static int ping(class_310 mc) {
        // Returns 0 when there is no player or connection, or when the player's own list entry is
        // missing.
        if (mc.field_1724 == null || mc.method_1562() == null) return 0;
        class_640 e = mc.method_1562().method_2871(mc.field_1724.method_5667());
        return e == null ? 0 : e.method_2959();
    }

    private int itemWidth(class_327 tr, Item it) {
        // 11 px for the icon and gap, then the value, then 3 px and the unit when present; this
        // mirrors the x advances in draw.
        int w = 11 + tr.method_1727(it.value);
        if (!it.unit.isEmpty()) w += 3 + tr.method_1727(it.unit);
        return w;
    }

    @Override
    public int baseWidth(boolean sample) {
        class_327 tr = class_310.method_1551().field_1772;
        int w = PAD * 2;
        List<Item> items = items();
        boolean first = true;
        if (ModConfig.get().infoTitle) {
            // The title counts as the first column, so the first item gets a separator before it.
            w += 11 + tr.method_1727("22MC");     // logo + nazwa klienta
            first = false;
        }
        for (Item it : items) {
            if (!first) w += SPACING + 1 + SPACING;   // separator pionowy
            w += itemWidth(tr, it);
            first = false;
        }
        // At least 30 px wide, so the pill stays visible with every column turned off.
        return Math.max(w, 30);
    }

    @Override
    public int baseHeight(boolean sample) {
        return H;
    }

    @Override
    protected void draw(class_332 ctx, boolean sample) {
        class_327 tr = class_310.method_1551().field_1772;
        int w = baseWidth(sample);
        Theme.pill(ctx, 0, 0, w, H, 0xB8121212);
        Theme.outlinePill(ctx, 0, 0, w, H, 0x30FFFFFF);

        int x = PAD;
        int ty = 5;
        boolean first = true;
        // logo + nazwa klienta (opcjonalnie)
        if (ModConfig.get().infoTitle) {
            Icons.draw(ctx, Icons.LOGO, x, 5, 0xFF55FF55);
            x += 11;
            ctx.method_51433(tr, "22MC", x, ty, 0xFFFFFFFF, true);
            x += tr.method_1727("22MC");
            first = false;
        }
        for (Item it : items()) {
            if (!first) {
                x += SPACING;
                // A 1 px line running from y 4 to H − 4, centred in the 19 px gap with 9 px on
                // each side.
                ctx.method_25294(x, 4, x + 1, H - 4, 0x40FFFFFF);   // delikatny separator
                x += SPACING + 1;
            }
            first = false;
            Icons.draw(ctx, it.icon, x, 5, 0xFF9A9A9A);
            x += 11;
            ctx.method_51433(tr, it.value, x, ty, 0xFFFFFFFF, true);
            x += tr.method_1727(it.value);
            if (!it.unit.isEmpty()) {
                x += 3;
                ctx.method_51433(tr, it.unit, x, ty, 0xFFAAAAAA, true);
                x += tr.method_1727(it.unit);
            }
        }
    }
}
