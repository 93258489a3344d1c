/*
 * Shared ARGB colour constants, frame-time animation helpers and pixel-shape drawing for the GUI.
 * frame() must run once per frame before painting, because approach reads the dt it stores. Text
 * helpers pick a font variant that matches the current GUI scale, and the shape methods build
 * stepped corners from plain rectangle fills.
 */
package pl.mc22.mod.gui;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import pl.mc22.mod.config.ModConfig;

/** Wspólne kolory, animacje i rysowanie kształtów GUI. */
public final class Theme {
    // Panele i linie
    public static final int OVERLAY_TOP = 0xA0101010;
    public static final int OVERLAY_BOTTOM = 0xC8101010;
    public static final int PANEL = 0xF52B2B2B;
    public static final int PANEL_BORDER = 0xFF464646;
    public static final int HEADER = 0xFF232323;
    public static final int ROW = 0xFF353535;
    public static final int ROW_HOVER = 0xFF424242;
    public static final int CONTROL = 0xFF4E4E4E;
    public static final int CONTROL_HOVER = 0xFF5E5E5E;
    // Przełącznik i gałka
    public static final int SWITCH_ON = 0xFFEDEDED;
    public static final int SWITCH_OFF = 0xFF575757;
    public static final int KNOB_ON = 0xFF2B2B2B;
    public static final int KNOB_OFF = 0xFFB4B4B4;
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_DIM = 0xFFAAAAAA;
    public static final int TEXT_DARK = 0xFF767676;
    public static final int SCROLLBAR = 0xFF6A6A6A;

    /** Identyfikator czcionki UI. */
    public static final class_2960 UI_FONT = class_2960.method_60655("mod22", "ui");

    // Zegar animacji liczony z czasu rzeczywistego — płynność niezależna od FPS
    private static long lastFrame;
    /**
     * Seconds between the last two frame() calls, read by approach.
     */
    private static float dt = 0.016f;

    private Theme() {
    }

    /** Wywoływane raz na klatkę, przed malowaniem. */
    public static void frame() {
        long now = System.nanoTime();
        // The first call assumes 0.016 s (about 60 fps); gaps are capped at 0.1 s, so a stall does
        // not snap animations to their end.
        dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
    }

    /** Płynne podążanie (wykładnicze). Gdy "animacje okien" wyłączone —
     * natychmiastowo do celu. */
    public static float approach(float current, float target, float speed) {
        // With window animations off, the target is returned at once.
        if (!ModConfig.get().uiAnimations) return target;
        // t = 1 - exp(-speed*dt): speed 10 at dt 0.016 gives t ≈ 0.148, about 15% of the remaining
        // distance. Two frames of 0.008 compound to the same result, so the pace does not depend
        // on FPS.
        float t = 1f - (float) Math.exp(-speed * dt);
        float v = current + (target - current) * t;
        // Snaps to the target within 0.001, so the value settles instead of approaching it
        // forever.
        return Math.abs(v - target) < 0.001f ? target : v;
    }

    /** Krzywa wejścia (ease-out cubic). */
    public static float easeOut(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // E.g. t=0.5 gives 1 - 0.125 = 0.875: fast start, slow finish.
        return 1f - (float) Math.pow(1f - t, 3);
    }

    /** Interpolacja dwóch kolorów ARGB. */
    public static int lerpColor(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Alpha uses >>> so a high alpha byte is not sign-extended; each channel is interpolated
        // separately. E.g. 0x00 to 0xFF at t=0.5 gives 127.5, which rounds to 0x80.
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return (Math.round(aa + (ba - aa) * t) << 24)
                | (Math.round(ar + (br - ar) * t) << 16)
                | (Math.round(ag + (bg - ag) * t) << 8)
                | Math.round(ab + (bb - ab) * t);
    }

    /** Przemnaża alfę koloru (fade ekranów/okien). */
    public static int withAlpha(int color, float alpha) {
        // E.g. alpha 0xC8 (200) at 0.5 becomes 100; the RGB bits are kept unchanged.
        int a = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (color & 0xFFFFFF);
    }

    // Fonty w osobnym wariancie na każdą skalę GUI (1..6) — ostre bez
    // resamplingu przy zmianie skali
    private static final class_2960[] UI_FONTS = new class_2960[7];
    /**
     * Length 7 lets index equal the scale 1..6 directly; index 0 is never filled.
     */
    private static final class_2960[] TITLE_FONTS = new class_2960[7];
    private static final class_2960[] LOGO_FONTS = new class_2960[7];

    static {
        for (int i = 1; i <= 6; i++) {
            UI_FONTS[i] = class_2960.method_60655("mod22", "ui_" + i);
            TITLE_FONTS[i] = class_2960.method_60655("mod22", "title_" + i);
            LOGO_FONTS[i] = class_2960.method_60655("mod22", "logo_" + i);
        }
    }

    /** Bieżąca skala GUI (1..6) — dobór wariantu fontu pod nią. */
    private static int guiScale() {
        double s = class_310.method_1551().method_22683().method_4495();
        // Rounded and clamped: a scale of 2.5 uses variant 3, and a scale of 8 uses variant 6.
        return Math.max(1, Math.min(6, (int) Math.round(s)));
    }

    /** Tekst czcionką UI — wariant pod bieżącą skalę. */
    public static class_5250 ui(String s) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_27704(UI_FONTS[guiScale()]));
    }

    /** Tekst czcionką tytułów — wariant pod bieżącą skalę. */
    public static class_5250 title(String s) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_27704(TITLE_FONTS[guiScale()]));
    }

    /** Czcionka logo pod bieżącą skalę. */
    public static class_2960 logoFont() {
        return LOGO_FONTS[guiScale()];
    }

    /** Prostokąt wypełniony z ciętymi rogami (1 px). */
    public static void box(class_332 ctx, int x, int y, int w, int h, int color) {
        // A middle strip spans the full height and the side columns are one pixel shorter at each
        // end, leaving the four corner pixels empty; at width or height 2 or less a plain
        // rectangle is drawn.
        if (w > 2 && h > 2) {
            ctx.method_25294(x + 1, y, x + w - 1, y + h, color);
            ctx.method_25294(x, y + 1, x + 1, y + h - 1, color);
            ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
        } else {
            ctx.method_25294(x, y, x + w, y + h, color);
        }
    }

    /** Pastylka ze schodkowo zaokrąglonymi rogami. */
    public static void pill(class_332 ctx, int x, int y, int w, int h, int color) {
        // The centre spans full height from x+3, the next two columns skip one row top and bottom,
        // and the outer column skips three, giving stepped corners; boxes under 6 px fall back to
        // box().
        if (w >= 6 && h >= 6) {
            ctx.method_25294(x + 3, y, x + w - 3, y + h, color);
            ctx.method_25294(x + 1, y + 1, x + 3, y + h - 1, color);
            ctx.method_25294(x + w - 3, y + 1, x + w - 1, y + h - 1, color);
            ctx.method_25294(x, y + 3, x + 1, y + h - 3, color);
            ctx.method_25294(x + w - 1, y + 3, x + w, y + h - 3, color);
        } else {
            box(ctx, x, y, w, h, color);
        }
    }

    /** 1-pikselowa obwódka pastylki. */
    public static void outlinePill(class_332 ctx, int x, int y, int w, int h, int color) {
        // Straight edges start 3 px in; the remaining eight fills draw two-step diagonals at each
        // corner that match the steps in pill().
        ctx.method_25294(x + 3, y, x + w - 3, y + 1, color);
        ctx.method_25294(x + 3, y + h - 1, x + w - 3, y + h, color);
        ctx.method_25294(x, y + 3, x + 1, y + h - 3, color);
        ctx.method_25294(x + w - 1, y + 3, x + w, y + h - 3, color);
        ctx.method_25294(x + 1, y + 1, x + 3, y + 2, color);
        ctx.method_25294(x + 1, y + 2, x + 2, y + 3, color);
        ctx.method_25294(x + w - 3, y + 1, x + w - 1, y + 2, color);
        ctx.method_25294(x + w - 2, y + 2, x + w - 1, y + 3, color);
        ctx.method_25294(x + 1, y + h - 2, x + 3, y + h - 1, color);
        ctx.method_25294(x + 1, y + h - 3, x + 2, y + h - 2, color);
        ctx.method_25294(x + w - 3, y + h - 2, x + w - 1, y + h - 1, color);
        ctx.method_25294(x + w - 2, y + h - 3, x + w - 1, y + h - 2, color);
    }

    /** 1-pikselowa obwódka prostokąta z ciętymi rogami. */
    public static void outline(class_332 ctx, int x, int y, int w, int h, int color) {
        // Edges inset by one pixel leave the corners empty, matching box().
        ctx.method_25294(x + 1, y, x + w - 1, y + 1, color);
        ctx.method_25294(x + 1, y + h - 1, x + w - 1, y + h, color);
        ctx.method_25294(x, y + 1, x + 1, y + h - 1, color);
        ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** Przełącznik 22x10: kolor tła i pozycja gałki płynnie wg
     * {@code progress} (0-1). */
    public static void toggle(class_332 ctx, int x, int y, float progress, boolean hover) {
        int off = hover ? 0xFF656565 : SWITCH_OFF;
        box(ctx, x, y, 22, 10, lerpColor(off, SWITCH_ON, progress));
        // The knob travels 12 px: at progress 1 it sits at x+13 and ends at x+21, one pixel inside
        // the 22 px track.
        int kx = x + 1 + Math.round(progress * 12f);
        box(ctx, kx, y + 1, 8, 8, lerpColor(KNOB_OFF, KNOB_ON, progress));
    }

    /** Etykieta z tekstem na jasnym tle; zwraca jej szerokość. */
    public static int badge(class_332 ctx, class_327 tr, String text, int x, int y) {
        // Adds 3 px of padding on each side of the text, which is drawn at x+3, y+2 inside the 11
        // px height.
        int w = tr.method_1727(text) + 6;
        box(ctx, x, y, w, 11, 0xFFE8E8E8);
        ctx.method_51433(tr, text, x + 3, y + 2, KNOB_ON, false);
        return w;
    }

    /** Dźwięk kliknięcia UI. */
    public static void click() {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count as inside, the right and bottom do not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public static boolean inside(double mx, double my, float x, float y, float w, float h) {
        // Same test for fractional positions.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
