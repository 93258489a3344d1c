/*
 * Builds, edits and draws a 15×15 crosshair stored as 15 strings, where '#' is a lit cell and '.'
 * an empty one. pattern, empty, sanitize and set produce such lists, with set returning a changed
 * copy, and get reads a cell while treating anything out of range as unlit. At draw time, state()
 * returns HIT for crossHitMs after onAttack, otherwise HOVER or NORMAL. patternFor and colorFor
 * then pick the shape and colour from ModConfig for that state. draw converts opacity to alpha,
 * scales the grid about its centre, paints an optional dark outline and then the lit cells.
 */
package pl.mc22.mod.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

import pl.mc22.mod.config.ModConfig;

/** Edytowalny celownik: siatka 15×15 „#"/„.", kolor, skala, obrys. */
public final class CustomCrosshair {
    public static final int SIZE = 15;
    /**
     * C is 7, and the shapes below mirror index i to SIZE - 1 - i around it.
     */
    private static final int C = (SIZE - 1) / 2; // 7 - środek siatki

    public enum Preset {
        PLUS("Plus"),
        GAP_PLUS("Plus z przerwą"),
        DOT("Kropka"),
        CIRCLE("Kółko"),
        X("Iks"),
        T("Litera T"),
        CORNERS("Narożniki");

        public final String display;

        Preset(String d) {
            this.display = d;
        }
    }

    private CustomCrosshair() {
    }

    /** Wzór startowy - gotowe cele. */
    public static List<String> pattern(Preset p) {
        // Indexed as g[row][column], so g[y][x], matching the strings toList builds row by row.
        boolean[][] g = new boolean[SIZE][SIZE];
        switch (p) {
            case PLUS -> {
                // i runs from 2 to 12, leaving a two-cell margin at each edge, and both arms cross
                // at the centre.
                for (int i = 2; i <= SIZE - 3; i++) {
                    g[C][i] = true;
                    g[i][C] = true;
                }
            }
            case GAP_PLUS -> {
                // i runs from 2 to 5, with mirrors at 9 to 12, so cells 6 and 8 stay empty and
                // form the gap around the separately lit centre.
                for (int i = 2; i <= C - 2; i++) {
                    g[C][i] = true;
                    g[C][SIZE - 1 - i] = true;
                    g[i][C] = true;
                    g[SIZE - 1 - i][C] = true;
                }
                g[C][C] = true;
            }
            case DOT -> {
                g[C][C] = true;
                g[C][C + 1] = true;
                g[C + 1][C] = true;
                g[C - 1][C] = true;
                g[C][C - 1] = true;
            }
            case CIRCLE -> {
                for (int y = 0; y < SIZE; y++) {
                    for (int x = 0; x < SIZE; x++) {
                        // Cells lie on the ring when their distance from the centre is within 0.6
                        // of 5.2. For example, (12,7) has distance 5 and is lit, while (13,7) has
                        // distance 6 and is not.
                        double d = Math.sqrt((x - C) * (x - C) + (y - C) * (y - C));
                        if (Math.abs(d - (C - 1.8)) < 0.6) {
                            g[y][x] = true;
                        }
                    }
                }
                g[C][C] = true;
            }
            case X -> {
                // i runs from 3 to 11 on both diagonals, and i = 6 and 8 are skipped, leaving a
                // gap around the still-lit centre.
                for (int i = 3; i <= SIZE - 4; i++) {
                    if (Math.abs(i - C) <= 1 && i != C) {
                        continue;
                    }
                    g[i][i] = true;
                    g[i][SIZE - 1 - i] = true;
                }
            }
            case T -> {
                // Same arms as GAP_PLUS but without the upper vertical arm: left, right and lower
                // arms with gaps, plus the centre.
                for (int i = 2; i <= C - 2; i++) {
                    g[C][i] = true;
                    g[C][SIZE - 1 - i] = true;
                    g[SIZE - 1 - i][C] = true;
                }
                g[C][C] = true;
            }
            case CORNERS -> {
                // Each corner gets three cells forming an L, placed 3 and 4 cells in from the
                // edges.
                for (int[] c : new int[][]{{3, 3}, {3, 4}, {4, 3}, {3, SIZE - 4}, {3,
                        SIZE - 5}, {4, SIZE - 4}, {SIZE - 4, 3}, {SIZE - 5, 3}, {SIZE - 4, 4},
                        {SIZE - 4, SIZE - 4}, {SIZE - 5, SIZE - 4}, {SIZE - 4, SIZE - 5}}) {
                    g[c[0]][c[1]] = true;
                }
                g[C][C] = true;
            }
        }
        return toList(g);
    }

    private static List<String> toList(boolean[][] g) {
        List<String> out = new ArrayList<>();
        for (boolean[] row : g) {
            StringBuilder sb = new StringBuilder();
            for (boolean b : row) {
                sb.append(b ? '#' : '.');
            }
            out.add(sb.toString());
        }
        return out;
    }

    /** Normalizuje wzór do SIZE x SIZE (wypełnia kropkami / tnie), inaczej wzór domyślny. */
    public static List<String> sanitize(List<String> rows, Preset fallback) {
        // Only a wrong row count falls back to the whole preset; with exactly SIZE rows, each row
        // is repaired instead.
        if (rows == null || rows.size() != SIZE) {
            return pattern(fallback);
        }
        List<String> out = new ArrayList<>();
        for (String r : rows) {
            // A null row becomes all dots, and any character other than '#' becomes '.'. Rows are
            // cut or padded to 15, so "##x" becomes "##." followed by 12 dots.
            String s = r == null ? "" : r;
            StringBuilder sb = new StringBuilder();
            for (int x = 0; x < SIZE; x++) {
                sb.append(x < s.length() && s.charAt(x) == '#' ? '#' : '.');
            }
            out.add(sb.toString());
        }
        return out;
    }

    public static boolean get(List<String> g, int x, int y) {
        // A null grid or out-of-range coordinates read as unlit, which lets the outline pass in
        // draw probe neighbours just outside the grid.
        return g != null && y >= 0 && y < g.size() && x >= 0 && x < g.get(y).length()
                && g.get(y).charAt(x) == '#';
    }

    public static List<String> set(List<String> g, int x, int y, boolean v) {
        // Copies the list so the caller's list is unchanged; x and y must lie inside the grid.
        List<String> out = new ArrayList<>(g);
        char[] row = out.get(y).toCharArray();
        row[x] = v ? '#' : '.';
        out.set(y, new String(row));
        return out;
    }

    public static List<String> empty() {
        return toList(new boolean[SIZE][SIZE]);
    }

    /* ---- zachowanie w czasie gry: stan + animacja trafienia ---- */

    public enum State {NORMAL, HOVER, HIT}

    /**
     * Zero until the first onAttack, so the elapsed time is huge and state() does not start in
     * HIT.
     */
    private static long lastHit;

    /** Wołane przy ataku. */
    public static void onAttack() {
        lastHit = System.currentTimeMillis();
    }

    public static State state() {
        class_310 mc = class_310.method_1551();
        // HIT takes precedence over HOVER for the whole window.
        if (System.currentTimeMillis() - lastHit < ModConfig.get().crossHitMs) {
            return State.HIT;
        }
        return mc.field_1692 != null ? State.HOVER : State.NORMAL;
    }

    public static List<String> patternFor(ModConfig c, State s) {
        // With separate shapes off, NORMAL's shape is used in every state and only the colour
        // changes.
        if (!c.crossSeparateShapes) {
            return c.crossNormal;
        }
        return switch (s) {
            case HOVER -> c.crossHover;
            case HIT -> c.crossHit;
            default -> c.crossNormal;
        };
    }

    public static int colorFor(ModConfig c, State s) {
        return switch (s) {
            case HOVER -> c.crossHoverColor;
            case HIT -> c.crossHitColor;
            default -> c.crossColor;
        };
    }

    /** Rysuje celownik z zachowaniem wg stanu i animacją trafienia. */
    public static void render(class_332 ctx, int cx, int cy) {
        ModConfig c = ModConfig.get();
        State s = state();
        float scale = c.crossScale;
        if (s == State.HIT) {
            // krótki wyskok (pop) na cały czas "trafienia"
            float k = (float) (System.currentTimeMillis() - lastHit) / c.crossHitMs;
            // k is the fraction of the hit window that has passed. With crossHitMs 200, 50 ms
            // after an attack k is 0.25 and the scale is multiplied by 1.165, shrinking linearly
            // back to ×1 at the end.
            scale *= 1f + 0.22f * (1f - Math.min(1f, k));
        }
        // Adding 7.5 turns the box's top-left corner into its centre, which is what draw expects.
        draw(ctx, patternFor(c, s), colorFor(c, s),
                cx + SIZE / 2f, cy + SIZE / 2f, scale, c.crossOpacity, c.crossOutline);
    }

    /**
     * In-game hook in place of vanilla's crosshair, whose 15×15 box has its top-left at (x, y):
     * draws this crosshair when {@code crosshair} is on; false leaves vanilla's.
     */
    public static boolean renderHud(class_332 ctx, int x, int y) {
        if (!ModConfig.get().crosshair) {
            return false;
        }
        render(ctx, x, y);
        return true;
    }

    /**
     * Rysuje siatkę wyśrodkowaną na (cx,cy), skalowaną i z kontrolą krycia też.
     */
    public static void draw(class_332 ctx, List<String> grid, int rgb, float cx, float cy,
                            float scale, float opacity, boolean outline) {
        if (grid == null) {
            return;
        }
        // Opacity becomes an alpha from 0 to 255; for example, 0.5 gives 128.
        int a = Math.max(0, Math.min(255, Math.round(opacity * 255f)));
        int color = (a << 24) | (rgb & 0xFFFFFF);
        // The outline's alpha is 65% of the cell alpha, so it fades with the crosshair; 128 gives
        // 83.
        int dark = ((Math.round(a * 0.65f)) << 24) | 0x000000; // obrys: czarny, półprzezroczysty

        // This push must stay paired with the pop at the end, or the transform leaks into later
        // drawing.
        ctx.method_51448().method_22903();
        // Move to the centre, scale, then shift back by half the grid, so scaling happens about
        // the centre and cell (x,y) fills the unit square at x,y.
        ctx.method_51448().method_46416(cx, cy, 0.0f);
        ctx.method_51448().method_22905(scale, scale, 1.0f);
        ctx.method_51448().method_46416(-SIZE / 2f, -SIZE / 2f, 0.0f);

        // The outline is painted first so lit cells cover it. Each empty 4-neighbour of a lit cell
        // is darkened, including cells at -1 or 15 just outside the grid.
        if (outline) {
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (!get(grid, x, y)) {
                        continue;
                    }
                    for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1},
                            {0, -1}}) {
                        int nx = x + d[0];
                        int ny = y + d[1];
                        if (!get(grid, nx, ny)) {
                            ctx.method_25294(nx, ny, nx + 1, ny + 1, dark);
                        }
                    }
                }
            }
        }
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (get(grid, x, y)) {
                    ctx.method_25294(x, y, x + 1, y + 1, color);
                }
            }
        }
        ctx.method_51448().method_22909();
    }
}
