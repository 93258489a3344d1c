/*
 * Lets the player move, rescale, reset and toggle HUD elements while they are drawn in place, with
 * a floating toolbar and a popover list above it. The geometry helpers rebuild every rectangle
 * from the current screen size on each call, so drawing and mouse hit tests use the same layout
 * without any cached state. The mouse and key handlers set the shared fields dragging, resizing,
 * selected and panel. The drag handler then writes each element's scale and its position, stored
 * as a 0..1 fraction of the free space beside it, and the release handler clears the gesture. A
 * reset writes defaults into the current ModConfig, and ModConfig.save runs when the screen
 * closes, before the parent screen is shown again.
 */
package pl.mc22.mod.gui;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.hud.ArmorHud;
import pl.mc22.mod.hud.CooldownHud;
import pl.mc22.mod.hud.EffectsHud;
import pl.mc22.mod.hud.FpsHud;
import pl.mc22.mod.hud.HudElement;
import pl.mc22.mod.hud.HudManager;
import pl.mc22.mod.hud.InfoHud;
import pl.mc22.mod.hud.NotificationsHud;
import pl.mc22.mod.hud.NowPlayingHud;
import pl.mc22.mod.hud.TargetHud;
import pl.mc22.mod.hud.VanillaHud;

/**
 * Edytor HUD-u na żywym ekranie gry. Każdy włączony element można przeciągnąć,
 * przeskalować (róg, kółko myszy, klawisze +-) i przywrócić PPM.
 * Na dole pływa zaokrąglony pasek narzędzi - rozmiar wybranego elementu i
 * przełącznik panelu włączania elementów (popover nad paskiem).
 */
public class HudEditScreen extends class_437 {

    /** Strefa przyciągania (px) przy przeciąganiu elementu. */
    private static final int SNAP = 5;

    /** Element HUD-u -> prefiks jego pól w ModConfig (używane przy resecie). */
    private static final Map<HudElement, String> PREFIX = Map.of(
            ArmorHud.INSTANCE,        "armor",
            InfoHud.INSTANCE,         "info",
            NowPlayingHud.INSTANCE,   "spotifyCard",
            TargetHud.INSTANCE,       "target",
            FpsHud.INSTANCE,          "fps",
            EffectsHud.INSTANCE,      "effects",
            NotificationsHud.INSTANCE,"notify",
            CooldownHud.INSTANCE,     "cooldown",
            VanillaHud.SCOREBOARD,    "scoreboard",
            VanillaHud.BOSS_BAR,      "bossBar");

    /**
     * Screen passed to the constructor and shown again when this one closes.
     */
    private final class_437 parent;
    private HudElement dragging;
    /**
     * Cursor offset from the element's top-left corner at the moment it was grabbed, so the
     * element keeps its place under the cursor instead of jumping while dragged.
     */
    private double grabX, grabY;
    /**
     * -1 means nothing has been rendered yet; the first render stores the time, and the fade-in of
     * the guides and toolbar is measured from it.
     */
    private long openedAt = -1;
    /**
     * Set only during a drag, and only when the element snapped to the screen centre on that axis;
     * they brighten the matching centre guide line.
     */
    private boolean snapX, snapY;
    /**
     * While true, the popover takes every click and scroll, and the minus and plus buttons ignore
     * clicks.
     */
    private boolean panel;
    /**
     * Eased toward 1 or 0 each frame following panel, so the popover fades and slides out instead
     * of vanishing at once.
     */
    private float panelAnim;
    private float panelBtnHover;

    /** Wybrany element (podświetlenie, tytuł paska i przyciski skali). */
    private HudElement selected;

    // Przeciąganie narożnika = skalowanie elementu.
    private HudElement resizing;
    /**
     * Element's top-left corner when the resize started; the drag handler keeps this corner fixed
     * while the scale follows the cursor.
     */
    private int resizeLeft, resizeTop;

    // Hover przycisków paska narzędzi (−% +).
    private float minusHover, plusHover;

    /** Zakres skali elementu. */
    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 2.0f;

    public HudEditScreen(class_437 parent) {
        super(class_2561.method_43470("Edytor HUD"));
        this.parent = parent;
    }

    // ---- geometria ----

    /** Element HUD pod kursorem (lista sprawdzana od końca). */
    private HudElement elementAt(double mx, double my) {
        // Walking from the end lets an element later in the list, which is drawn over earlier
        // ones, win when hit areas overlap. The 3 px padding matches the outline drawn around each
        // element.
        for (int i = HudManager.ELEMENTS.size() - 1; i >= 0; i--) {
            HudElement e = HudManager.ELEMENTS.get(i);
            if (!e.enabled()) continue;
            int[] b = e.bounds(field_22789, field_22790, true);
            if (Theme.inside(mx, my, b[0] - 3, b[1] - 3, b[2] + 6, b[3] + 6)) return e;
        }
        return null;
    }

    /**
     * Toolbar is at most 460 px wide with at least 10 px of margin; for example, a 400 px screen
     * gives width 380 and x = 200 - 190 = 10.
     */
    private int barW() { return Math.min(460, field_22789 - 20); }
    private int barX() { return field_22789 / 2 - barW() / 2; }
    private int barY() { return field_22790 - 46; }

    /** Przycisk panelu „Elementy HUD" na pasku (x, y, w, h). */
    private float[] panelBtn() {
        // Right-aligned in the bar with an 8 px margin; the minus button, percentage and plus
        // button are laid out leftward from this rectangle.
        return new float[]{barX() + barW() - 108, barY() + 8, 100, 20};
    }

    /** Uchwyt rozmiaru elementu - kwadrat 8x8 w jego prawym-dolnym rogu, przycięty do ekranu. */
    private float[] handle(HudElement e) {
        int[] b = e.bounds(field_22789, field_22790, true);
        // Each coordinate is capped at 9 px inside the screen edge, so the handle stays on screen
        // when an element touches the right or bottom border.
        return new float[]{Math.min(b[0] + b[2] - 1, field_22789 - 9),
                Math.min(b[1] + b[3] - 1, field_22790 - 9), 8, 8};
    }

    /** Element, którego uchwyt skalowania jest pod kursorem. */
    private HudElement handleAt(double mx, double my) {
        // Same back-to-front order as elementAt, with a 3 px tolerance around the 8x8 handle.
        for (int i = HudManager.ELEMENTS.size() - 1; i >= 0; i--) {
            HudElement e = HudManager.ELEMENTS.get(i);
            if (!e.enabled()) continue;
            float[] h = handle(e);
            if (Theme.inside(mx, my, h[0] - 3, h[1] - 3, h[2] + 6, h[3] + 6)) return e;
        }
        return null;
    }

    /** Przyciski −% + na pasku - zaraz przed przyciskiem panelu. */
    private float[] minusBtn() {
        float[] pb = panelBtn();
        // Going left from the panel button: an 8 px gap, the 22 px plus button, 44 px for the
        // percentage, then this 22 px button, so its x is the panel button x minus 96.
        return new float[]{pb[0] - 8 - 22 - 44 - 22, pb[1], 22, 20};
    }
    private float[] plusBtn() {
        float[] pb = panelBtn();
        return new float[]{pb[0] - 8 - 22, pb[1], 22, 20};
    }

    /** Zmienia skalę (krok 0.05, zakres MIN..MAX), zachowując lewy-górny róg elementu. */
    private void setScaleKeep(HudElement e, float scale) {
        int[] b = e.bounds(field_22789, field_22790, true);
        // Scale is rounded to the nearest 0.05 before it is limited to MIN_SCALE..MAX_SCALE; for
        // example, 1.07 gives round(21.4) / 20 = 1.05.
        float s = class_3532.method_15363(Math.round(scale * 20f) / 20f, MIN_SCALE, MAX_SCALE);
        e.setScale(s);
        // Bounds were read before setScale, so b still holds the old top-left corner, which is
        // then expressed against the new size.
        int nw = Math.round(e.baseWidth(true) * s), nh = Math.round(e.baseHeight(true) * s);
        // Position is stored as a fraction of the free space: left 100 on a 400 px screen with a
        // new width of 80 gives 100 / 320 = 0.3125. Math.max(1, ...) avoids dividing by zero when
        // the element is as wide as the screen.
        e.setPosition(class_3532.method_15363((float) b[0] / Math.max(1, field_22789 - nw), 0f, 1f),
                class_3532.method_15363((float) b[1] / Math.max(1, field_22790 - nh), 0f, 1f));
    }

    /** Lista definicji elementów HUD z MainScreen (kategoria 4). */
    private List<MainScreen.Def> hudDefs() {
        // Rebuilt on every call, so the popover always reflects the current MainScreen
        // definitions.
        return MainScreen.defs().stream().filter(d -> d.category() == MainScreen.HUD).toList();
    }

    /** Prostokąt panelu elementów: {x, y, w, h} (rysowany NAD paskiem). */
    private float[] panelRect() {
        // Two items per row, rounded up; for example, 5 definitions give 3 rows and a height of 30
        // + 3 * 20 = 90, and the panel sits 8 px above the toolbar.
        int rows = (hudDefs().size() + 1) / 2;
        int h = 30 + rows * 20;
        return new float[]{barX(), barY() - 8 - h, barW(), h};
    }

    private float[] defRow(int i) {
        float[] p = panelRect();
        // Two columns, each (width - 24) / 2 wide, with an 8 px side margin and an 8 px gap; item
        // i goes to column i % 2 and row i / 2, below a 24 px header.
        float cw = (p[2] - 24) / 2;
        return new float[]{p[0] + 8 + (i % 2) * (cw + 8), p[1] + 24 + (i / 2) * 20, cw, 18};
    }

    // ---- render ----

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // A single translucent fill over the whole screen, with the outlined HUD elements drawn on
        // top of it.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x50000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        Theme.frame();
        Pal.refresh();
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Elapsed time over 250 ms is passed through Theme.easeOut; the result sets the alpha of
        // the guides and toolbar and a slide of up to 12 px.
        if (openedAt < 0) openedAt = System.currentTimeMillis();
        float a = Theme.easeOut((System.currentTimeMillis() - openedAt) / 250f);

        // Linie środka ekranu; jaśniejsze, gdy przeciągany element jest
        // przyciągnięty do danej osi.
        ctx.method_25294(field_22789 / 2, 0, field_22789 / 2 + 1, field_22790,
                Theme.withAlpha((dragging != null && snapX) ? 0xc0ffffff : 0x26ffffff, a));
        // Horizontal centre line; it is bright only while the dragged element is snapped
        // vertically.
        ctx.method_25294(0, field_22790 / 2, field_22789, field_22790 / 2 + 1,
                Theme.withAlpha((dragging != null && snapY) ? 0xc0ffffff : 0x26ffffff, a));

        // Obrysy elementów HUD.
        HudElement hovered = resizing != null ? resizing
                : dragging != null ? dragging : (panel ? null : elementAt(mouseX, mouseY));
        // The highlight goes to the element being resized, then the one being dragged, then the
        // one under the cursor, but the last only when the popover is closed; handle hover is
        // checked only with the popover closed and nothing being dragged.
        HudElement handleHover = (!panel && dragging == null) ? handleAt(mouseX, mouseY) : null;
        // Stays false when no element is enabled, which switches the toolbar hint to asking the
        // player to enable some.
        boolean any = false;
        for (HudElement e : HudManager.ELEMENTS) {
            if (!e.enabled()) continue;
            any = true;
            int[] b = e.bounds(field_22789, field_22790, true);
            boolean hov = e == hovered || e == handleHover;
            boolean sel = e == selected;
            // Wypełnienie + cienki kontur; hover lub wybór = jaśniejsza ramka.
            UiDraw.round(ctx, b[0] - 3, b[1] - 3, b[2] + 6, b[3] + 6, 4,
                    !hov && !sel ? 0x14ffffff : 0x30ffffff);
            UiDraw.roundOutline(ctx, b[0] - 3, b[1] - 3, b[2] + 6, b[3] + 6, 4,
                    !hov && !sel ? 0x60ffffff : 0xffffffff);
            e.render(ctx, field_22789, field_22790, true);

            // Uchwyt skalowania w prawym-dolnym rogu.
            if (hov || sel || e == resizing) {
                // Handle is shown for hovered, selected or resizing elements and turns brighter
                // when the handle itself is hovered or in use; its drawing is bracketed by the two
                // stack calls so its offset does not carry over to later elements.
                float[] h = handle(e);
                boolean hh = e == handleHover || e == resizing;
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(0, 0, 300);
                UiDraw.round(ctx, h[0] - 1, h[1] - 1, h[2] + 2, h[3] + 2, 3, 0xc0000000);
                UiDraw.round(ctx, h[0], h[1], h[2], h[3], 2.5f, hh ? 0xffffffff : 0xffd0d0d8);
                ctx.method_25294(Math.round(h[0] + 2), Math.round(h[1] + 5), Math.round(h[0] + 6), Math.round(h[1] + 6), 0xff2a2a30);
                ctx.method_25294(Math.round(h[0] + 5), Math.round(h[1] + 2), Math.round(h[0] + 6), Math.round(h[1] + 6), 0xff2a2a30);
                ctx.method_51448().method_22909();
            }

            String label = e.name() + "  " + Math.round(e.scale() * 100) + "%";
            // Label sits 13 px above the element, or 5 px below it when it would start above the
            // top of the screen (b[1] - 14 < 0).
            int ly = b[1] - 14 < 0 ? b[1] + b[3] + 5 : b[1] - 13;
            UiDraw.text(ctx, field_22793, label, b[0] - 2, ly, hov ? Pal.TEXT : Pal.TEXT_DIM);
        }

        // === Pływający pasek narzędzi ===
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 500);
        // As a rises from 0 to 1, by moves the bar up 12 px into its final place.
        int bx = barX(), by = barY() + Math.round((1f - a) * 12f), bw = barW();
        // UiDraw.alpha is a static field; it is set here for the bar, multiplied by panelAnim for
        // the popover, and set back to 1 before render returns.
        UiDraw.alpha = a;
        UiDraw.shadow(ctx, bx, by, bw, 36, 10, 5, 0.5f);
        UiDraw.round(ctx, bx, by, bw, 36, 10, Pal.WINDOW);
        UiDraw.roundOutline(ctx, bx, by, bw, 36, 10, Pal.BORDER);

        // Tytuł wybranego elementu + wskazówka, przycięte do szerokości
        // przed przyciskami sterowania.
        int textW = (int) (minusBtn()[0] - bx - 18);
        // Title and hint are trimmed to the space left of the minus button, which leaves 12 px of
        // left padding and a 6 px gap.
        String title = selected != null ? selected.name() : "Edytor HUD";
        UiDraw.text(ctx, field_22793, UiDraw.trim(field_22793, title, textW),
                bx + 12, by + 7, Pal.TEXT);
        // There are three hints: no element is enabled, an element is selected, or nothing is
        // selected.
        String hint = !any ? "Włącz elementy w liście obok"
                : (selected != null
                ? "Róg = rozmiar • PPM = reset • E = lista"
                : "Przeciągnij • róg = rozmiar • PPM = reset");
        UiDraw.text(ctx, field_22793, UiDraw.trim(field_22793, hint, textW),
                bx + 12, by + 21, Pal.TEXT_DIM);

        // Pasek narzędzi: − % + (skala wybranego) oraz „Elementy HUD".
        float[] mb = minusBtn(), plb = plusBtn();
        boolean hasSel = selected != null;
        // Hover amounts rise only while an element is selected, so the scale buttons show no hover
        // without a selection.
        minusHover = Theme.approach(minusHover, hasSel && Theme.inside(mouseX, mouseY, mb[0], mb[1], mb[2], mb[3]) ? 1 : 0, 16f);
        plusHover = Theme.approach(plusHover, hasSel && Theme.inside(mouseX, mouseY, plb[0], plb[1], plb[2], plb[3]) ? 1 : 0, 16f);
        // Controls are dimmed with Pal.TEXT_FAINT when nothing is selected, matching the click
        // handler, which ignores them then.
        int controlColor = hasSel ? Pal.TEXT : Pal.TEXT_FAINT;
        UiDraw.round(ctx, mb[0], mb[1], mb[2], mb[3], 7, Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, minusHover));
        UiDraw.round(ctx, plb[0], plb[1], plb[2], plb[3], 7, Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, plusHover));
        // Each button gets a horizontal 8x2 bar; the next stroke turns the right-hand one into a
        // plus.
        ctx.method_25294(Math.round(mb[0] + 7), Math.round(mb[1] + 9), Math.round(mb[0] + 15), Math.round(mb[1] + 11), UiDraw.a(controlColor));
        ctx.method_25294(Math.round(plb[0] + 7), Math.round(plb[1] + 9), Math.round(plb[0] + 15), Math.round(plb[1] + 11), UiDraw.a(controlColor));
        // Pionowa kreska plusa.
        ctx.method_25294(Math.round(plb[0] + 10), Math.round(plb[1] + 6), Math.round(plb[0] + 12), Math.round(plb[1] + 14), UiDraw.a(controlColor));
        // Centred in the 44 px gap between the buttons (minus x + 22 + 22), or a dash when nothing
        // is selected.
        String pct = hasSel ? Math.round(selected.scale() * 100) + "%" : "-";
        UiDraw.textCentered(ctx, field_22793, pct, mb[0] + mb[2] + 22, mb[1] + 6, controlColor);

        float[] pb = panelBtn();
        panelBtnHover = Theme.approach(panelBtnHover,
                Theme.inside(mouseX, mouseY, pb[0], pb[1], pb[2], pb[3]) ? 1 : 0, 16f);
        UiDraw.round(ctx, pb[0], pb[1], pb[2], pb[3], 7,
                panel ? Pal.ACCENT : Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, panelBtnHover));
        UiDraw.textCentered(ctx, field_22793, "Elementy HUD", pb[0] + pb[2] / 2, pb[1] + 6,
                panel ? Pal.KNOB_ON : Pal.TEXT);

        // ---- Popover listy elementów (nad paskiem) ----
        panelAnim = Theme.approach(panelAnim, panel ? 1 : 0, 14f);
        // The popover is still drawn while panelAnim fades out after closing, and drawing stops
        // once it drops below 0.01.
        if (panelAnim > 0.01f) {
            UiDraw.alpha = a * panelAnim;
            float[] p = panelRect();
            // The panel starts 8 px lower and rises into place as panelAnim reaches 1.
            float py = p[1] + (1f - panelAnim) * 8f;
            UiDraw.shadow(ctx, p[0], py, p[2], p[3], 10, 5, 0.5f);
            UiDraw.round(ctx, p[0], py, p[2], p[3], 10, Pal.WINDOW);
            UiDraw.roundOutline(ctx, p[0], py, p[2], p[3], 10, Pal.BORDER);
            UiDraw.text(ctx, field_22793, "Elementy HUD - kliknij, aby włączyć / wyłączyć",
                    p[0] + 10, py + 8, Pal.TEXT_DIM);

            List<MainScreen.Def> defs = hudDefs();
            for (int i = 0; i < defs.size(); i++) {
                MainScreen.Def d = defs.get(i);
                float[] r = defRow(i);
                // Rows are shifted by the same slide offset as the panel so they move with it.
                float ry = r[1] + (py - p[1]);
                boolean hov = Theme.inside(mouseX, mouseY, r[0], ry, r[2], r[3]);
                // Each definition's on supplier gives the current state shown by the glyph colour,
                // the text colour and the toggle.
                boolean on = d.on().getAsBoolean();
                UiDraw.round(ctx, r[0], ry, r[2], r[3], 6, hov ? Pal.CONTROL_HOVER : Pal.CONTROL);
                Glyphs.draw(ctx, d.glyph(), r[0] + 5, ry + 3, 12, on ? Pal.TEXT : Pal.TEXT_FAINT);
                UiDraw.text(ctx, field_22793, UiDraw.trim(field_22793, d.name(), (int) r[2] - 52),
                        r[0] + 22, ry + 5, on ? Pal.TEXT : Pal.TEXT_DIM);
                Widgets.toggle(ctx, r[0] + r[2] - 29, ry + 2.5f, on ? 1 : 0, hov ? 1 : 0);
            }
        }
        // The alpha is set back to 1 after the popover so other UiDraw drawing is not left faded.
        UiDraw.alpha = 1f;
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The panel button is tested first, so it toggles the popover even while the popover is
        // open.
        float[] pb = panelBtn();
        if (button == 0 && Theme.inside(mx, my, pb[0], pb[1], pb[2], pb[3])) {
            Theme.click();
            panel = !panel;
            return true;
        }
        // − % + na pasku.
        if (button == 0 && selected != null && !panel) {
            // Minus and plus step by 0.1, which setScaleKeep then rounds and limits.
            float[] mb = minusBtn(), plb = plusBtn();
            if (Theme.inside(mx, my, mb[0], mb[1], mb[2], mb[3])) {
                Theme.click();
                setScaleKeep(selected, selected.scale() - 0.1f);
                return true;
            }
            if (Theme.inside(mx, my, plb[0], plb[1], plb[2], plb[3])) {
                Theme.click();
                setScaleKeep(selected, selected.scale() + 0.1f);
                return true;
            }
        }
        // Otwarty panel przechwytuje kliknięcia; klik poza nim go zamyka.
        if (panel) {
            // With the popover open, a click on a row flips that definition through its set
            // consumer, a click elsewhere inside the panel does nothing, and a click outside
            // closes it; every case returns true, so nothing behind reacts.
            List<MainScreen.Def> defs = hudDefs();
            for (int i = 0; i < defs.size(); i++) {
                float[] r = defRow(i);
                if (Theme.inside(mx, my, r[0], r[1], r[2], r[3])) {
                    Theme.click();
                    MainScreen.Def d = defs.get(i);
                    d.set().accept(!d.on().getAsBoolean());
                    return true;
                }
            }
            float[] p = panelRect();
            if (Theme.inside(mx, my, p[0], p[1], p[2], p[3])) return true;
            panel = false;
            return true;
        }
        // Uchwyt skalowania przed zwykłym chwytaniem elementu.
        HudElement h = button == 0 ? handleAt(mx, my) : null;
        // The handle is tested before the element body because it lies over the element's
        // bottom-right corner; starting a resize also selects the element.
        if (h != null) {
            int[] b = h.bounds(field_22789, field_22790, true);
            resizing = h; selected = h; resizeLeft = b[0]; resizeTop = b[1];
            return true;
        }
        // Clicks on the toolbar outside its buttons are swallowed, so they neither clear the
        // selection nor grab an element behind the bar.
        if (Theme.inside(mx, my, barX(), barY(), barW(), 36)) return true;
        HudElement e = elementAt(mx, my);
        // A left click on empty space clears the selection, and a right click on an element
        // restores its config defaults.
        if (e == null && button == 0) selected = null;
        if (button == 1 && e != null) { Theme.click(); reset(e); return true; }
        if (button == 0 && e != null) {
            int[] b = e.bounds(field_22789, field_22790, true);
            selected = e;
            // Recording the grab offset lets the drag handler compute the new top-left corner as
            // cursor minus offset.
            dragging = e; grabX = mx - b[0]; grabY = my - b[1];
            return true;
        }
        // Only clicks that hit nothing handled above, such as a right click on empty space, reach
        // the base screen.
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // Skalowanie: lewy-górny róg zostaje na miejscu, skala wynika z pozycji kursora.
        if (resizing != null) {
            // Scale is the cursor's distance from the fixed top-left corner divided by the
            // unscaled size, and the larger axis wins; for example, left 50, base width 100 and
            // cursor x 170 give 1.2.
            float sx = (float) ((mx - resizeLeft) / Math.max(1, resizing.baseWidth(true)));
            float sy = (float) ((my - resizeTop) / Math.max(1, resizing.baseHeight(true)));
            float s = class_3532.method_15363(Math.max(sx, sy), MIN_SCALE, MAX_SCALE);
            // Same 0.05 step as setScaleKeep, applied here after the limit.
            resizing.setScale(Math.round(s * 20f) / 20f);
            int nw = Math.round(resizing.baseWidth(true) * resizing.scale());
            int nh = Math.round(resizing.baseHeight(true) * resizing.scale());
            // The fixed corner is expressed as fractions of the new free space, as in
            // setScaleKeep, so only the bottom-right corner moves.
            resizing.setPosition(class_3532.method_15363((float) resizeLeft / Math.max(1, field_22789 - nw), 0f, 1f),
                    class_3532.method_15363((float) resizeTop / Math.max(1, field_22790 - nh), 0f, 1f));
            return true;
        }
        if (dragging != null) {
            int[] b = dragging.bounds(field_22789, field_22790, true);
            double px = mx - grabX, py = my - grabY;
            // Cleared on each event, so the guide lines show only the current snap.
            snapX = false; snapY = false;
            double cxTarget = field_22789 / 2.0 - b[2] / 2.0;   // środek ekranu w poziomie
            double cyTarget = field_22790 / 2.0 - b[3] / 2.0;  // środek ekranu w pionie
            // On each axis the first target within SNAP px wins: the centre, then a 2 px margin
            // from the near edge, then the far edge; only a centre snap sets the flag. For
            // example, with a 400 px screen and an 80 px element the centre is 160, so px 157
            // becomes 160 and is stored as 160 / 320 = 0.5.
            if (Math.abs(px - cxTarget) < SNAP) { px = cxTarget; snapX = true; }
            else if (Math.abs(px - 2) < SNAP) px = 2;
            else if (Math.abs(px - (field_22789 - b[2] - 2)) < SNAP) px = field_22789 - b[2] - 2;
            if (Math.abs(py - cyTarget) < SNAP) { py = cyTarget; snapY = true; }
            else if (Math.abs(py - 2) < SNAP) py = 2;
            else if (Math.abs(py - (field_22790 - b[3] - 2)) < SNAP) py = field_22790 - b[3] - 2;
            // The fraction is limited to 0..1 of this free space, which keeps the whole element on
            // screen.
            int freeW = Math.max(1, field_22789 - b[2]);
            int freeH = Math.max(1, field_22790 - b[3]);
            dragging.setPosition((float) class_3532.method_15350(px / freeW, 0.0, 1.0),
                    (float) class_3532.method_15350(py / freeH, 0.0, 1.0));
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Any button release ends both gestures and clears the snap flags.
        dragging = null; resizing = null; snapX = false; snapY = false;
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // With the popover open, scroll is consumed and nothing is rescaled; the handler returns
        // true in every case.
        if (panel) return true;
        HudElement e = elementAt(mx, my);
        // Each unit of vertical scroll changes the scale by 0.1 before setScaleKeep rounds it.
        if (e != null) setScaleKeep(e, (float) (e.scale() + vertical * 0.1));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // E otwiera/zamyka listę elementów HUD.
        if (keyCode == 69) { panel = !panel; return true; }
        // The two plus and two minus key codes act only while an element is selected; otherwise
        // the key goes to the base screen.
        boolean plus = keyCode == 61 || keyCode == 334, minus = keyCode == 45 || keyCode == 333;
        if ((plus || minus) && selected != null) {
            setScaleKeep(selected, selected.scale() + (plus ? 0.1f : -0.1f));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private static void reset(HudElement e) {
        // Elements missing from PREFIX have no config fields here, so a right click leaves them
        // unchanged.
        String p = PREFIX.get(e);
        if (p == null) return;
        ModConfig cur = ModConfig.get(), def = new ModConfig();
        // Copies the public fields named prefix + suffix, such as "armorX", from a fresh default
        // ModConfig into the current one; suffixes that have no field for a prefix are skipped.
        // Nothing is saved here, because ModConfig.save runs when the screen closes.
        for (String suffix : new String[]{"X", "Y", "Scale", "Moved"}) {
            try {
                Field f = ModConfig.class.getField(p + suffix);
                f.set(cur, f.get(def));
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ex) {
                Mod22Client.LOGGER.warn("22MOD: reset HUD {}", ex.toString());
            }
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Config is saved before the parent screen is shown, so resets made in this editor are
        // written out.
        ModConfig.save();
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
