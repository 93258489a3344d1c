/*
 * Turns the bundled preview image into textures sized to the screen and draws them. draw converts
 * the requested box from GUI units to physical pixels and looks up a texture by a key. The key is
 * built from the pixel size, the radius and, with montage on, the four dawn config values. On a
 * miss it calls build, which loads the image once through source(), composes it on the CPU,
 * registers the texture and records it in CACHE. clear releases every registered texture and
 * empties the map.
 */
package pl.mc22.mod.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Rasteryzuje {@code preview_world.png} po stronie CPU (Java2D) do tekstury:
 * aspect-fill + zaokrąglona maska + opcjonalny montaż kolorów. Gotowe
 * tekstury są trzymane w pamięci wg rozmiaru i parametrów montażu.
 */
public final class PreviewArt {
    private static final class_2960 SOURCE =
            class_2960.method_60655("mod22", "textures/gui/preview_world.png");

    /**
     * Once CACHE holds this many entries, build empties it completely through clear() before
     * registering the next one, so at most 12 textures stay registered at a time.
     */
    private static final int MAX_CACHED = 12;
    /**
     * Maps the size/radius/montage key to a registered texture id; draw and build format the key
     * identically, so a texture built on one call is found on the next.
     */
    private static final Map<String, class_2960> CACHE = new LinkedHashMap<>();
    /**
     * Decoded source image; stays null until the first successful load.
     */
    private static BufferedImage source;
    /**
     * Set once loading fails and never reset, so neither draw nor source() retries after that.
     */
    private static boolean missing;
    /**
     * Suffix for texture names; it is never reset, so ids registered after clear() do not reuse
     * earlier names.
     */
    private static int counter;

    private PreviewArt() {
    }

    /** Rysuje podgląd świata zaokrąglony; false gdy obraz niedostępny. */
    public static boolean draw(class_332 ctx, float x, float y, float w, float h, float radius, boolean montage) {
        if (missing) return false;
        // Rysowanie w pikselach ekranu: macierz skalowana przez 1/skala GUI
        class_310 mc = class_310.method_1551();
        // Sizes are multiplied by s and the matrix is later scaled by 1/s, so the texture maps
        // one-to-one onto physical pixels; e.g. w=100, h=60, radius=4 at s=2 gives pw=200, ph=120,
        // pr=8, and each side is at least 4.
        double s = mc.method_22683().method_4495();
        int pw = Math.max(4, (int) Math.round(w * s));
        int ph = Math.max(4, (int) Math.round(h * s));
        int pr = (int) Math.round(radius * s);
        ModConfig c = ModConfig.get();
        // E.g. "200x120r8n" without montage; with montage, three values are rounded to two
        // decimals and hue to a whole number (Locale.ROOT keeps the decimal point fixed), so
        // smaller config changes reuse the same texture.
        String key = pw + "x" + ph + "r" + pr + (montage
                ? String.format(Locale.ROOT, "m%.2f/%.2f/%.2f/%.0f",
                c.dawnSaturation, c.dawnBrightness, c.dawnContrast, c.dawnHue) : "n");
        class_2960 id = CACHE.get(key);
        if (id == null) {
            id = build(pw, ph, pr, montage, c);
            // Nothing is cached on failure, so a later frame tries build again unless missing has
            // been set.
            if (id == null) return false;
        }
        // The pushed matrix state is restored after drawing, so the 1/s scale does not affect
        // later drawing.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905((float) (1 / s), (float) (1 / s), 1f);
        ctx.method_25293(class_1921::method_62277, id, (int) Math.round(x * s), (int) Math.round(y * s),
                0, 0, pw, ph, pw, ph, pw, ph, UiDraw.a(-1));
        ctx.method_51448().method_22909();
        return true;
    }

    /**
     * Loads the image once: an absent resource, an unrecognised format (ImageIO.read returning
     * null) or any exception all set missing.
     */
    private static BufferedImage source() {
        if (source == null && !missing) {
            try {
                Optional<class_3298> res = class_310.method_1551().method_1478().method_14486(SOURCE);
                if (res.isEmpty()) {
                    missing = true;
                    return null;
                }
                try (InputStream in = res.get().method_14482()) {
                    source = ImageIO.read(in);
                }
                if (source == null) missing = true;
            } catch (Exception e) {
                Mod22Client.LOGGER.warn("22MOD: brak podglądu świata", e);
                missing = true;
            }
        }
        return source;
    }

    private static class_2960 build(int pw, int ph, int pr, boolean montage, ModConfig c) {
        BufferedImage src = source();
        if (src == null) return null;
        try {
            BufferedImage out = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setColor(Color.WHITE);
            // A white rounded rectangle whose arc diameter is pr*2, giving corner radius pr; its
            // alpha then serves as the mask.
            g.fill(new java.awt.geom.RoundRectangle2D.Float(0, 0, pw, ph, pr * 2f, pr * 2f));
            // Obraz tylko wewnątrz zaokrąglenia, aspect-fill
            g.setComposite(AlphaComposite.SrcIn);
            // Taking the larger ratio makes the image cover the whole box; e.g. a 400x200 source
            // in a 200x120 box gives 0.6, so 240x120 drawn at x=-20, with 20 px cropped on each
            // side. ceil avoids a one-pixel gap.
            double sc = Math.max(pw / (double) src.getWidth(), ph / (double) src.getHeight());
            int dw = (int) Math.ceil(src.getWidth() * sc);
            int dh = (int) Math.ceil(src.getHeight() * sc);
            g.drawImage(src.getScaledInstance(dw, dh, Image.SCALE_AREA_AVERAGING), (pw - dw) / 2, (ph - dh) / 2, null);
            g.dispose();

            class_1011 img = new class_1011(pw, ph, true);
            for (int yy = 0; yy < ph; yy++) {
                for (int xx = 0; xx < pw; xx++) {
                    int argb = out.getRGB(xx, yy);
                    // Fully transparent pixels are skipped; others go to montage as opaque, then
                    // their original alpha is put back so the antialiased edge survives.
                    if (montage && (argb >>> 24) != 0) {
                        int col = WelcomeScreen.montage(argb | 0xFF000000, c.dawnSaturation,
                                c.dawnBrightness, c.dawnContrast, c.dawnHue);
                        argb = (argb & 0xFF000000) | (col & 0x00FFFFFF);
                    }
                    img.method_61941(xx, yy, argb);
                }
            }
            if (CACHE.size() >= MAX_CACHED) clear();
            class_2960 id = class_2960.method_60655("mod22", "gui/preview_" + counter++);
            class_310.method_1551().method_1531().method_4616(id, new class_1043(img));
            String key = pw + "x" + ph + "r" + pr + (montage
                    ? String.format(Locale.ROOT, "m%.2f/%.2f/%.2f/%.0f",
                    c.dawnSaturation, c.dawnBrightness, c.dawnContrast, c.dawnHue) : "n");
            CACHE.put(key, id);
            return id;
        } catch (Exception e) {
            Mod22Client.LOGGER.warn("22MOD: podgląd świata", e);
            return null;
        }
    }

    /**
     * Releases every registered texture and empties the map; counter keeps running.
     */
    public static void clear() {
        for (class_2960 id : CACHE.values()) class_310.method_1551().method_1531().method_4615(id);
        CACHE.clear();
    }
}
