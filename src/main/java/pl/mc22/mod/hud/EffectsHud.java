/*
 * Draws the player's active effects as a HUD panel. The panel is either a rounded themed card or a
 * classic layout with a large icon, chosen by hudStyle. current() collects and sorts the player's
 * effects, and items() picks between them, the last non-empty set and a fixed preview sample.
 * baseWidth, baseHeight and draw all size and paint from that same list. hasContent() and draw()
 * share the last and visibility fields: hasContent refreshes last, and draw eases visibility
 * toward 1 or 0 each frame, so the panel fades out on the remembered set after the effects end.
 */
package pl.mc22.mod.hud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Icons;
import pl.mc22.mod.gui.Theme;
import pl.mc22.mod.gui.UiDraw;

/**
 * Lista aktywnych efektów mikstur: sama widoczna, gdy są
 * efekty. Ustawienia (tło, poziomy, cienie, …) z {@link ModConfig}.
 */
public final class EffectsHud extends HudElement {

    /**
     * Single instance, because the constructor below is private.
     */
    public static final EffectsHud INSTANCE = new EffectsHud();
    private EffectsHud() {}

    /**
     * Unscaled pixel sizes for the themed layout: inner padding, header height, height of one row
     * and icon size. MIN_W is the narrowest the card may be.
     */
    private static final int PAD = 8;
    private static final int HEADER = 20;
    private static final int ROW = 14;
    private static final int ICON = 9;
    private static final int MIN_W = 112;
    /**
     * Covers levels 1 to 10 only; level() falls back to plain digits above that.
     */
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    /** Ostatnie niepuste wskazanie – do animacji znikania. */
    private List<class_1293> last = List.of();
    /**
     * Eased fade factor from 0 to 1, changed only in draw(); hasContent() keeps the element alive
     * while it stays above 0.01.
     */
    private float visibility;
    /**
     * nanoTime of the previous draw, or 0 before the first one; used to get the frame delta.
     */
    private long lastFrame;

    @Override public String name() { return "Efekty mikstur"; }
    @Override public boolean enabled() { return ModConfig.get().effectsHud; }
    @Override public float x() { return ModConfig.get().effectsX; }
    @Override public float y() { return ModConfig.get().effectsY; }
    @Override public float scale() { return ModConfig.get().effectsScale; }
    @Override public void setPosition(float x, float y) { ModConfig.get().effectsX = x; ModConfig.get().effectsY = y; }
    @Override public void setScale(float s) { ModConfig.get().effectsScale = s; }

    /**
     * True only when the element is enabled, a player exists and at least one effect is active;
     * unlike hasContent it ignores the fade-out.
     */
    public static boolean showing() {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        return c.effectsHud && mc.field_1724 != null && !current(mc.field_1724).isEmpty();
    }

    @Override
    public boolean hasContent() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        List<class_1293> cur = current(mc.field_1724);
        // Remembers the latest non-empty list, so the fade-out can keep drawing it after the
        // effects are gone.
        if (!cur.isEmpty()) last = cur;
        // Stays drawable while visibility is above 0.01 even with no effects, so draw() can finish
        // the fade.
        return !cur.isEmpty() || visibility > 0.01f;
    }

    private static List<class_1293> current(class_1657 player) {
        List<class_1293> list = new ArrayList<>();
        for (class_1293 e : player.method_6026()) list.add(e);
        // Sorts the copy in descending natural order of the effect entries.
        list.sort(Comparator.reverseOrder());
        return list;
    }

    private List<class_1293> items(boolean preview) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            List<class_1293> cur = current(mc.field_1724);
            if (!cur.isEmpty()) return cur;
            // In game with no effects, the remembered set is returned; in preview the sample is
            // used instead.
            if (!preview) return last;     // animuj znikanie ostatnim zestawem
        }
        // Also reached when there is no player, both in and out of preview.
        return preview();                  // pusta lista nie ma co animować → próbka
    }

    private static List<class_1293> preview() {
        List<class_1293> list = new ArrayList<>();
        // Three fixed samples give the editor something to size and draw. The second, with
        // amplifier 1 and 9500 ticks, shows as level II with 475 s, that is "07:55".
        list.add(new class_1293(class_1294.field_5925, -1, 0));     // bez czasu
        list.add(new class_1293(class_1294.field_5910, 9500, 1));
        list.add(new class_1293(class_1294.field_5904, 3000, 0));
        return list;
    }

    private static String name(class_1293 e) {
        return e.method_5579().comp_349().method_5560().getString();
    }

    /**
     * The level is amplifier + 1, and the result is empty when levels are hidden, or when the
     * level is 1 or below and hideLevelOne is set. Roman numerals are used only for 1 to 10, so
     * amplifier 1 gives "II" and amplifier 11 gives "12".
     */
    private static String level(class_1293 e) {
        ModConfig c = ModConfig.get();
        if (!c.effectsShowLevel) return "";
        int lvl = e.method_5578() + 1;
        if (lvl <= 1 && c.effectsHideLevelOne) return "";
        if (c.effectsRoman && lvl >= 1 && lvl <= ROMAN.length) return ROMAN[lvl - 1];
        return String.valueOf(lvl);
    }

    private static String duration(class_1293 e) {
        if (e.method_48559()) return "**:**";
        // Negative values clamp to 0. For example 75000 ticks is 3750 s, so h=1, m=2, s=30 and the
        // result is "1:02:30"; below an hour the hour is dropped, so 3000 ticks gives "02:30".
        int secs = Math.max(0, e.method_5584() / 20);
        int h = secs / 3600, m = (secs / 60) % 60, s = secs % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    // ============================================================ styl

    private static boolean classic() { return ModConfig.get().hudStyle == 1; }

    /**
     * Plain text in the classic style, Theme-styled text otherwise, so widths are measured on the
     * same text that draw renders.
     */
    private static class_2561 ui(String s) { return classic() ? class_2561.method_43470(s) : Theme.ui(s); }

    /** Szerokość najdłuższej nazwy + czasu. */
    @Override
    public int baseWidth(boolean preview) {
        // Each name width includes the level and the 4 px gap before it; durations are measured on
        // their own, because they sit in a separate right-aligned column.
        class_327 tr = class_310.method_1551().field_1772;
        int maxName = 0, maxTime = 0;
        for (class_1293 e : items(preview)) {
            String lv = level(e);
            int nw = tr.method_27525(ui(name(e))) + (lv.isEmpty() ? 0 : 4 + tr.method_27525(ui(lv)));
            maxName = Math.max(maxName, nw);
            maxTime = Math.max(maxTime, tr.method_27525(ui(duration(e))));
        }
        // In the classic style, 22 px covers the 18 px icon plus a gap. Name and time are stacked
        // there, so only the wider of the two counts, with a minimum of 60.
        if (classic()) return Math.max(60, 22 + Math.max(maxName, maxTime));
        // In the themed style: padding, a 15 px icon area, the name column, a 16 px gap, the time
        // column and padding, never below MIN_W.
        return Math.max(MIN_W, PAD + 15 + maxName + 16 + maxTime + PAD);
    }

    @Override
    public int baseHeight(boolean preview) {
        // At least one row even for an empty list, so the box never collapses to zero height.
        int n = Math.max(1, items(preview).size());
        if (classic()) return n * 20;
        // The top is the header or a small pad, plus ROW per effect and a 4 px bottom margin. With
        // the header and 3 effects that is 20 + 42 + 4 = 66.
        int top = ModConfig.get().effectsHeader ? HEADER : PAD - 1;
        return top + n * ROW + 4;
    }

    @Override
    protected void draw(class_332 ctx, boolean preview) {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        class_327 tr = mc.field_1772;

        long now = System.nanoTime();
        // The first frame assumes about 60 fps; later deltas are capped at 0.1 s, so a stall
        // cannot jump the fade.
        float dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        boolean has = mc.field_1724 != null && !current(mc.field_1724).isEmpty();
        float target = has ? 1f : 0f;
        // Frame-rate-independent smoothing: each frame closes 1 − e^(−12·dt) of the gap, which is
        // about 17.5% at 16 ms.
        visibility += (target - visibility) * (1f - (float) Math.exp(-dt * 12f));
        // Snaps to the target within 0.003 so it settles exactly at 0 or 1, letting hasContent
        // stop drawing.
        if (Math.abs(target - visibility) < 0.003f) visibility = target;
        float vis = preview ? 1f : Theme.easeOut(visibility);
        // Skips frames that would be nearly invisible.
        if (vis < 0.04f) return;

        List<class_1293> list = items(preview);
        int w = baseWidth(preview);
        int h = baseHeight(preview);

        // The classic path draws and returns, using hudTextShadow instead of effectsShadow.
        if (classic()) { drawClassic(ctx, mc, tr, list, w, vis, preview, c.hudTextShadow); return; }

        // Opacity is scaled to an alpha byte over a dark base, then withAlpha applies vis. An
        // opacity of 0.5 gives 128, so the colour is 0x80121216.
        int bgA = Math.round(255 * c.effectsBgOpacity);
        UiDraw.round(ctx, 0, 0, w, h, 6f, Theme.withAlpha((bgA << 24) | 0x121216, vis));
        // The outline is drawn only when the background is noticeably visible.
        if (c.effectsBgOpacity > 0.05f)
            UiDraw.roundOutline(ctx, 0, 0, w, h, 6f, Theme.withAlpha(0x26FFFFFF, vis));

        int y = PAD - 1;
        if (c.effectsHeader) {
            ctx.method_51439(tr, ui("Efekty"), PAD, 6, Theme.withAlpha(0xFFFFFFFF, vis), c.effectsShadow);
            Icons.draw(ctx, Icons.FLASK, w - PAD - 7, 6, Theme.withAlpha(0xFFE6E6EA, vis));
            // Rows start below the header; without a header they start at PAD − 1.
            y = HEADER;
        }

        // One timestamp per frame, so all blinking icons share the same phase.
        long ms = System.currentTimeMillis();
        for (class_1293 e : list) {
            class_1058 sprite = mc.method_18505().method_18663(e.method_5579());
            // Migająca ikona, gdy zostało < 10 s.
            float iconA = vis;
            // The factor swings between 0.55 and 1.0, with a period of 2π·160 ms, about one
            // second.
            if (!e.method_48559() && e.method_5584() < 200 && !preview)
                iconA *= 0.55f + 0.45f * (0.5f + 0.5f * (float) Math.cos(ms / 160.0));
            ctx.method_52710(class_1921::method_62277, sprite, PAD, y + 1, ICON, ICON,
                    Theme.withAlpha(0xFFFFFFFF, iconA));

            int tx = PAD + ICON + 6;
            String n = name(e);
            int nameCol = 0xFFFFFFFF;
            if (c.effectsColorNames) {
                // Delikatna pastelowa wariacja koloru defaultowego efektu.
                int ec = e.method_5579().comp_349().method_5556() & 0x00FFFFFF;
                nameCol = Theme.lerpColor(0xFF000000 | ec, 0xFFFFFFFF, 0.35f);
            }
            ctx.method_51439(tr, ui(n), tx, y + 2, Theme.withAlpha(nameCol, vis), c.effectsShadow);
            String lv = level(e);
            if (!lv.isEmpty()) {
                // The level goes 4 px after the name, matching the 4 px added in baseWidth.
                int lx = tx + tr.method_27525(ui(n)) + 4;
                ctx.method_51439(tr, ui(lv), lx, y + 2, Theme.withAlpha(0xFFC9C9D2, vis), c.effectsShadow);
            }
            String d = duration(e);
            int timeCol = 0xFFB4B4BE;
            // Below 200 ticks, the same threshold as the blink, the time turns red; infinite
            // effects are excluded.
            if (!e.method_48559() && e.method_5584() < 200) timeCol = 0xFFFF6B6B;
            // The time is right-aligned against w − PAD.
            ctx.method_51439(tr, ui(d), w - PAD - tr.method_27525(ui(d)), y + 2, Theme.withAlpha(timeCol, vis), c.effectsShadow);

            y += ROW;
        }
    }

    /** Wariant klasyczny: duża ikona, nazwa i czas w dwóch wierszach. */
    private static void drawClassic(class_332 ctx, class_310 mc, class_327 tr, List<class_1293> list,
                                    int w, float vis, boolean preview, boolean shadow) {
        // Rows are 20 px, matching n·20 in baseHeight. The 18 px icon sits at x 0, and the name
        // with its level and the time go on two lines at x 20, drawn as plain strings.
        int y = 0;
        long ms = System.currentTimeMillis();
        for (class_1293 e : list) {
            class_1058 sprite = mc.method_18505().method_18663(e.method_5579());
            float iconA = vis;
            if (!e.method_48559() && e.method_5584() < 200 && !preview)
                iconA *= 0.55f + 0.45f * (0.5f + 0.5f * (float) Math.cos(ms / 160.0));
            ctx.method_52710(class_1921::method_62277, sprite, 0, y + 1, 18, 18, Theme.withAlpha(0xFFFFFFFF, iconA));
            String lv = level(e);
            String n = name(e) + (lv.isEmpty() ? "" : " " + lv);
            ctx.method_51433(tr, n, 20, y + 1, Theme.withAlpha(0xFFFFFFFF, vis), shadow);
            int timeCol = (!e.method_48559() && e.method_5584() < 200) ? 0xFFFF5555 : 0xFF7F7F7F;
            ctx.method_51433(tr, duration(e), 20, y + 11, Theme.withAlpha(timeCol, vis), shadow);
            y += 20;
        }
    }
}
