package pl.mc22.mod.feature;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.class_1011;
import net.minecraft.class_10142;
import net.minecraft.class_1043;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_9801;

import org.lwjgl.opengl.GL30;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Opcjonalna chmurowa oprawa programowanego nieba w dwóch STYLACH:
 *
 *  • Puszyste (pogodne) — jasne, miękkie chmury (preset "CLOUDY").
 *  • Burzowe — ciemne, gęste chmury (preset "STORM").
 *
 * Gęstość chmur to fBm Perlina z przepływem domenowym (warp) zmieszany z szumem
 * Worleya; krawędzie są miękkie (alfa). Tekstura liczy się w tle i zostaje w PNG (cache/).
 */
public final class SkyClouds {

    /** Dostępne style chmur (kolejność jak w liście UI). */
    public static final String[] STYLE_IDS = {"FLUFFY", "STORM"};
    public static final String[] STYLE_NAMES = {"Puszyste (pogodne)", "Burzowe"};

    /** Wersja formatu tekstury — zmiana = przegenerowanie (stare PNG zostają w cache). */
    private static final int VERSION = 2;

    private static final class Layer {
        final String style;
        class_2960 id;
        volatile int[] pixels;
        volatile int size;
        volatile boolean generating;
        boolean uploaded;

        Layer(String style) {
            this.style = style;
        }
    }

    private static final Layer FLUFFY = new Layer("FLUFFY");
    private static final Layer STORM = new Layer("STORM");

    private static long startNs = System.nanoTime();

    private SkyClouds() {}

    /** Styl wg presetu nieba, a bez presetu wg ręcznego skyCloudStyle. */
    public static String style() {
        ModConfig c = ModConfig.get();
        if ("STORM".equals(c.skyPreset)) return "STORM";
        if ("CLOUDY".equals(c.skyPreset)) return "FLUFFY";
        return "STORM".equals(c.skyCloudStyle) ? "STORM" : "FLUFFY";
    }

    public static boolean active() {
        ModConfig c = ModConfig.get();
        if (!c.customSky || !CustomSky.enabledHere()) return false;
        return c.skyClouds || "STORM".equals(c.skyPreset) || "CLOUDY".equals(c.skyPreset);
    }

    /** Czy vanilowe chmury trzeba schować (nasze chmury je zastępują). */
    public static boolean hideVanilla() {
        return active() && ModConfig.get().skyHideVanillaClouds;
    }

    public static void render() {
        if (!active()) return;
        class_310 mc = class_310.method_1551();
        class_638 w = mc.field_1687;
        if (w == null) return;

        Layer layer = "STORM".equals(style()) ? STORM : FLUFFY;
        class_2960 tex = texture(layer);
        if (tex == null) return;
        ModConfig c = ModConfig.get();
        float td = mc.method_61966().method_60637(false);
        int cloud = w.method_23785(td);
        // Vanilla cloud colour arrives as packed 0xRRGGBB; each channel is scaled to 0..1, e.g.
        // 0xFFFFFF gives 1.0 for all three.
        float cr = ((cloud >> 16) & 0xff) / 255f, cg = ((cloud >> 8) & 0xff) / 255f, cb = (cloud & 0xff) / 255f;
        // Kolor horyzontu — z aktualnej mgły.
        net.minecraft.class_9958 fog = com.mojang.blaze3d.systems.RenderSystem.getShaderFog();
        float fr = fog.comp_3012(), fg = fog.comp_3013(), fb = fog.comp_3014();

        boolean storm = layer == STORM;
        // Seconds since class load scaled by skyCloudSpeed; a speed of 0 freezes the drift but
        // camera offset still moves the UVs.
        double t = (System.nanoTime() - startNs) / 1.0e9 * c.skyCloudSpeed;
        class_243 cam = mc.field_1773.method_19418().method_19326();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.setShader(class_10142.field_53880);
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, tex);
        class_287 bb = class_289.method_1348().method_60827(class_293.class_5596.field_27382,
                class_290.field_1575);
        // Dryf w obu osiach: czas × wiatr plus przesunięcie za pozycją kamery.
        // Druga, niższa tafla płynie szybciej — paralaksa między warstwami.
        float wind = storm ? 2.2f : 1.0f;
        // Camera term divides by 20 then by the tile size, so UVs shift slower than the camera and
        // clouds read as far away; e.g. moving 1280 blocks in x shifts u by 1.0.
        plane(bb, 10f, 64f, (float) (t * 0.0030 * wind + cam.field_1352 / 20.0 / 64.0),
                (float) (t * 0.0012 * wind + cam.field_1350 / 20.0 / 64.0),
                storm ? 0.97f : 0.95f, cr, cg, cb, fr, fg, fb);
        if (!c.lowEndMode) { // druga tafla tylko poza trybem low-end
            // The 0.37/0.61 offsets keep the second plane from lining up texel for texel with the
            // first one.
            plane(bb, 7f, 40f, (float) (t * 0.0052 * wind + cam.field_1352 / 14.0 / 40.0 + 0.37),
                    (float) (t * 0.0021 * wind + cam.field_1350 / 14.0 / 40.0 + 0.61),
                    storm ? 0.62f : 0.50f, cr * 1.04f, cg * 1.04f, cb * 1.04f, fr, fg, fb);
        }
        // Both planes go into one buffer and one draw call; a null result means nothing to draw.
        class_9801 built = bb.method_60794();
        if (built != null) class_286.method_43433(built);

        // These restore the state changed above; any early return added between setup and here
        // would leave blending on and depth writes off.
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /** Kawałkowana tafla chmur wokół kamery, y stałe. */
    private static void plane(class_287 bb, float h, float tile, float du, float dv,
                              float alpha, float cr, float cg, float cb, float fr, float fg, float fb) {
        // A 20×20 grid over a 190-block square gives 400 quads per plane, fine enough for
        // per-vertex fading to look smooth.
        int n = 20;
        float r = 95f;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                vert(bb, i, j, n, r, h, tile, du, dv, alpha, cr, cg, cb, fr, fg, fb);
                vert(bb, i, j + 1, n, r, h, tile, du, dv, alpha, cr, cg, cb, fr, fg, fb);
                vert(bb, i + 1, j + 1, n, r, h, tile, du, dv, alpha, cr, cg, cb, fr, fg, fb);
                vert(bb, i + 1, j, n, r, h, tile, du, dv, alpha, cr, cg, cb, fr, fg, fb);
            }
        }
    }

    private static void vert(class_287 bb, int i, int j, int n, float r, float h, float tile,
                             float du, float dv, float alpha, float cr, float cg, float cb,
                             float fr, float fg, float fb) {
        float x = -r + (2 * r) * i / n, z = -r + (2 * r) * j / n;
        // Corners of the square reach dist of about 1.41, so the clamp below keeps them fully
        // faded.
        float dist = class_3532.method_15355(x * x + z * z) / r;          // 0 środek → 1 horyzont
        // Zanikanie zaczyna się od 0.42 promienia; pas przejścia 0.55 daje miękkie krawędzie tafli.
        float fade = 1f - class_3532.method_15363((dist - 0.42f) / 0.55f, 0f, 1f);
        fade = fade * fade * (3f - 2f * fade);                            // Hermite — miękkie krawędzie
        // Haze blends toward fog colour and is capped at 0.75, so the cloud tint never fully
        // disappears; dist 1 gives 0.75.
        float haze = class_3532.method_15363(dist * dist * 0.75f, 0f, 0.75f);
        int R = class_3532.method_15340(Math.round(class_3532.method_16439(haze, cr, fr) * 255f), 0, 255);
        int G = class_3532.method_15340(Math.round(class_3532.method_16439(haze, cg, fg) * 255f), 0, 255);
        int B = class_3532.method_15340(Math.round(class_3532.method_16439(haze, cb, fb) * 255f), 0, 255);
        int A = class_3532.method_15340(Math.round(alpha * fade * 255f), 0, 255);
        bb.method_22912(x, h, z).method_22913(x / tile + du, z / tile + dv).method_1336(R, G, B, A);
    }

    /* ---- tekstura: cache PNG + generacja w wątku-demonie ---- */

    private static Path cacheFile(Layer l) {
        return ModConfig.dir().resolve("cache")
                .resolve("clouds_" + l.style.toLowerCase() + "_v" + VERSION + ".png");
    }

    private static class_2960 texture(Layer l) {
        // uploaded stays true after a failed upload too, so a failure is not retried and the
        // method returns null from then on.
        if (l.uploaded) return l.id;
        if (l.pixels == null) {
            if (!l.generating) {
                // The flag is set before the thread starts, so repeated frames cannot start a
                // second generator for the same layer.
                l.generating = true;
                Thread th = new Thread(() -> prepare(l), "22mod-clouds");
                th.setDaemon(true);
                th.setPriority(Thread.MIN_PRIORITY); // generacja nie ma mieszać w klatki rozgrywki
                th.start();
            }
            return null; // do czasu gotowości — niebo programowane jedzie dalej samo
        }
        try {
            int s = l.size;
            // prepare writes size before pixels, so once pixels is seen its size is set too.
            int[] px = l.pixels;
            class_1011 img = new class_1011(s, s, true);
            for (int y = 0; y < s; y++) {
                for (int x = 0; x < s; x++) {
                    int p = px[y * s + x]; // ARGB
                    img.method_61941(x, y, p);
                }
            }
            class_1043 tex = new class_1043(img);
            l.id = class_2960.method_60655("mod22", "sky/clouds_" + l.style.toLowerCase());
            class_310.method_1551().method_1531().method_4616(l.id, tex);
            // Mipmaps are generated by hand with glGenerateMipmap on the texture bound by the
            // previous call, so the order of these lines matters.
            tex.method_65924(false);
            tex.method_23207();
            GL30.glGenerateMipmap(org.lwjgl.opengl.GL11.GL_TEXTURE_2D);
            tex.method_4527(true, true);
            // Dropping pixels is safe only because uploaded short-circuits every later call.
            l.pixels = null; // raz wgrane — żyje na karcie, RAM wolny
            l.uploaded = true;
            return l.id;
        } catch (Exception e) {
            Mod22Client.LOGGER.error("22MOD: tekstura chmur", e);
            l.uploaded = true;
            l.id = null;
            return null;
        }
    }

    private static void prepare(Layer l) {
        // Rozmiar nowo generowanej tekstury: 512 w trybie low-end, inaczej 1024.
        int size = ModConfig.get().lowEndMode ? 512 : 1024;
        try {
            Path f = cacheFile(l);
            if (Files.exists(f)) {
                BufferedImage img = javax.imageio.ImageIO.read(f.toFile());
                // Only square images are accepted; anything else falls through to regeneration and
                // overwrites the file.
                if (img != null && img.getWidth() == img.getHeight()) {
                    int s = img.getWidth();
                    l.size = s;
                    l.pixels = img.getRGB(0, 0, s, s, null, 0, s); // z pliku BEZ przegenerowania
                    return;
                }
            }
            int[] px = generate(size, "STORM".equals(l.style));
            // pixels is set before the PNG write, so a cache that cannot be written still shows
            // the clouds and does not start a new generation.
            l.size = size;
            l.pixels = px;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, size, size, px, 0, size);
            Files.createDirectories(f.getParent());
            javax.imageio.ImageIO.write(img, "png", f.toFile());
        } catch (Exception e) {
            Mod22Client.LOGGER.error("22MOD: generowanie chmur", e);
            // Bez pixels — puste niebo = lepsze niż crash; następna wizyta spróbuje ponownie.
        } finally {
            // Clearing this in finally lets texture() start another attempt after a failure.
            l.generating = false;
        }
    }

    /* ---- szum przestrzenny: perlin + worley, z zawijaniem na brzegach ---- */

    private static int[] perm(long seed) {
        int[] p = new int[512];
        int[] base = new int[256];
        for (int i = 0; i < 256; i++) base[i] = i;
        Random r = new Random(seed);
        for (int i = 255; i > 0; i--) { // Fisher-Yates + powtórzenie = zawijanie szumu
            int j = r.nextInt(i + 1);
            int t = base[i];
            base[i] = base[j];
            base[j] = t;
        }
        // The table is doubled so P[P[x] + y] with x, y ≤ 255 never indexes past 511.
        for (int i = 0; i < 512; i++) p[i] = base[i & 255];
        return p;
    }

    private static final int[] P = perm(22L);

    private static double grad(int h, double x, double y) {
        return switch (h & 7) {
            case 0 -> x + y; case 1 -> -x + y; case 2 -> x - y; case 3 -> -x - y;
            case 4 -> x; case 5 -> -x; case 6 -> y; default -> -y;
        };
    }

    private static double noise(double x, double y, int period) {
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
        double xf = x - xi, yf = y - yi;
        // Lattice corners wrap at period, so noise over 0..period tiles seamlessly; period must
        // stay ≤ 256 for the P lookup.
        int x0 = Math.floorMod(xi, period), x1 = Math.floorMod(xi + 1, period);
        int y0 = Math.floorMod(yi, period), y1 = Math.floorMod(yi + 1, period);
        // Quintic fade 6t⁵−15t⁴+10t³ gives zero first and second derivatives at lattice points.
        double u = xf * xf * xf * (xf * (xf * 6 - 15) + 10);
        double v = yf * yf * yf * (yf * (yf * 6 - 15) + 10);
        double a = grad(P[P[x0] + y0], xf, yf);
        double b = grad(P[P[x1] + y0], xf - 1, yf);
        double c = grad(P[P[x0] + y1], xf, yf - 1);
        double d = grad(P[P[x1] + y1], xf - 1, yf - 1);
        return class_3532.method_16436(v, class_3532.method_16436(u, a, b), class_3532.method_16436(u, c, d));
    }

    private static double fbm(double x, double y, int period, int octaves, double gain) {
        double sum = 0, amp = 0.5, norm = 0, f = 1;
        int p = period;
        for (int o = 0; o < octaves; o++) {
            sum += noise(x * f, y * f, p) * amp;
            norm += amp;
            amp *= gain;
            f *= 2;
            // Doubling the period with frequency keeps every octave tileable over the same 0..1
            // texture square.
            p *= 2;
        }
        // Dividing by the sum of amplitudes keeps the result near the single-octave range, e.g.
        // 0.5+0.25+0.125 = 0.875 for three octaves at gain 0.5.
        return sum / norm;
    }

    // Worley (szum komórkowy): 1 − najbliższa odległość do jittered-punktu w sąsiednich komórkach.
    private static double worley(double x, double y, int cells, int seed) {
        int ix = (int) Math.floor(x), iy = (int) Math.floor(y);
        // 9 exceeds any possible distance in a 3×3 neighbourhood, so the first sample always
        // replaces it.
        double best = 9;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                // Cell indices wrap at cells so the feature points repeat and the texture tiles.
                int cx = Math.floorMod(ix + dx, cells), cy = Math.floorMod(iy + dy, cells);
                double hx = (P[(P[(cx + seed) & 255] + cy) & 255]) / 255.0;
                double hy = (P[(P[((cx * 3 + seed + 77) & 255)] + cy * 7 + 13) & 255]) / 255.0;
                double px = ix + dx + hx, py = iy + dy + hy;
                double dd = Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
                if (dd < best) best = dd;
            }
        }
        // Distances past 1 are clamped, so the result stays in 0..1.
        return 1 - Math.min(best, 1);
    }

    /** Worley sumowany w 3 skalach — ziarno kłębów. */
    private static double worleyFbm(double u, double v, int c0) {
        // Weights sum to 1.0, so the result stays in 0..1; doubling cells per scale keeps each one
        // tileable.
        return 0.62 * worley(u * c0, v * c0, c0, 0)
                + 0.26 * worley(u * c0 * 2, v * c0 * 2, c0 * 2, 31)
                + 0.12 * worley(u * c0 * 4, v * c0 * 4, c0 * 4, 67);
    }

    /** Gęstość chmur w punkcie tekstury (u, v w zakresie 0..1). */
    private static double density(double u, double v, boolean storm) {
        final int base = storm ? 3 : 4;
        // przepływ domenowy (warp): fBm lekko przesuwa współrzędne próbkowania.
        double qx = fbm(u * base, v * base, base, 3, 0.5);
        // The 5.2 / 1.3 offset decorrelates the y warp from the x warp.
        double qy = fbm(u * base + 5.2, v * base + 1.3, base, 3, 0.5);
        // A warp of at most about 0.035 bends the shapes slightly; larger values break up the
        // tiling look but not the wrap.
        double wu = u + 0.035 * qx, wv = v + 0.035 * qy;

        if (storm) {
            // masa burzowa: gruby szum daje wielkie kłęby, Worley dodaje ziarno.
            double big = fbm(wu * 2, wv * 2, 2, 6, 0.55) * 0.5 + 0.5;
            return big * 0.95 + worleyFbm(wu, wv, 5) * 0.32 - 0.12;
        }
        // puszyste kłęby: Perlin daje ogólny kształt, Worley rzeźbi brzegi i dziury.
        double perlin = fbm(wu * base, wv * base, base, 5, 0.5) * 0.5 + 0.5;
        return perlin * 0.80 + worleyFbm(wu, wv, 9) * 0.60 - 0.22;
    }

    /**
     * Generacja chmur: gęstość → pokrycie (alfa przez miękki próg) i oświetlenie
     * z różnicy gęstości względem przesuniętej próbki. Styl steruje progiem,
     * kontrastem i kolorem.
     */
    private static int[] generate(int size, boolean storm) {
        double[] d = new double[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                d[y * size + x] = density((double) x / size, (double) y / size, storm);
            }
        }
        // Light offset in texels: 1024 gives sx 11, sy 7; 512 gives 5 and 3; Math.max keeps at
        // least 1 for tiny sizes.
        int sx = Math.max(1, size / 90), sy = Math.max(1, size / 130); // przesunięcie próbki oświetlenia
        double lo = storm ? 0.30 : 0.50, hi = storm ? 0.52 : 0.66;
        int[] out = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double here = d[y * size + x];
                // floorMod wraps the offset sample, matching the tileable texture so edges are not
                // lit differently.
                double toward = d[Math.floorMod(y - sy, size) * size + Math.floorMod(x - sx, size)];
                double cover = smooth(lo, hi, here);                    // 0 niebo → 1 chmura
                // gęstość rosnąca względem przesuniętej próbki świeci, malejąca cieniuje
                double lit = class_3532.method_15350(0.66 + (here - toward) * (storm ? 3.2 : 4.0), 0, 1);
                double r, g, b;
                if (storm) {
                    double k = lit * (1 - 0.78 * smooth(lo, hi + 0.35, here)); // burza: ciemne wnętrza
                    r = mix(0.09, 0.74, k);
                    g = mix(0.10, 0.76, k);
                    b = mix(0.12, 0.80, k);
                } else {
                    double k = lit * (1 - 0.42 * smooth(lo, hi + 0.25, here));
                    r = mix(0.55, 1.00, k);
                    g = mix(0.59, 1.00, k);
                    b = mix(0.69, 1.00, k);
                }
                int a = (int) Math.round(class_3532.method_15350(cover, 0, 1) * 255);
                // r, g, b stay within 0..1 because mix bounds come from 0..1 and k is clamped, so
                // each channel fits 8 bits.
                out[y * size + x] = (a << 24)
                        | ((int) Math.round(r * 255) << 16)
                        | ((int) Math.round(g * 255) << 8)
                        | (int) Math.round(b * 255);
            }
        }
        return out;
    }

    private static double smooth(double e0, double e1, double x) {
        // e1 must differ from e0; all callers pass hi above lo.
        double t = class_3532.method_15350((x - e0) / (e1 - e0), 0, 1);
        return t * t * (3 - 2 * t);
    }

    private static double mix(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
