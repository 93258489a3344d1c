/*
 * Shows the current frame rate in one of several styles from fpsStyle: plain text, a dark box, or
 * a pill with an icon. text() builds the label from fpsFormat, and color() picks the digit colour.
 * baseWidth and draw both measure that same text, so the background fits it. Position and scale
 * are read from and written to ModConfig.
 */
package pl.mc22.mod.hud;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Icons;
import pl.mc22.mod.gui.Theme;

/** Element: licznik FPS w jednym z kilku wariantów. */
public final class FpsHud extends HudElement {

    public static final FpsHud INSTANCE = new FpsHud();
    private FpsHud() {}

    @Override public String name() { return "Licznik FPS"; }
    @Override public boolean enabled() { return ModConfig.get().fpsHud; }
    @Override public float x() { return ModConfig.get().fpsX; }
    @Override public float y() { return ModConfig.get().fpsY; }
    @Override public float scale() { return ModConfig.get().fpsScale; }
    @Override public void setPosition(float x, float y) { ModConfig.get().fpsX = x; ModConfig.get().fpsY = y; }
    @Override public void setScale(float s) { ModConfig.get().fpsScale = s; }

    private static String text() {
        int fps = class_310.method_1551().method_47599();
        // Format 1 gives "FPS: 60", format 2 gives just "60", and any other value gives "60 FPS".
        return switch (ModConfig.get().fpsFormat) {
            case 1 -> "FPS: " + fps;
            case 2 -> String.valueOf(fps);
            default -> fps + " FPS";
        };
    }

    /** Kolor liczby – statyczny lub dynamiczny wg poziomu FPS. */
    private static int color() {
        ModConfig c = ModConfig.get();
        // A static colour always has its alpha forced to opaque, so 0x00FF00 becomes 0xFF00FF00.
        if (!c.fpsDynamicColor) return 0xFF000000 | (c.fpsColor & 0x00FFFFFF);
        int fps = class_310.method_1551().method_47599();
        // At 100 fps and above the digits are green, from 50 to 99 yellow, and below 50 red.
        if (fps >= 100) return 0xFF6CFF7A;
        if (fps >= 50)  return 0xFFFFE066;
        return 0xFFFF5E5E;
    }

    private static boolean icon() { return "PILL".equals(ModConfig.get().fpsStyle); }

    @Override
    public int baseWidth(boolean preview) {
        class_327 tr = class_310.method_1551().field_1772;
        // PILL adds 22 px: the text starts at x 16 in draw, leaving 6 px after it. BOX adds 4 px
        // on each side, and the remaining styles take the bare text width.
        int w = tr.method_1727(text());
        return switch (ModConfig.get().fpsStyle) {
            case "BOX" -> w + 8;
            case "PILL" -> w + 12 + 10;     // tekst + ikonka + przerwa
            default -> w;
        };
    }

    @Override
    public int baseHeight(boolean preview) {
        String style = ModConfig.get().fpsStyle;
        // TEXT is one text line tall; the BOX and PILL backgrounds are 15 px.
        if ("TEXT".equals(style)) return 9;
        return 15;                          // PILL / BOX
    }

    @Override
    protected void draw(class_332 ctx, boolean preview) {
        ModConfig c = ModConfig.get();
        class_327 tr = class_310.method_1551().field_1772;
        String t = text();
        int w = baseWidth(preview);
        switch (c.fpsStyle) {
            case "BOX" -> {
                // Translucent black box 15 px tall, with the text inset 4 px on both axes.
                ctx.method_25294(0, 0, w, 15, 0x90000000);
                ctx.method_51433(tr, t, 4, 4, color(), c.fpsShadow);
            }
            case "PILL" -> {
                Theme.pill(ctx, 0, 0, w, 15, 0xB8121212);
                Theme.outlinePill(ctx, 0, 0, w, 15, 0x30FFFFFF);
                Icons.draw(ctx, Icons.FPS, 6, 4, 0xFF9A9A9A);
                ctx.method_51433(tr, t, 16, 4, color(), c.fpsShadow);
            }
            default -> ctx.method_51433(tr, t, 0, 0, color(), c.fpsShadow);
        }
    }
}
