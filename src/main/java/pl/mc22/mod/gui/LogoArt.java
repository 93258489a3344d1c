/*
 * Draws the 22MOD logo tile, a tree emblem and a soft round glow into a class_332 context by
 * painting each shape with Java2D, copying the pixels into a class_1011, wrapping that in a
 * class_1043 and registering it under a "mod22" id. tile and tree turn the requested size into a
 * pixel size px using scale(), fetch or build a texture of exactly px, and draw it with position
 * and size multiplied by s inside a method_22905 call given 1/s. Textures are built lazily and
 * cached in static fields; each distinct px adds one more registered texture, and no entry is ever
 * removed. When building a texture fails, the error is logged and that draw is skipped.
 */
package pl.mc22.mod.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import pl.mc22.mod.Mod22Client;

/** Logo 22MOD i poświata — renderowane przez Java2D do tekstur. */
public final class LogoArt {
    /**
     * Cache from pixel size to tile texture id, filled only by tileTexture after a successful
     * build.
     */
    private static final Map<Integer, class_2960> TILES = new HashMap<>();
    /**
     * Stays null until glowTexture succeeds, so a failed build is attempted again on the next glow
     * call.
     */
    private static class_2960 glow;
    /**
     * Loaded by boldFont on first use; it never goes back to null afterwards.
     */
    private static Font bold;

    private LogoArt() {}

    private static double scale() {
        return class_310.method_1551().method_22683().method_4495();
    }

    /** Kafel z numerem 22 — narysowany w px*scale, żeby krawędzie były ostre na każdym skalowaniu. */
    public static void tile(class_332 ctx, float x, float y, float size) {
        double s = scale();
        // Example: size 16 at s = 2 gives px 32, while size 3 at s = 1 is raised to the 8-pixel
        // minimum.
        int px = Math.max(8, (int) Math.round(size * s));
        class_2960 id = tileTexture(px);
        // Null means the build threw; no cache entry was stored, so the next call tries again.
        if (id == null) return;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905((float) (1 / s), (float) (1 / s), 1);
        ctx.method_25293(class_1921::method_62277, id, (int) Math.round(x * s), (int) Math.round(y * s),
                0, 0, px, px, px, px, px, px, UiDraw.a(-1));
        ctx.method_51448().method_22909();
    }

    private static final Map<Integer, class_2960> TREES = new HashMap<>();

    /** Drzewko: korona z wyciętymi gałęziami, pień i linia gruntu; tekstura w px*scale. */
    public static void tree(class_332 ctx, float x, float y, float size) {
        double s = scale();
        int px = Math.max(8, (int) Math.round(size * s));
        // Same per-px caching as TILES, with each tree texture painted in white.
        class_2960 id = TREES.get(px);
        if (id == null) {
            try {
                BufferedImage img = treeImage(px, 0xFFFFFF);
                class_1011 ni = new class_1011(px, px, true);
                for (int yy = 0; yy < px; yy++) for (int xx = 0; xx < px; xx++) ni.method_61941(xx, yy, img.getRGB(xx, yy));
                id = class_2960.method_60655("mod22", "gui/logo_tree_" + px);
                class_310.method_1551().method_1531()
                        .method_4616(id, new class_1043(ni));
                TREES.put(px, id);
            } catch (Exception e) {
                Mod22Client.LOGGER.warn("22MOD: logo", e);
                // Returns without caching anything, so a later call rebuilds the texture.
                return;
            }
        }
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905((float) (1 / s), (float) (1 / s), 1);
        ctx.method_25293(class_1921::method_62277, id, (int) Math.round(x * s), (int) Math.round(y * s),
                0, 0, px, px, px, px, px, px, UiDraw.a(-1));
        ctx.method_51448().method_22909();
    }

    /** Bitmapa drzewka w kolorze rgb: korona z kół z wyciętymi gałęziami, pień i linia gruntu. */
    public static BufferedImage treeImage(int px, int rgb) {
        // rysuj w x3, potem downscale — bez aliasingu masek
        int ss = 3;
        // All shape coordinates are fractions of u, the side of the 3× canvas; px 8 gives a 24 ×
        // 24 canvas with u = 24.
        double u = px * ss;
        BufferedImage big = new BufferedImage(px * ss, px * ss, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = big.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // korona: suma kół {środek x, środek y, promień} w jednostkach u
        Area tree = new Area();
        double[][] crown = {{0.5, 0.31, 0.25}, {0.3, 0.48, 0.19}, {0.7, 0.48, 0.19}, {0.5, 0.54, 0.20}};
        // Each entry becomes an ellipse bounding box from centre minus radius; the first circle at
        // u = 24 spans (6, 1.44) with a side of 12.
        for (double[] c : crown) tree.add(new Area(new Ellipse2D.Double((c[0] - c[2]) * u, (c[1] - c[2]) * u, c[2] * 2 * u, c[2] * 2 * u)));
        // gałęzie wycięte z korony
        Path2D br = new Path2D.Double();
        br.moveTo(0.5 * u, 0.7 * u);
        br.lineTo(0.5 * u, 0.4 * u);
        br.moveTo(0.5 * u, 0.58 * u);
        br.lineTo(0.37 * u, 0.47 * u);
        br.moveTo(0.5 * u, 0.53 * u);
        br.lineTo(0.63 * u, 0.42 * u);
        // The branches are cut out before the trunk is added, so the vertical cut line from 0.4u
        // to 0.7u removes crown but cannot remove the trunk that starts at 0.66u.
        tree.subtract(new Area(new BasicStroke((float) (0.032 * u), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(br)));
        // pień
        Path2D trunk = new Path2D.Double();
        trunk.moveTo(0.462 * u, 0.66 * u);
        trunk.quadTo(0.468 * u, 0.80 * u, 0.405 * u, 0.865 * u);
        trunk.lineTo(0.595 * u, 0.865 * u);
        trunk.quadTo(0.532 * u, 0.80 * u, 0.538 * u, 0.66 * u);
        trunk.closePath();
        tree.add(new Area(trunk));
        // linia gruntu (y ~0.905)
        Path2D ground = new Path2D.Double();
        ground.moveTo(0.22*u, 0.905*u); ground.quadTo(0.5*u, 0.955*u, 0.78*u, 0.905*u);
        // The ground curve is stroked 0.036u wide with round caps and joined to the same Area, so
        // it is filled in one pass with the tree.
        tree.add(new Area(new BasicStroke((float)(0.036*u), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(ground)));
        // Only the low 24 bits are kept, so the fill colour is opaque and the alpha comes only
        // from shape coverage after downscaling.
        g.setColor(new java.awt.Color(rgb & 0xFFFFFF));
        g.fill(tree);
        g.dispose();
        BufferedImage out = new BufferedImage(px, px, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D d = out.createGraphics();
        // Area averaging merges each 3×3 block of the canvas into one output pixel, which softens
        // the edges of the cut masks.
        d.drawImage(big.getScaledInstance(px, px, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
        d.dispose();
        return out;
    }

    /** Miękka poświata o promieniu radius wokół punktu (cx, cy). */
    public static void glow(class_332 ctx, float cx, float cy, float radius, int argb) {
        class_2960 id = glowTexture();
        // Missing texture or a non-positive radius draws nothing.
        if (id == null || radius <= 0) return;
        int c = UiDraw.a(argb);
        // If the colour from UiDraw.a has zero alpha, the draw is skipped.
        if ((c >>> 24) == 0) return;
        // Example: radius 10.4 rounds to r 10, so the 64-texel texture is stretched over a 20 × 20
        // square whose corner is at (cx − 10, cy − 10).
        int r = Math.round(radius);
        ctx.method_25293(class_1921::method_62277, id, Math.round(cx - r), Math.round(cy - r),
                0, 0, r * 2, r * 2, 64, 64, 64, 64, c);
    }

    private static Font boldFont() {
        if (bold == null) {
            // Any exception while reading or parsing the bundled font makes the code fall back to
            // a logical sans-serif bold; the point size is later replaced by deriveFont in either
            // case.
            try (InputStream in = LogoArt.class.getResourceAsStream("/assets/mod22/font/poppins-bold.ttf")) {
                bold = Font.createFont(Font.TRUETYPE_FONT, in);
            } catch (Exception e) {
                bold = new Font(Font.SANS_SERIF, Font.BOLD, 12);
            }
        }
        return bold;
    }

    /** Tekstura kafla (kształt + “22”) renderowana Java2D w {@code px} — ostra na dowolnym skalowaniu. */
    private static class_2960 tileTexture(int px) {
        class_2960 cached = TILES.get(px);
        if (cached != null) return cached;
        try {
            int ss = 4;
            // The tile is drawn at 4× the target size, so px 32 works on a 128 × 128 canvas.
            int n = px * ss;
            BufferedImage big = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = big.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            // The corner arc is 60% of the side, so the rounded corners cover much of each edge.
            float arc = n * 0.60f;   // squircle
            RoundRectangle2D shape = new RoundRectangle2D.Float(0, 0, n, n, arc, arc);

            // tło 22MOD: gradient #4FE37A → #16903C
            g.setPaint(new GradientPaint(0, 0, new Color(0x4FE37A), 0, n, new Color(0x16903C)));
            g.fill(shape);

            // górny połysk — rozjaśnienie od góry do ~połowy wysokości
            g.setClip(shape);
            // The clip keeps the highlight inside the rounded shape, and the gradient fades from
            // alpha 80 to transparent at 0.55n.
            g.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 80), 0, n * 0.55f, new Color(255, 255, 255, 0)));
            // The filled band stops just past half height, where the gradient is already close to
            // transparent.
            g.fillRect(0, 0, n, n / 2 + 1);
            g.setClip(null);

            // cienki jasny obrys
            g.setColor(new Color(255, 255, 255, 45));
            g.setStroke(new BasicStroke(n * 0.035f));
            // The stroke is centred on a path inset by 0.02n, so the outline sits inside the tile
            // edge rather than being clipped at it.
            float in = n * 0.02f;
            g.draw(new RoundRectangle2D.Float(in, in, n - 2 * in, n - 2 * in, arc - in, arc - in));

            // “22” Poppins Bold — wycentrowane po prawdziwych granicach glifów
            java.awt.Font f = boldFont().deriveFont(java.awt.Font.PLAIN, n * 0.56f);
            g.setFont(f);
            java.awt.font.GlyphVector gv = f.createGlyphVector(g.getFontRenderContext(), "22");
            java.awt.geom.Rectangle2D vb = gv.getVisualBounds();
            // Visual bounds measure the ink, not the advance. Example: n 128, ink width 60 with
            // left offset 4 gives tx (128 − 60) / 2 − 4 = 30; ty subtracts the bounds' y, which
            // lies above the baseline, so the ink is centred vertically.
            float tx = (float) ((n - vb.getWidth()) / 2 - vb.getX());
            float ty = (float) ((n - vb.getHeight()) / 2 - vb.getY());
            g.setColor(new Color(0x0A4A1E));
            // The dark copy is drawn first and shifted right and down, so the white text drawn
            // next covers it except at the offset.
            g.drawString("22", tx + n * 0.012f, ty + n * 0.04f);   // lekki cień
            g.setColor(java.awt.Color.WHITE);
            g.drawString("22", tx, ty);
            g.dispose();

            // skaluj do px
            BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_ARGB);
            Graphics2D d = img.createGraphics();
            d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            d.drawImage(big.getScaledInstance(px, px, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
            d.dispose();

            class_1011 ni = new class_1011(px, px, true);
            for (int yy = 0; yy < px; yy++)
                for (int xx = 0; xx < px; xx++) ni.method_61941(xx, yy, img.getRGB(xx, yy));
            class_1043 tex = new class_1043(ni);
            class_2960 id = class_2960.method_60655("mod22", "gui/logo_tile_" + px);
            class_310.method_1551().method_1531().method_4616(id, tex);
            // The id is cached only after method_4616 has returned, so a thrown exception leaves
            // no entry.
            TILES.put(px, id);
            return id;
        } catch (Exception e) {
            Mod22Client.LOGGER.warn("22MOD: logo", e);
            return null;
        }
    }

    private static class_2960 glowTexture() {
        if (glow != null) return glow;
        try {
            int size = 64;
            class_1011 img = new class_1011(size, size, true);
            for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) {
                // dx and dy measure each texel centre's distance from the middle, normalised so
                // the edge midpoints are at 1.
                double dx = (x + 0.5 - 32) / 32, dy = (y + 0.5 - 32) / 32;
                double d = Math.min(1, Math.sqrt(dx * dx + dy * dy));
                // The smoothstep d²(3 − 2d) is inverted and raised to 1.6: the centre gets alpha
                // near 255, d 0.5 gives about 0.33, and d ≥ 1 gives 0, so the corners are
                // transparent.
                double a = Math.pow(1 - d * d * (3 - 2 * d), 1.6);   // miękki spadek do 0 na zewnętrznej krawędzi
                // The colour is white with the computed alpha in the top byte.
                img.method_61941(x, y, ((int) Math.round(a * 255) << 24) | 0xFFFFFF);
            }
            class_1043 tex = new class_1043(img);
            tex.method_4527(true, false);   // filtrowanie — schodzi miękko do 0
            glow = class_2960.method_60655("mod22", "gui/glow");
            class_310.method_1551().method_1531().method_4616(glow, tex);
        } catch (Exception e) {
            Mod22Client.LOGGER.warn("22MOD: poświata", e);
        }
        return glow;
    }
}
