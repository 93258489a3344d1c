/*
 * Shows a pop-up list of options next to an anchor rectangle, placed below it when it fits under
 * maxY and above it otherwise. At most seven rows are visible; longer lists scroll, starting
 * scrolled so a selected option past the first page is near the middle. render fades and slides
 * the panel in over 160 ms, clips rows to the panel and draws a proportional scroll bar; click
 * maps a point to an option index, plays a click sound through Theme.click and passes the index to
 * onSelect; scroll moves the list by wheel input.
 */
package pl.mc22.mod.gui;

import java.util.function.IntConsumer;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/** Listowe menu wyboru: animacja, zaokrąglenie, suwak przewijania. */
public final class Dropdown {
    private static final float ITEM_H = 17;
    private static final int MAX_VISIBLE = 7;

    private final String[] options;
    private final int selected;
    private final IntConsumer onSelect;
    private final float x, w;
    private float y;
    private final float h;
    private double scroll;
    private final long openedAt = System.currentTimeMillis();
    /**
     * Per-option hover amount from 0 to 1, eased each frame so highlights fade in and out.
     */
    private final float[] hover;

    Dropdown(String[] options, int selected, IntConsumer onSelect,
                     float anchorX, float anchorY, float anchorW, float anchorH,
                     float minY, float maxY) {
        this.options = options;
        this.selected = selected;
        this.onSelect = onSelect;
        this.hover = new float[options.length];
        this.x = anchorX;
        this.w = anchorW;
        // Ten options give min(10, 7) * 17 + 6 = 125 px.
        this.h = Math.min(options.length, MAX_VISIBLE) * ITEM_H + 6;
        float below = anchorY + anchorH + 3;
        // Falls back to opening above the anchor, clamped so the top never goes above minY.
        this.y = (below + h <= maxY) ? below : Math.max(minY, anchorY - 3 - h);
        if (selected >= Math.min(options.length, MAX_VISIBLE)) {
            // Centres the selection when it is off the first page: ten options with selected = 8
            // give min(8 - 3, 10 - 7) * 17 = 51, which is exactly maxScroll.
            scroll = Math.min(selected - Math.min(options.length, MAX_VISIBLE) / 2,
                options.length - Math.min(options.length, MAX_VISIBLE)) * ITEM_H;
        }
    }

    /**
     * Content height minus panel height: for ten options 176 - 125 = 51 px.
     */
    private double maxScroll() { return Math.max(0, options.length * ITEM_H + 6 - h); }

    boolean isMouseOver(double mx, double my) { return Theme.inside(mx, my, x, y, w, h); }

    void render(class_332 ctx, class_327 tr, int mouseX, int mouseY) {
        // Open progress from 0 to 1 over 160 ms; the panel's alpha scales with it and it slides
        // down the last 4 px into place.
        float p = Theme.easeOut((System.currentTimeMillis() - openedAt) / 160f);
        float prev = UiDraw.alpha;
        // UiDraw.alpha is a shared multiplier, so it is saved here and restored at the end of
        // render to avoid fading later drawing.
        UiDraw.alpha = prev * p;
        float dy = (1 - p) * -4;
        ctx.method_51448().method_22903();
        // Applies the slide offset plus a translation of 300 on the third axis, inside a pushed
        // matrix that is popped at the end.
        ctx.method_51448().method_46416(0, dy, 300);

        UiDraw.shadow(ctx, x, y, w, h, 7, 4, 0.5f);
        UiDraw.round(ctx, x, y, w, h, 7, 0xFF2A2A30);
        UiDraw.roundOutline(ctx, x, y, w, h, 7, 0x26FFFFFF);

        // przycinanie wierszy do obszaru panelu (płynny scroll)
        ctx.method_44379((int) x, (int) y + 3, (int) (x + w), (int) (y + h - 3));
        for (int i = 0; i < options.length; i++) {
            float iy = (float) (y + 3 + i * ITEM_H - scroll);
            // Skips rows lying wholly outside the panel.
            if (iy + ITEM_H < y || iy > y + h) continue;
            // Also requires the mouse to be within the panel, so rows scrolled under the clipped
            // edges do not light up.
            boolean hov = Theme.inside(mouseX, mouseY, x + 3, iy, w - 6, ITEM_H) && isMouseOver(mouseX, mouseY);
            hover[i] = Theme.approach(hover[i], hov ? 1f : 0f, 20f);
            if (i == selected) {
                UiDraw.round(ctx, x + 3, iy, w - 6, ITEM_H, 5, Theme.withAlpha(Pal.ACCENT, 0.16f));
                UiDraw.round(ctx, x + 4, iy + 4, 2, ITEM_H - 8, 1, Pal.ACCENT);
            } else if (hover[i] > 0.01f) {
                UiDraw.round(ctx, x + 3, iy, w - 6, ITEM_H, 5, Theme.withAlpha(0x14FFFFFF, hover[i]));
            }
            // zaznaczony jasny, niezaznaczony przygaszony
            int col = (i == selected) ? 0xFFF2F2F5 : Theme.lerpColor(0xFF9C9CA6, 0xFFF2F2F5, hover[i]);
            UiDraw.text(ctx, tr, UiDraw.trim(tr, options[i], (int) w - 30), x + 10, iy + 5, col);
            if (i == selected) {
                int c = UiDraw.a(0xFFF2F2F5);
                int cx = (int) (x + w - 16), cy = (int) (iy + 8);
                // Draws a small check mark pixel by pixel next to the selected option.
                ctx.method_25294(cx, cy, cx + 1, cy + 1, c);
                ctx.method_25294(cx + 1, cy + 1, cx + 2, cy + 2, c);
                ctx.method_25294(cx + 2, cy + 2, cx + 3, cy + 3, c);
                ctx.method_25294(cx + 3, cy + 1, cx + 4, cy + 2, c);
                ctx.method_25294(cx + 4, cy, cx + 5, cy + 1, c);
                ctx.method_25294(cx + 5, cy - 1, cx + 6, cy, c);
                ctx.method_25294(cx + 6, cy - 2, cx + 7, cy - 1, c);
            }
        }
        ctx.method_44380();

        // suwak przewijania
        if (maxScroll() > 0) {
            float trackH = h - 8;
            // Bar height is the visible fraction of the content, at least 12 px; with 125 of 176
            // px visible and a 117 px track it is about 83 px.
            float barH = Math.max(12, trackH * (h / (options.length * ITEM_H + 6)));
            float barY = y + 4 + (float) ((trackH - barH) * (scroll / maxScroll()));
            UiDraw.round(ctx, x + w - 5, barY, 2, barH, 1, 0x50FFFFFF);
        }
        ctx.method_51448().method_22909();
        UiDraw.alpha = prev;
    }

    boolean click(double mx, double my) {
        if (!isMouseOver(mx, my)) return false;
        // Adds scroll so the index refers to the full list; a click in the top 3 px padding gives
        // -1 and is rejected.
        int i = (int) Math.floor((my - y - 3 + scroll) / ITEM_H);
        if (i >= 0 && i < options.length) { Theme.click(); onSelect.accept(i); return true; }
        return false;
    }

    /** Przewijanie kółkiem. */
    void scroll(double amount) {
        // Each wheel unit moves 1.5 rows (25.5 px), clamped between 0 and maxScroll; positive
        // amounts scroll toward the top.
        scroll = class_3532.method_15350(scroll - amount * ITEM_H * 1.5, 0, maxScroll());
    }
}
