package pl.mc22.mod.hud;

import net.minecraft.class_332;

/**
 * Bazowy element HUD. Element podaje tylko rozmiar bazowy (przy skali 1.0)
 * i rysowanie treści – przesunięcie i skala są stosowane jednolicie tutaj.
 */
public abstract class HudElement {

    public abstract String name();

    public abstract boolean enabled();

    /** Szerokość treści przy skali 1.0. {@code sample} = plansza w edytorze. */
    public abstract int baseWidth(boolean sample);

    public abstract int baseHeight(boolean sample);

    /** Rysuje treść w układzie lokalnym (bez przesunięcia i skali). */
    protected abstract void draw(class_332 ctx, boolean sample);

    public abstract float x();

    public abstract float y();

    public abstract float scale();

    public abstract void setPosition(float x, float y);

    public abstract void setScale(float s);

    /** Warunek wyświetlania w grze. */
    public boolean hasContent() { return true; }

    /**
     * Rounded after scaling, so hit boxes and anchors use whole pixels.
     */
    public int width(boolean sample) { return Math.round(baseWidth(sample) * scale()); }

    public int height(boolean sample) { return Math.round(baseHeight(sample) * scale()); }

    /** Prostokąt w ekranie {@code [x, y, w, h]} ze skalowaniem i kotwicą. */
    public int[] bounds(int screenW, int screenH, boolean sample) {
        int w = width(sample), h = height(sample);
        // x() and y() are fractions from 0 to 1 of the free space, so the element stays on screen
        // at any size; if it is wider than the screen the offset is 0.
        int x = Math.round(x() * Math.max(0, screenW - w));
        int y = Math.round(y() * Math.max(0, screenH - h));
        return new int[] {x, y, w, h};
    }

    /** Rysuje element w grze (albo próbkę w edytorze) ze skalowaniem. */
    public void render(class_332 ctx, int screenW, int screenH, boolean sample) {
        int[] b = bounds(screenW, screenH, sample);
        // Push and pop keep this element's translate and scale from leaking into the next one
        // drawn.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(b[0], b[1], 0f);
        ctx.method_51448().method_22905(scale(), scale(), 1f);
        draw(ctx, sample);
        ctx.method_51448().method_22909();
    }
}
