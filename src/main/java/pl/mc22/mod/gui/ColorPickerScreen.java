/*
 * Edits one RGB color through three inputs that all funnel into setColor. Dragging on the square
 * or hue strip changes hue, sat and val (each 0 to 1), and fromHsv turns them into the packed RGB
 * value. Typing six hex digits or clicking a swatch sets the RGB value directly and derives HSV
 * from it. Each setColor call passes the new color to onChange and rewrites the HEX field if it
 * exists. The field exists only once buildRows has run, so the constructor's call just notifies
 * the consumer.
 */
package pl.mc22.mod.gui;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_437;

/**
 * Modal color picker: a saturation/value square, a hue strip and a live preview, plus
 * a HEX field and a row of one-click preset swatches.
 * Every change is pushed straight to a consumer, so the color previews the moment it
 * is dragged.
 */
public class ColorPickerScreen extends BaseScreen {
    /** Swatches offered in the preset row. */
    private static final int[] PRESETS = {
            0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55, 0x4CBB17,
            0x55FFFF, 0x5555FF, 0xAA00AA, 0xFF55FF, 0xFF8FC8, 0x000000
    };

    /**
     * Receives the 24-bit RGB value (alpha masked off) on every change, including once during
     * construction.
     */
    private final IntConsumer onChange;

    /**
     * Current HSV position, each kept in 0..1; the picker markers are drawn from these rather than
     * from color.
     */
    private float hue, sat, val;
    private int color;

    private class_342 hexField;
    /**
     * Set while setColor writes the HEX field or while a typed value is applied, so the field and
     * its callback do not feed each other.
     */
    private boolean updatingHex;

    public ColorPickerScreen(class_437 parent, String settingName, int initial, IntConsumer onChange) {
        super(class_2561.method_43470("Kolor: " + settingName), parent);
        this.onChange = onChange;
        setColor(initial & 0xFFFFFF, true);
    }

    @Override
    protected int preferredWidth() {
        return 240;
    }

    /**
     * With updateHsv true the RGB value is converted to HSV. For example, 0xFF5555 gives hue 0,
     * sat 0.667 and val 1. For 0xFF00FF the red branch gives -1/6, and it is wrapped to 0.833.
     * HSV-driven callers pass false so the exact dragged values are not replaced by values rounded
     * through RGB.
     */
    private void setColor(int rgb, boolean updateHsv) {
        color = rgb & 0xFFFFFF;
        if (updateHsv) {
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float d = max - min;
            float h = 0;
            if (d > 0) {
                if (max == r) h = (g - b) / d % 6;
                else if (max == g) h = (b - r) / d + 2;
                else h = (r - g) / d + 4;
                h /= 6;
                if (h < 0) h += 1;
            } else {
                // With no chroma (white, grey, black), hue is undefined; keeping the old value
                // stops the hue marker jumping to the top.
                h = hue; // greyscale: keep the hue the user was on
            }
            hue = h;
            // Black (max 0) would divide by zero, so its saturation is forced to 0.
            sat = max == 0 ? 0 : d / max;
            val = max;
        }
        onChange.accept(color);
        // When the change came from typing, the field is left untouched so the text is not
        // replaced under the cursor.
        if (hexField != null && !updatingHex) {
            updatingHex = true;
            hexField.method_1852(String.format(Locale.ROOT, "%06X", color));
            updatingHex = false;
        }
    }

    private void fromHsv() {
        // Hue is clamped to 0..0.999 before conversion, while sat and val are used as they stand.
        setColor(class_3532.method_15369(class_3532.method_15363(hue, 0f, 0.999f), sat, val), false);
    }

    @Override
    protected void buildRows() {
        add(new PickerRow());
        Widgets.TextRow hex = add(new Widgets.TextRow("HEX",
                () -> String.format(Locale.ROOT, "%06X", color),
                s -> {
                    if (updatingHex) return;
                    String t = s.startsWith("#") ? s.substring(1) : s;
                    // Only complete six-digit values are applied, with an optional leading '#'.
                    // Partial typing is left alone, and non-hex text is dropped by the caught
                    // NumberFormatException or, for a leading sign, by the first-digit check.
                    if (t.length() == 6 && Character.digit(t.charAt(0), 16) >= 0) {
                        try {
                            updatingHex = true;
                            setColor(Integer.parseInt(t, 16), true);
                        } catch (NumberFormatException ignored) {
                        } finally {
                            updatingHex = false;
                        }
                    }
                }, 7));
        // Stored after construction, so from here on setColor keeps the field in step with drags
        // and presets.
        hexField = hex.field();

        add(new PresetRow());
        add(new Widgets.ButtonRow("", () -> "Gotowe", this::method_25419));
    }

    /** Saturation/value square + vertical hue strip + preview swatch. */
    private class PickerRow extends Widgets.Row {
        private static final int SIZE = 100;
        /**
         * Picked on press and held until release, so a drag that leaves the square still edits
         * saturation and value; 0 means no active drag.
         */
        private int mode; // 1 = square, 2 = hue strip

        private PickerRow() {
        }

        @Override
        public int height() {
            return SIZE + 8;
        }

        private int sqX() {
            return x + 6;
        }

        private int hueX() {
            return sqX() + SIZE + 8;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            UiDraw.round(ctx, x, y, w, height(), 9, 0xFF242428);

            int sx = sqX(), sy = y + 4;
            // Saturation/value square, column by column so the gradient is smooth.
            for (int i = 0; i < SIZE; i++) {
                // Each column is the current hue at saturation i/99 and full value, faded to black
                // at the bottom, so the vertical position reads as value.
                int top = 0xFF000000 | class_3532.method_15369(class_3532.method_15363(hue, 0f, 0.999f), i / (SIZE - 1f), 1f);
                ctx.method_25296(sx + i, sy, sx + i + 1, sy + SIZE, UiDraw.a(top), UiDraw.a(0xFF000000));
            }
            // Selection ring that stays readable over any color.
            float mx = sx + sat * (SIZE - 1), my = sy + (1 - val) * (SIZE - 1);
            UiDraw.circle(ctx, mx, my, 4.5f, 0xFFFFFFFF);
            UiDraw.circle(ctx, mx, my, 3.2f, 0xFF000000 | color);

            // Hue strip.
            int hx = hueX();
            for (int i = 0; i < SIZE; i++) {
                ctx.method_25294(hx, sy + i, hx + 10, sy + i + 1,
                        UiDraw.a(0xFF000000 | class_3532.method_15369(i / (float) SIZE, 1f, 1f)));
            }
            float hy = sy + hue * (SIZE - 1);
            UiDraw.round(ctx, hx - 2, hy - 2.5f, 14, 5, 2.5f, 0xFFFFFFFF);
            UiDraw.round(ctx, hx - 0.5f, hy - 1f, 11, 2, 1f,
                    0xFF000000 | class_3532.method_15369(class_3532.method_15363(hue, 0f, 0.999f), 1f, 1f));

            // Preview swatch and readings.
            int px = hx + 22;
            int pw = x + w - 10 - px;
            // The preview block is drawn only when more than 10 px remain right of the hue strip.
            if (pw > 10) {
                UiDraw.text(ctx, tr, "Podgląd", px, sy + 1, 0xFF9C9CA6);
                UiDraw.round(ctx, px, sy + 13, pw, 40, 8, 0xFF000000 | color);
                UiDraw.roundOutline(ctx, px, sy + 13, pw, 40, 8, 0x30FFFFFF);
                UiDraw.text(ctx, tr, String.format(Locale.ROOT, "#%06X", color), px, sy + 60, 0xFFF2F2F5);
                int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
                UiDraw.text(ctx, tr, "R " + r + "   G " + g + "   B " + b, px, sy + 73, 0xFF9C9CA6);
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0) return false;
            // The hue hit box reaches 2 px left and 4 px right of the 10 px strip, which makes it
            // easier to grab.
            if (Theme.inside(mx, my, sqX(), y + 4, SIZE, SIZE)) mode = 1;
            else if (Theme.inside(mx, my, hueX() - 2, y + 4, 16, SIZE)) mode = 2;
            else return false;
            update(mx, my);
            return true;
        }

        @Override
        public void mouseDragged(double mx, double my) {
            update(mx, my);
        }

        @Override
        public void mouseReleased(double mx, double my) {
            mode = 0;
        }

        private void update(double mx, double my) {
            int sy = y + 4;
            if (mode == 1) {
                // Pixel offsets map over 99 steps and are clamped, so dragging past an edge pins
                // the value at 0 or 1; value is inverted so the top is brightest.
                sat = (float) class_3532.method_15350((mx - sqX()) / (SIZE - 1), 0, 1);
                val = 1f - (float) class_3532.method_15350((my - sy) / (SIZE - 1), 0, 1);
                fromHsv();
            } else if (mode == 2) {
                hue = (float) class_3532.method_15350((my - sy) / (SIZE - 1), 0, 1);
                fromHsv();
            }
        }
    }

    /** Row of one-click preset swatches. */
    private class PresetRow extends Widgets.Row {
        private PresetRow() {
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            // Swatches share the row width minus 8 px of padding on each side. With w = 224 each
            // gets 17 px, and the first centre is at x + 16.5.
            float step = (w - 16f) / PRESETS.length;
            for (int i = 0; i < PRESETS.length; i++) {
                float cxp = x + 8 + step * (i + 0.5f);
                boolean hov = Theme.inside(mouseX, mouseY, cxp - 7, y + 5, 14f, 14f);
                // A ring marks a swatch only when the current color matches it exactly, so a value
                // dragged slightly off a preset shows no ring.
                boolean sel = (color & 0xFFFFFF) == PRESETS[i];
                if (hov || sel) {
                    UiDraw.circle(ctx, cxp, y + 12, 7.2f, sel ? 0xFFFFFFFF : 0x80FFFFFF);
                }
                UiDraw.circle(ctx, cxp, y + 12, 5.8f, 0xFF000000 | PRESETS[i]);
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            float step = (w - 16f) / PRESETS.length;
            for (int i = 0; i < PRESETS.length; i++) {
                float cxp = x + 8 + step * (i + 0.5f);
                if (Theme.inside(mx, my, cxp - 7, y + 5, 14f, 14f)) {
                    Theme.click();
                    // Uses the RGB path so the HSV markers and the HEX field follow the swatch.
                    setColor(PRESETS[i], true);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void method_25419() {
        // Switches back to the parent screen; the Gotowe button also calls this.
        class_310.method_1551().method_1507(parent);
    }
}
