package pl.mc22.mod.gui;

import net.minecraft.class_332;

/**
 * Small pixel-art icons (7x7), one string per row: any character other than a space is a set
 * pixel. The art is missing, so every icon is a blank placeholder of its size.
 */
public final class Icons {

    /**
     * Every icon constant below refers to this same array, so changing an element through one icon
     * changes all of them.
     */
    private static final String[] BLANK = {
            "       ",
            "       ",
            "       ",
            "       ",
            "       ",
            "       ",
            "       ",
    };

    public static final String[] FPS = BLANK;
    public static final String[] PING = BLANK;
    public static final String[] TPS = BLANK;
    public static final String[] CPS = BLANK;
    public static final String[] PIN = BLANK;
    public static final String[] CLOCK = BLANK;
    public static final String[] RAM = BLANK;
    public static final String[] LOGO = BLANK;
    public static final String[] NOTE = BLANK;
    public static final String[] FLASK = BLANK;

    private Icons() {
    }

    /**
     * Draws at scale 1, so a 7x7 icon covers 7x7 GUI pixels.
     */
    public static void draw(class_332 ctx, String[] icon, int x, int y, int argb) {
        draw(ctx, icon, x, y, argb, 1);
    }

    /** One filled square of scale px per set pixel, in the given colour. */
    public static void draw(class_332 ctx, String[] icon, int x, int y, int argb, int scale) {
        // Each row is walked by its own length, so rows may differ. With scale 2, row 3, col 4
        // fills from (x+8, y+6) to (x+10, y+8).
        for (int row = 0; row < icon.length; row++) {
            String line = icon[row];
            for (int col = 0; col < line.length(); col++) {
                if (line.charAt(col) == ' ') continue;
                int px = x + col * scale;
                int py = y + row * scale;
                ctx.method_25294(px, py, px + scale, py + scale, argb);
            }
        }
    }
}
