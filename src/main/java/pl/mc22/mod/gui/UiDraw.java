package pl.mc22.mod.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Shared drawing helpers: antialiased rounded rects, outlines, shadows,
 * circles, alpha-aware text, trimming and word-wrapping.
 */
public final class UiDraw {

    /** Global alpha multiplier applied to drawn colors. */
    public static float alpha = 1f;

    private UiDraw() {
    }

    /** Apply the current {@link #alpha} to an ARGB color. */
    public static int a(int color) {
        // Near-full alpha returns the color untouched, so an unfaded draw keeps its exact alpha
        // byte instead of passing through float rounding.
        if (alpha >= 0.999f) {
            return color;
        }
        // Only the top byte is scaled and RGB is kept, e.g. alpha 0.5 on 0xCC112233 gives
        // 0x66112233.
        int al = Math.round((color >>> 24) * class_3532.method_15363(alpha, 0f, 1f));
        return (al << 24) | (color & 0xFFFFFF);
    }

    private static double scale() {
        return class_310.method_1551().method_22683().method_4495();
    }

    /**
     * Precomputed antialiased quarter-circle: for every pixel row of the outer
     * corner, the run of fully-covered pixels plus the partially-covered edge
     * pixels with their coverage. Cached per radius.
     */
    private static final Map<Integer, int[][]> CORNERS = new HashMap<>();

    /**
     * Each span is {startX, endX exclusive, row, coverage 0..255} in a top-left corner of side
     * radius. Spans are cached forever per radius, so every distinct physical radius adds one
     * entry.
     */
    private static int[][] corner(int r) {
        return CORNERS.computeIfAbsent(r, radius -> {
            List<int[]> spans = new ArrayList<>();
            for (int py = 0; py < radius; py++) {
                int fullStart = -1;
                for (int px = 0; px < radius; px++) {
                    double dx = radius - (px + 0.5);
                    double dy = radius - (py + 0.5);
                    // Coverage approximates how much of the pixel lies inside the circle: one at
                    // least half a pixel inside, zero at least half a pixel outside, linear in
                    // between.
                    double cov = class_3532.method_15350(radius - Math.sqrt(dx * dx + dy * dy) + 0.5, 0, 1);
                    if (cov >= 0.999) {
                        if (fullStart < 0) {
                            fullStart = px;
                        }
                    } else if (cov > 0.004) {
                        // Partial pixels are one pixel wide each; pixels below about 1/255
                        // coverage are dropped because they would round to zero alpha.
                        spans.add(new int[]{px, px + 1, py, (int) Math.round(cov * 255)});
                    }
                }
                if (fullStart >= 0) {
                    // Once a row turns fully covered it stays so up to the corner's inner edge, so
                    // one span from the first full pixel to radius covers the rest.
                    spans.add(new int[]{fullStart, radius, py, 255});
                }
            }
            return spans.toArray(new int[0][]);
        });
    }

    private static int mul(int color, int cov255) {
        // Integer scaling of the alpha byte, e.g. alpha 200 with coverage 128 gives 100.
        int a = ((color >>> 24) * cov255) / 255;
        return (a << 24) | (color & 0xFFFFFF);
    }

    /** Antialiased filled rounded rectangle, all corners rounded. */
    public static void round(class_332 ctx, float x, float y, float w, float h, float r, int color) {
        round(ctx, x, y, w, h, r, color, true, true, true, true);
    }

    /** Antialiased filled rounded rectangle with per-corner rounding. */
    public static void round(class_332 ctx, float x, float y, float w, float h, float r, int color,
            boolean tl, boolean tr, boolean br, boolean bl) {
        color = a(color);
        // Zero alpha after the global fade, or an empty size, draws nothing and pushes no matrix.
        if (color >>> 24 == 0 || w <= 0 || h <= 0) {
            return;
        }
        double s = scale();
        // Snap edges to physical pixels.
        int X = (int) Math.round(x * s);
        int Y = (int) Math.round(y * s);
        // Width comes from rounding both edges, not from rounding w, so rects that touch in GUI
        // units also touch in physical pixels with no gap or overlap.
        int W = (int) Math.round((x + w) * s) - X;
        int H = (int) Math.round((y + h) * s) - Y;
        // Radius is capped at half the shorter side so the corner caps never overlap, and the body
        // rects never get a negative size.
        int R = Math.max(0, Math.min((int) Math.round(r * s), Math.min(W, H) / 2));

        ctx.method_51448().method_22903();
        // Undoing the GUI scale lets the integer fills below address single physical pixels.
        ctx.method_51448().method_22905((float) (1 / s), (float) (1 / s), 1f);

        if (R == 0) {
            ctx.method_25294(X, Y, X + W, Y + H, color);
        } else {
            // Body (three rects), then corner caps blended per pixel.
            ctx.method_25294(X, Y + R, X + W, Y + H - R, color);
            ctx.method_25294(X + R, Y, X + W - R, Y + R, color);
            ctx.method_25294(X + R, Y + H - R, X + W - R, Y + H, color);

            int[][] c = corner(R);
            cornerAt(ctx, c, X, Y, R, false, false, tl, color);
            cornerAt(ctx, c, X + W - R, Y, R, true, false, tr, color);
            cornerAt(ctx, c, X + W - R, Y + H - R, R, true, true, br, color);
            cornerAt(ctx, c, X, Y + H - R, R, false, true, bl, color);
        }

        ctx.method_51448().method_22909();
    }

    private static void cornerAt(class_332 ctx, int[][] spans, int ox, int oy, int r,
            boolean flipX, boolean flipY, boolean rounded, int color) {
        if (!rounded) {
            ctx.method_25294(ox, oy, ox + r, oy + r, color);
            return;
        }
        for (int[] sp : spans) {
            // Mirroring a half-open span [a,b) in a corner of width r gives [r-b, r-a).
            int x0 = flipX ? r - sp[1] : sp[0];
            int x1 = flipX ? r - sp[0] : sp[1];
            // Rows mirror as r-1-row because a row index names a single pixel, not an edge.
            int yy = flipY ? r - 1 - sp[2] : sp[2];
            ctx.method_25294(ox + x0, oy + yy, ox + x1, oy + yy + 1,
                    sp[3] == 255 ? color : mul(color, sp[3]));
        }
    }

    /** Antialiased 1px rounded outline (approximate via per-corner arcs). */
    public static void roundOutline(class_332 ctx, float x, float y, float w, float h, float r, int color) {
        double s = scale();
        // One physical pixel expressed in GUI units, so the straight edges stay one device pixel
        // thick at any GUI scale.
        float px = (float) (1.0 / s);
        // top & bottom, left & right straight segments
        round(ctx, x + r, y, w - 2 * r, px, 0, color);
        round(ctx, x + r, y + h - px, w - 2 * r, px, 0, color);
        round(ctx, x, y + r, px, h - 2 * r, 0, color);
        round(ctx, x + w - px, y + r, px, h - 2 * r, 0, color);
        // corner arcs, drawn as 1 physical-pixel rings
        cornerOutline(ctx, x, y, r, color, false, false);
        cornerOutline(ctx, x + w - r, y, r, color, true, false);
        cornerOutline(ctx, x + w - r, y + h - r, r, color, true, true);
        cornerOutline(ctx, x, y + h - r, r, color, false, true);
    }

    private static void cornerOutline(class_332 ctx, float x, float y, float r, int color, boolean fx, boolean fy) {
        color = a(color);
        double s = scale();
        int R = (int) Math.round(r * s);
        // Radii of one physical pixel or less draw no arcs, leaving the corners open.
        if (R <= 1) {
            return;
        }
        int X = (int) Math.round(x * s), Y = (int) Math.round(y * s);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905((float) (1 / s), (float) (1 / s), 1f);
        for (int py = 0; py < R; py++) {
            for (int px = 0; px < R; px++) {
                double dx = R - (px + 0.5);
                double dy = R - (py + 0.5);
                double d = Math.sqrt(dx * dx + dy * dy);
                // coverage of a ~1px ring at distance
                double cov = class_3532.method_15350(1 - Math.abs(d - (R - 0.5)), 0, 1);
                if (cov < 0.05) {
                    continue;
                }
                int xx = fx ? R - 1 - px : px;
                int yy = fy ? R - 1 - py : py;
                ctx.method_25294(X + xx, Y + yy, X + xx + 1, Y + yy + 1, mul(color, (int) Math.round(cov * 255)));
            }
        }
        ctx.method_51448().method_22909();
    }

    /** Soft drop shadow: stacked, low-alpha expanding rounded rects. */
    public static void shadow(class_332 ctx, float x, float y, float w, float h, float r, int layers, float strength) {
        for (int i = layers; i >= 1; i--) {
            float g = i * 1.6f;
            // Inner layers (small i) are the most opaque; with layers 3 and strength 1, i=1 gives
            // alpha about 0.55 and i=3 about 0.18. Layers that overlap add up.
            float al = strength * (1f - (float) i / (layers + 1)) / layers * 2.2f;
            int c = ((int) (al * 255) << 24); // shadow is fixed black
            // Each layer grows by 1.6 units per side and sits 2 units lower, so the shadow falls
            // downward.
            round(ctx, x - g, y - g + 2, w + g * 2, h + g * 2, r + g, c);
        }
    }

    /** Filled (approximate) circle via a fully-rounded rect. */
    public static void circle(class_332 ctx, float cx, float cy, float radius, int color) {
        round(ctx, cx - radius, cy - radius, radius * 2, radius * 2, radius, color);
    }

    /** Draw a UI string through {@link Theme#ui}. */
    public static void text(class_332 ctx, class_327 font, String s, float x, float y, int color) {
        int c = a(color);
        // Text with alpha under 8 is skipped; this cut-off also applies in the other text and icon
        // helpers.
        if (c >>> 24 < 8) {
            return;
        }
        ctx.method_51439(font, Theme.ui(s), Math.round(x), Math.round(y), c, false);
    }

    /** Draw an already-built text component. */
    public static void text(class_332 ctx, class_327 font, class_2561 t, float x, float y, int color) {
        int c = a(color);
        if (c >>> 24 < 8) {
            return;
        }
        ctx.method_51439(font, t, Math.round(x), Math.round(y), c, false);
    }

    /** Draw a UI string horizontally centered on cx. */
    public static void textCentered(class_332 ctx, class_327 font, String s, float cx, float y, int color) {
        class_2561 t = Theme.ui(s);
        text(ctx, font, t, cx - font.method_27525(t) / 2f, y, color);
    }

    /** Draw an already-built text component scaled by a uniform factor at (x, y). */
    public static void textScaled(class_332 ctx, class_327 font, class_2561 t,
            float x, float y, float sc, int color) {
        int c = a(color);
        if (c >>> 24 < 8) {
            return;
        }
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        ctx.method_51448().method_22905(sc, sc, 1f);
        ctx.method_51439(font, t, 0, 0, c, false);
        ctx.method_51448().method_22909();
    }

    public static int width(class_327 font, String s) {
        return font.method_27525(Theme.ui(s));
    }

    /** Clamp a string to {@code maxWidth}, adding an ellipsis if it overflows. */
    public static String trim(class_327 font, String s, int maxWidth) {
        if (width(font, s) <= maxWidth) {
            return s;
        }
        String t = s;
        // Cuts one character at a time until the text plus the ellipsis fits, but always keeps at
        // least one character, so the result can still be wider than maxWidth.
        while (t.length() > 1 && width(font, t + "...") > maxWidth) {
            t = t.substring(0, t.length() - 1);
        }
        return t + "...";
    }

    /** Greedy word-wrap into at most {@code maxLines} lines of {@code maxWidth}. */
    public static List<String> wrap(class_327 font, String s, int maxWidth, int maxLines) {
        List<String> out = new ArrayList<>();
        if (maxLines <= 0 || s == null || s.isEmpty()) {
            return out;
        }
        // Splitting on single spaces means repeated spaces give empty words, which stay as extra
        // spaces in the lines.
        String[] words = s.split(" ");
        StringBuilder line = new StringBuilder();
        int i = 0;
        while (i < words.length) {
            String test = line.isEmpty() ? words[i] : line + " " + words[i];
            // An empty line always takes the next word, so every line holds at least one word even
            // when that word is too wide.
            if (width(font, test) <= maxWidth || line.isEmpty()) {
                line.setLength(0);
                line.append(test);
                i++;
                // A single word wider than the line ends the wrapping.
                if (width(font, line.toString()) > maxWidth) {
                    break;
                }
            } else {
                // When the last allowed line is reached, the loop stops so the leftover text goes
                // into one trimmed last line.
                if (out.size() == maxLines - 1) {
                    break;
                }
                out.add(line.toString());
                line.setLength(0);
            }
        }
        if (!line.isEmpty()) {
            // Fold the current line and all remaining words into one trimmed line.
            StringBuilder rest = new StringBuilder(line);
            // The final line gets every word not yet placed, so the ellipsis marks text that did
            // not fit into maxLines.
            for (int j = i; j < words.length; j++) {
                rest.append(' ').append(words[j]);
            }
            out.add(trim(font, rest.toString(), maxWidth));
        }
        return out;
    }

    /** Render an {@link Icons} icon at scale 2. */
    public static void icon(class_332 ctx, String[] icon, float x, float y, int color) {
        int c = a(color);
        if (c >>> 24 < 8) {
            return;
        }
        Icons.draw(ctx, icon, Math.round(x), Math.round(y), c, 2);
    }

    /** As {@link #icon}, but at the default icon size. */
    public static void iconSmall(class_332 ctx, String[] icon, float x, float y, int color) {
        int c = a(color);
        if (c >>> 24 < 8) {
            return;
        }
        Icons.draw(ctx, icon, Math.round(x), Math.round(y), c);
    }
}
