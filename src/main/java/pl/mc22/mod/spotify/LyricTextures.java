package pl.mc22.mod.spotify;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import pl.mc22.mod.Mod22Client;

/**
 * Tekstury linijek tekstu piosenki: napis w kolorze rgb z miękką poświatą, ~100 px wysokości.
 * Rysowane Java2D w wątku-demonie, rejestrowane na wątku klienta; cache po (tekst, kolor, blask).
 */
public final class LyricTextures {
    /** one finished texture; drawn as a single full quad (uv 0..1). */
    public record Tex(class_2960 id, int width, int height) {}

    /**
     * Both colours are masked to 24 bits before keying, so the same colour with different alpha
     * bits shares one cache entry.
     */
    private record Key(String text, int rgb, int glow) {}

    /**
     * tex stays null until upload registers a texture. used is the time of the last request in ms,
     * and cleanup looks only at that.
     */
    private static final class Entry {
        volatile Tex tex;
        long used;
    }

    private static final float FONT_PX = 56f;   // z PAD daje ~100 px wysokości
    private static final int PAD = 18;          // miejsce na poświatę
    private static final int BLUR = 9;          // promień rozmycia poświaty
    /**
     * The widest texture allowed; longer lines are drawn with a smaller font, so the width never
     * exceeds this.
     */
    private static final int MAX_W = 2048;
    /**
     * An entry not requested for this long is evicted, whether or not it has finished drawing.
     */
    private static final long KEEP_MS = 15_000;

    /**
     * A single low-priority daemon worker: lines are drawn one at a time, and the worker never
     * keeps the JVM alive on exit.
     */
    private static final ExecutorService EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "22mod-lyrics");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });
    // Touched only on the client thread; the worker writes nothing but pixels it hands back.
    private static final Map<Key, Entry> CACHE = new HashMap<>();
    private static long lastSweep;
    /**
     * Only ever increases, so each registered id is new, even after its predecessor has been
     * released.
     */
    private static int counter;

    private LyricTextures() {}

    /** starts drawing the line in the background if it is not cached yet. */
    public static void prefetch(String text, int rgb, int glowRgb) {
        // Blank or null text gets no entry; get returns null for it as well.
        if (text == null || text.isBlank()) return;
        entry(new Key(text, rgb & 0xFFFFFF, glowRgb & 0xFFFFFF));
    }

    /** the texture, or null while it is still being drawn. */
    public static Tex get(String text, int rgb, int glowRgb) {
        if (text == null || text.isBlank()) return null;
        return entry(new Key(text, rgb & 0xFFFFFF, glowRgb & 0xFFFFFF)).tex;
    }

    private static Entry entry(Key k) {
        Entry e = CACHE.get(k);
        if (e == null) {
            // The entry is cached before drawing starts, so repeated calls during the draw queue
            // no second job.
            Entry ne = e = new Entry();
            CACHE.put(k, ne);
            // Drawing and the pixel readout run on the worker. Texture creation and registration
            // are posted back to the client thread.
            EXEC.execute(() -> {
                try {
                    BufferedImage img = draw(k);
                    int w = img.getWidth(), h = img.getHeight();
                    int[] px = img.getRGB(0, 0, w, h, null, 0, w);
                    class_310.method_1551().execute(() -> upload(k, ne, px, w, h));
                } catch (Exception ex) {
                    // A failed draw leaves tex null for good; the line is drawn again only after
                    // cleanup has evicted the entry.
                    Mod22Client.LOGGER.warn("22MOD: tekstura tekstu piosenki", ex);
                }
            });
        }
        // Every lookup, prefetch included, resets the entry's age.
        e.used = System.currentTimeMillis();
        return e;
    }

    private static void upload(Key k, Entry e, int[] px, int w, int h) {
        // Evicted while drawing: registering now would leak a texture nobody releases.
        if (CACHE.get(k) != e) return;
        try {
            class_1011 ni = new class_1011(w, h, true);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) ni.method_61941(x, y, px[y * w + x]);
            class_1043 tex = new class_1043(ni);
            tex.method_4527(true, false); // skalowany w świecie — filtrowanie liniowe
            class_2960 id = class_2960.method_60655("mod22", "lyrics/line_" + counter++);
            class_310.method_1551().method_1531().method_4616(id, tex);
            // Set last, so get only ever returns a texture that is already registered.
            e.tex = new Tex(id, w, h);
        } catch (Exception ex) {
            Mod22Client.LOGGER.warn("22MOD: tekstura tekstu piosenki", ex);
        }
    }

    /** every frame: at most once a second drops lines nobody asked for in KEEP_MS. */
    public static void cleanup() {
        long now = System.currentTimeMillis();
        // At most one sweep a second, whatever the frame rate.
        if (now - lastSweep < 1000) return;
        lastSweep = now;
        for (Iterator<Entry> it = CACHE.values().iterator(); it.hasNext(); ) {
            Entry e = it.next();
            // An entry still drawing can be evicted too; upload then finds it gone and registers
            // nothing.
            if (now - e.used < KEEP_MS) continue;
            it.remove();
            // Only a registered texture has to be released.
            if (e.tex != null) class_310.method_1551().method_1531().method_4615(e.tex.id());
        }
    }

    /** the line in rgb over a blurred copy of itself in glow; fixed height, width fits the text. */
    private static BufferedImage draw(Key k) {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Font base = new Font(Font.SANS_SERIF, Font.BOLD, 1).deriveFont(FONT_PX);
        LineMetrics lm = base.getLineMetrics("Ag", frc);
        // The height comes from the base font only, so every line is equally tall. If ascent plus
        // descent rounds to 65, h is 65 + 2*18 = 101.
        int h = Math.round(lm.getAscent() + lm.getDescent()) + PAD * 2;
        // Long lines get a smaller font instead of a wider texture; the height stays the same.
        Font f = base;
        Rectangle2D vb = f.createGlyphVector(frc, k.text()).getVisualBounds();
        if (vb.getWidth() > MAX_W - PAD * 2) {
            // Scales the font so the text fills MAX_W - 2*PAD = 2012 px. Text 4024 px wide is
            // redrawn at 28 px.
            f = base.deriveFont(FONT_PX * (float) ((MAX_W - PAD * 2) / vb.getWidth()));
            vb = f.createGlyphVector(frc, k.text()).getVisualBounds();
        }
        // Metrics are read again for the scaled font, so the vertical centring matches its smaller
        // glyphs.
        lm = f.getLineMetrics("Ag", frc);
        // At least 1 px, because an image cannot have zero width. PAD leaves room for the glow on
        // both sides.
        int w = Math.max(1, (int) Math.ceil(vb.getWidth()) + PAD * 2);
        // Centres the ascent..descent box vertically, so every line shares one baseline.
        float bx = (float) (PAD - vb.getX());
        float by = h / 2f + (lm.getAscent() - lm.getDescent()) / 2f;
        Shape text = f.createGlyphVector(frc, k.text()).getOutline(bx, by);

        // glow: thickened text in glow colour, gaussian blur in two passes (premultiplied, no dark fringe)
        BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = src.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(k.glow()));
        g.fill(text);
        // The 5 px round stroke thickens the shape before the blur spreads it.
        g.setStroke(new BasicStroke(5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(text);
        g.dispose();
        float[] kern = new float[BLUR * 2 + 1];
        // sigma = 9 / 2.5 = 3.6, so the 19-tap kernel reaches 2.5 sigma to each side.
        float sum = 0, sigma = BLUR / 2.5f;
        for (int i = -BLUR; i <= BLUR; i++) {
            kern[i + BLUR] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kern[i + BLUR];
        }
        // Normalised to sum 1, so the blur keeps the glow's total brightness.
        for (int i = 0; i < kern.length; i++) kern[i] /= sum;
        // Separable blur: a horizontal pass, then a vertical pass with the same kernel. PAD of 18
        // exceeds BLUR plus half the stroke, so zero-filled edges cut off no glow.
        BufferedImage tmp = new ConvolveOp(new Kernel(kern.length, 1, kern), ConvolveOp.EDGE_ZERO_FILL, null).filter(src, null);
        BufferedImage glow = new ConvolveOp(new Kernel(1, kern.length, kern), ConvolveOp.EDGE_ZERO_FILL, null).filter(tmp, null);

        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The glow goes down at 85% opacity, then the text is drawn fully opaque on top of it.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
        g.drawImage(glow, 0, 0, null);
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(k.rgb()));
        g.fill(text);
        g.dispose();
        return out;
    }
}
