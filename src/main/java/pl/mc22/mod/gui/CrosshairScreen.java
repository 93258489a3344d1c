/*
 * Builds the crosshair settings screen: a toggle, three state tabs, a 15x15 paint grid with live
 * previews, colour and preset rows, and appearance sliders, all reading and writing the shared
 * ModConfig through lambdas. The tab index lives in the static editState, and the helper selectors
 * map it (0 normal, 1 hover, 2 hit) to the matching pattern list and colour field. Shape edits go
 * through shapeState, so while separate shapes are off every tab edits the normal pattern and only
 * the colour follows the tab. Switching tabs calls rebuild(false) so the rows built with the old
 * state are rebuilt.
 */
package pl.mc22.mod.gui;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomCrosshair;

public class CrosshairScreen extends BaseScreen {
    /**
     * Indexed by editState; the same 0/1/2 order is used by the shape and colour selectors below.
     */
    private static final String[] STATES = {"Zwykły", "Najechany", "Uderzenie"};
    /**
     * Static, so the chosen tab is kept across screen instances for the lifetime of the class.
     */
    private static int editState = 0;

    public CrosshairScreen(class_437 parent) {
        super(class_2561.method_43470("Crosshair"), parent);
    }

    @Override protected String subtitle() { return "LPM - rysuj, PPM - zmaż"; }

    /**
     * With separate shapes off this returns 0 whatever tab is open, e.g. editing the hit tab (2)
     * still reads and writes crossNormal.
     */
    private static int shapeState(ModConfig c) { return c.crossSeparateShapes ? editState : 0; }

    private static List<String> shape(ModConfig c, int st) {
        return st == 1 ? c.crossHover : st == 2 ? c.crossHit : c.crossNormal;
    }
    private static void setShape(ModConfig c, int st, List<String> p) {
        if (st == 1) c.crossHover = p; else if (st == 2) c.crossHit = p; else c.crossNormal = p;
    }
    /**
     * Unlike shapes, colours are always per state, so callers pass editState directly rather than
     * shapeState.
     */
    private static int color(ModConfig c, int st) {
        return st == 1 ? c.crossHoverColor : st == 2 ? c.crossHitColor : c.crossColor;
    }
    private static void setColor(ModConfig c, int st, int v) {
        if (st == 1) c.crossHoverColor = v; else if (st == 2) c.crossHitColor = v; else c.crossColor = v;
    }

    @Override
    protected void buildRows() {
        ModConfig c = ModConfig.get();
        add(new Widgets.ToggleRow("Własny celownik", () -> c.crosshair, v -> c.crosshair = v));
        add(new StateTabs());
        add(new EditorRow());
        // The label text is fixed when the row is built, which is why switching tabs must rebuild
        // the rows to show the new state's name.
        add(new Widgets.ColorRow("Kolor (" + STATES[editState].toLowerCase() + ")",
            () -> color(c, editState), v -> setColor(c, editState, v)));
        CustomCrosshair.Preset[] presets = CustomCrosshair.Preset.values();
        String[] names = Arrays.stream(presets).map(p -> p.display).toArray(String[]::new);
        // The getter always reports index 0; choosing an entry replaces the pattern currently
        // being edited with that preset's pattern.
        add(new Widgets.CycleRow("Gotowy wzór", names, () -> 0,
            i -> setShape(c, shapeState(c), CustomCrosshair.pattern(presets[i]))));
        add(new Widgets.ButtonRow("Wyczyść rysunek", () -> "Wyczyść",
            () -> setShape(c, shapeState(c), CustomCrosshair.empty())));
        add(new Widgets.ButtonRow("Ten wzór na wszystkie stany", () -> "Kopiuj", () -> {
            List<String> p = shape(c, shapeState(c));
            // Assigns the list of the currently edited shape to all three fields.
            c.crossNormal = p; c.crossHover = p; c.crossHit = p;
        }));
        add(new Widgets.ToggleRow("Osobny kształt dla stanów", () -> c.crossSeparateShapes,
            v -> c.crossSeparateShapes = v));
        add(new Widgets.LabelRow("Wygląd", true));
        add(new Widgets.ToggleRow("Czarny obrys", () -> c.crossOutline, v -> c.crossOutline = v));
        add(new Widgets.SliderRow("Rozmiar", 0.5, 3.0, 0.25, () -> c.crossScale, v -> c.crossScale = (float) v, Widgets.SliderRow.percent()));
        add(new Widgets.SliderRow("Krycie", 0.1, 1.0, 0.05, () -> c.crossOpacity, v -> c.crossOpacity = (float) v, Widgets.SliderRow.percent()));
        // Stored as milliseconds but shown in seconds: a slider value of 0.25 is rounded to 250
        // ms.
        add(new Widgets.SliderRow("Efekt uderzenia", 0.05, 1.5, 0.05,
            () -> c.crossHitMs / 1000.0, v -> c.crossHitMs = (int) Math.round(v * 1000), Widgets.SliderRow.decimals(2, " s")));
        // Restores every crosshair field this screen edits except the on/off toggle.
        add(new Widgets.ButtonRow("Przywróć domyślne ustawienia", () -> "Resetuj", () -> {
            c.crossNormal = CustomCrosshair.pattern(CustomCrosshair.Preset.GAP_PLUS);
            c.crossHover = CustomCrosshair.pattern(CustomCrosshair.Preset.GAP_PLUS);
            c.crossHit = CustomCrosshair.pattern(CustomCrosshair.Preset.X);
            c.crossColor = 0xFFFFFF;
            c.crossHoverColor = 0x55FF77;
            c.crossHitColor = 0xFF4050;
            c.crossSeparateShapes = false;
            c.crossOutline = true;
            c.crossScale = 1.0f;
            c.crossOpacity = 1.0f;
            c.crossHitMs = 250;
        }));
    }

    // ===== Zakładki stanów =====
    private class StateTabs extends Widgets.Row {
        @Override public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            // Splits the row width minus 4 px padding on each side into three equal tabs; with w =
            // 308 each tab is 100 px wide.
            float tw = (w - 8) / 3f;
            UiDraw.round(ctx, x, y, w, height(), 8, 0xFF222326);
            for (int i = 0; i < 3; i++) {
                float tx = x + 4 + i * tw;
                boolean sel = i == editState;
                boolean hov = Theme.inside(mouseX, mouseY, tx, y + 3, tw, height() - 6);
                if (sel) UiDraw.round(ctx, tx, y + 3, tw, height() - 6, 6, Pal.ACCENT);
                else if (hov) UiDraw.round(ctx, tx, y + 3, tw, height() - 6, 6, 0xFF3C3C43);
                UiDraw.textCentered(ctx, tr, STATES[i], tx + tw / 2, y + 8, sel ? Pal.KNOB_ON : 0xFF9C9CA6);
            }
        }
        @Override public boolean mouseClicked(double mx, double my, int b) {
            float tw = (w - 8) / 3f;
            // With tw = 100, a click at x + 154 gives 150/100 = 1 (hover tab); a click a few
            // pixels left of x + 4 gives a value between -1 and 0, which the int cast truncates to
            // 0.
            int i = (int) ((mx - x - 4) / tw);
            if (i >= 0 && i < 3 && i != editState) {
                Theme.click();
                editState = i;
                // Rebuilds so the colour row's label and the editor reflect the new state.
                CrosshairScreen.this.rebuild(false);
            }
            // Always consumes the click, even when it selects nothing new.
            return true;
        }
    }

    // ===== Graficzny edytor 15x15 =====
    private class EditorRow extends Widgets.Row {
        private static final int CELL = 9;
        /**
         * Value applied to every cell touched during the current drag, decided once on press.
         */
        private boolean paintValue;
        private boolean painting;

        /**
         * Grid of 15 cells of 9 px plus 16 px padding, i.e. 151 px tall.
         */
        @Override public int height() { return 15 * CELL + 16; }
        private int gx() { return x + 10; }
        private int gy() { return y + 8; }

        @Override public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            ModConfig c = ModConfig.get();
            UiDraw.round(ctx, x, y, w, height(), 9, 0xFF222326);
            List<String> p = shape(c, shapeState(c));
            // Forces full alpha onto the stored RGB colour so drawn cells are opaque.
            int col = 0xFF000000 | color(c, editState);
            int n = 15;
            int alpha = UiDraw.a(0xFF000000) >>> 24;
            for (int yy = 0; yy < n; yy++) {
                for (int xx = 0; xx < n; xx++) {
                    int px = gx() + xx * CELL, py = gy() + yy * CELL;
                    boolean on = CustomCrosshair.get(p, xx, yy);
                    boolean hov = Theme.inside(mouseX, mouseY, px, py, CELL, CELL);
                    int bg = ((xx + yy) % 2 == 0) ? 0xFF2C2C31 : 0xFF28282C;
                    // Highlights the middle row and column (index 7) to mark the crosshair centre.
                    if (xx == n / 2 || yy == n / 2) bg = 0xFF323238;
                    // A set cell wins over hover, and hover wins over the checkerboard or
                    // centre-line background.
                    int fill = on ? col : (hov ? 0xFF46464E : bg);
                    ctx.method_25294(px, py, px + CELL - 1, py + CELL - 1, (alpha << 24) | (fill & 0xFFFFFF));
                }
            }
            // podgląd na ciemnym i jasnym tle
            int px = gx() + n * CELL + 14;
            // Preview starts 14 px right of the grid; pw is the remaining width up to 10 px before
            // the row edge.
            int pw = (x + w - 10) - px;
            if (pw > 40) {
                // Two boxes share the width with a 6 px gap, capped at 64 px each; pw = 100 gives
                // (100 - 6) / 2 = 47.
                int box = Math.min(64, (pw - 6) / 2);
                UiDraw.text(ctx, tr, "Podgląd", px, gy(), 0xFF9C9CA6);
                int by = gy() + 14;
                UiDraw.round(ctx, px, by, box, box, 6, 0xFF101014);
                UiDraw.round(ctx, px + box + 6, by, box, box, 6, 0xFF8FB8F0);
                // Preview is drawn at twice the configured scale to stay visible in the small
                // boxes.
                float sc = 2f * c.crossScale;
                CustomCrosshair.draw(ctx, p, color(c, editState), px + box / 2f, by + box / 2f, sc, c.crossOpacity, c.crossOutline);
                CustomCrosshair.draw(ctx, p, color(c, editState), px + box + 6 + box / 2f, by + box / 2f, sc, c.crossOpacity, c.crossOutline);
                // When shapes are shared and a non-normal tab is open, the hint warns that the
                // shape is shared.
                String hint = (!c.crossSeparateShapes && editState != 0)
                    ? "Kształt wspólny - zmieniasz kolor"
                    : "Edytujesz: " + STATES[editState];
                UiDraw.text(ctx, tr, UiDraw.trim(tr, hint, box * 2 + 6), px, by + box + 8, 0xFF6A6A73);
            }
        }

        private int[] cellAt(double mx, double my) {
            // Math.floor rather than an int cast, so a point 3 px left of the grid gives -1 and is
            // rejected instead of landing in column 0.
            int cx = (int) Math.floor((mx - gx()) / CELL);
            int cy = (int) Math.floor((my - gy()) / CELL);
            int n = 15;
            return (cx >= 0 && cy >= 0 && cx < n && cy < n) ? new int[]{cx, cy} : null;
        }

        @Override public boolean mouseClicked(double mx, double my, int b) {
            int[] cell = cellAt(mx, my);
            // Clicks outside the grid return false and do not start painting.
            if (cell == null) return false;
            ModConfig c = ModConfig.get();
            int st = shapeState(c);
            List<String> p = shape(c, st);
            // Button 1 always erases; any other button toggles the clicked cell, so pressing on a
            // set cell starts an erase stroke and on an empty cell a draw stroke.
            paintValue = b != 1 && !CustomCrosshair.get(p, cell[0], cell[1]);
            painting = true;
            setShape(c, st, CustomCrosshair.set(p, cell[0], cell[1], paintValue));
            return true;
        }
        @Override public void mouseDragged(double mx, double my) {
            // Dragging only paints after a press that landed inside the grid.
            if (!painting) return;
            int[] cell = cellAt(mx, my);
            if (cell == null) return;
            ModConfig c = ModConfig.get();
            int st = shapeState(c);
            List<String> p = shape(c, st);
            // Writes only cells that differ from paintValue, so passing over cells already in that
            // state leaves the pattern unchanged.
            if (CustomCrosshair.get(p, cell[0], cell[1]) != paintValue)
                setShape(c, st, CustomCrosshair.set(p, cell[0], cell[1], paintValue));
        }
        @Override public void mouseReleased(double mx, double my) { painting = false; }
    }
}
