package pl.mc22.mod.colors;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Uczy się przekształcenia kolorów między DWOMA obrazami tego samego ujęcia
 * ("przed" - bez efektu i "po" - z efektem) i zwraca je jako siatkę LUT 3D.
 *
 * <p>Najpierw dopasowuje metodą najmniejszych kwadratów liniowe (afiniczne) odwzorowanie
 * kolorów  out = M · [r,g,b,1].  Ten model jest punktem wyjścia: węzły siatki, przy których
 * są próbki, przesuwane są w stronę zmierzonych kolorów (tym mocniej, im więcej próbek),
 * a węzły bez danych zostają przy modelu liniowym. Na koniec słabo poparte węzły są
 * wygładzane średnią z sąsiadów.
 */
public final class ColorMatch {

    /** Rozdzielczość siatki: 17 węzłów na kanał. */
    public static final int N = 17;

    /** Minimalna liczba pasujących pikseli, żeby w ogóle podjąć się dopasowania. */
    private static final int MIN_PAIRS = 500;

    /**
     * Wynik uczenia: siatka RGB 17×17×17, płaska, indeks = (b·17 + g)·17 + r,
     * każdy wpis = wynikowy kolor RGB 0-1.
     * {@code pairs} = liczba pikseli, z których dopasowano odwzorowanie,
     * {@code errBefore/errAfter} = średni błąd kanałów (0-255) bez i po dopasowaniu.
     */
    public record Result(float[] lut, int pairs, double errBefore, double errAfter) {
        /**
         * Skuteczność nauki dla gracza: 0-100, czyli o ile procent dopasowanie zmniejszyło
         * błąd. Gdy obrazy praktycznie się nie różniły, zwraca 100.
         */
        public int accuracy() {
            // Below half a step of average error there is nothing to divide by meaningfully, so
            // the score is fixed at 100. Otherwise, for example, errBefore 10 and errAfter 2 give
            // 100·(1 − 0.2) = 80, clamped to 0-100.
            return errBefore < 0.5 ? 100
                    : (int) Math.round(Math.max(0, Math.min(100, 100.0 * (1.0 - errAfter / errBefore))));
        }
    }

    /**
     * Na obu obrazach kolory są praktycznie takie same, więc nie ma czego uczyć.
     */
    public static final class NoEffectException extends IllegalArgumentException {
        public NoEffectException() {
            super("Na obu obrazach kolory są takie same - nie widać żadnego efektu kolorów.");
        }
    }

    private ColorMatch() {}

    /**
     * Uczy sposób przekształcenia kolorów z pary obrazów.
     *
     * @param source obraz BEZ efektu (typowo "przed")
     * @param target obraz z tym samym ujęciem Z efektem (typowo "po")
     */
    public static Result analyze(BufferedImage source, BufferedImage target) {
        if (source.getWidth() != target.getWidth() || source.getHeight() != target.getHeight())
            throw new IllegalArgumentException("Obrazy mają różne rozmiary (" + source.getWidth() + "x"
                    + source.getHeight() + " i " + target.getWidth() + "x" + target.getHeight()
                    + ") - zrób oba w tym samym oknie.");

        int w = source.getWidth(), h = source.getHeight();
        // For a 1920×1080 image the step is 1080/360 = 3. It is never below 1, so busy() always
        // compares against real neighbours. The scan loops keep x and y within [border, size −
        // border), so those neighbour reads stay inside the image.
        int border = Math.max(1, Math.min(w, h) / 360);   // krok próbkowania, zarazem margines dla sąsiadów w busy()

        // akumulatory dopasowania siatki i równań normalnych modelu liniowego
        int nodes = N * N * N;
        double[] acc = new double[nodes * 3];
        double[] wsum = new double[nodes];
        double[][] xtx = new double[4][4];
        double[][] xty = new double[4][3];

        int pairs = 0;
        List<float[]> samples = new ArrayList<>();      // próbki: r,g,b (przed), r,g,b (po)

        for (int y = border; y < h - border; y += border) {
            for (int x = border; x < w - border; x += border) {
                // A pixel is skipped if it sits on an edge in either image. This keeps slightly
                // shifted frames from pairing colours that belong to different surfaces.
                if (busy(source, x, y, border) || busy(target, x, y, border)) continue;   // krawędź, nie jednolity kolor
                float[] before = rgb(source.getRGB(x, y)), after = rgb(target.getRGB(x, y));
                samples.add(new float[] {before[0], before[1], before[2], after[0], after[1], after[2]});
                // dopasowanie liniowe: out = M · [r,g,b,1]
                double[] input = {before[0], before[1], before[2], 1};
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) xtx[i][j] += input[i] * input[j];
                    for (int o = 0; o < 3; o++) xty[i][o] += input[i] * after[o];
                }
                pairs++;
            }
        }
        // This check runs before solve(), so the linear model is never fitted from a near-empty
        // system.
        if (pairs < MIN_PAIRS)
            throw new IllegalArgumentException("Za mało pasujących pikseli - stań w miejscu, schowaj HUD (F1) i spróbuj jeszcze raz.");

        // model liniowy dla całego kadru
        double[][] m = solve(xtx, xty);
        // próbki rozkładamy na sąsiednie węzły siatki
        for (float[] s : samples) splat(acc, wsum, s, m);

        // siatka wynikowa: model liniowy przesunięty w stronę danych, z ufnością zależną od wagi węzła
        float[] lut = new float[nodes * 3];
        for (int b = 0; b < N; b++)
            for (int g = 0; g < N; g++)
                for (int r = 0; r < N; r++) {
                    // For example, r=1, g=2, b=3 gives (3·17 + 2)·17 + 1 = 902. Red changes
                    // fastest, and toStrip() and apply() use the same order.
                    int n = (b * N + g) * N + r;
                    float cr = r / (float) (N - 1), cg = g / (float) (N - 1), cb = b / (float) (N - 1);
                    for (int o = 0; o < 3; o++) {
                        double v = m[0][o] * cr + m[1][o] * cg + m[2][o] * cb + m[3][o];
                        if (wsum[n] > 0)
                            v += (acc[n * 3 + o] / wsum[n] - v) * (wsum[n] / (wsum[n] + 3.0));
                        lut[n * 3 + o] = (float) Math.max(0, Math.min(1, v));
                    }
                }

        // This must run after the LUT is filled, because it reads the same wsum confidence that
        // was used above.
        smooth(lut, wsum);

        // największe odchylenie modelu liniowego od identyczności w 27 punktach (0, 0.5, 1 na osi)
        double modelDev = 0;
        for (int i = 0; i < 27; i++) {
            // i is split into base-3 digits for r, g and b. For example, i=5 gives (1.0, 0.5,
            // 0.0), and the 27 points cover the corners, edge midpoints and centre of the cube.
            double[] c = {i % 3 * 0.5, i / 3 % 3 * 0.5, i / 9 * 0.5};
            for (int o = 0; o < 3; o++)
                modelDev = Math.max(modelDev, Math.abs(m[0][o] * c[0] + m[1][o] * c[1] + m[2][o] * c[2] + m[3][o] - c[o]));
        }
        // średnie odchylenie siatki od identyczności, tylko w węzłach dobrze popartych danymi
        double lutDev = 0;
        int supported = 0;
        for (int b = 0; b < N; b++)
            for (int g = 0; g < N; g++)
                for (int r = 0; r < N; r++) {
                    int n = (b * N + g) * N + r;
                    // Nodes with less than 8 total weight are mostly the model plus smoothing, so
                    // they would hide or fake an effect.
                    if (wsum[n] < 8) continue;
                    lutDev += Math.abs(lut[n * 3] - r / (double) (N - 1)) + Math.abs(lut[n * 3 + 1] - g / (double) (N - 1))
                            + Math.abs(lut[n * 3 + 2] - b / (double) (N - 1));
                    supported++;
                }
        // The sum holds three channels per node. With no supported node the deviation is 0, so
        // only modelDev decides.
        lutDev = supported > 0 ? lutDev / (supported * 3) : 0;

        // oba odchylenia poniżej progu (w skali 0-255): efektu nie widać
        if (modelDev * 255 < 5 && lutDev * 255 < 3) throw new NoEffectException();

        // średni błąd przed i po dopasowaniu (na rzadszej próbie pikseli)
        double before = 0, after = 0;
        int counted = 0;
        // The step is doubled here, so only about a quarter of the fitting grid is checked.
        for (int y = border; y < h - border; y += border * 2) {
            for (int x = border; x < w - border; x += border * 2) {
                if (busy(source, x, y, border) || busy(target, x, y, border)) continue;
                float[] a = rgb(source.getRGB(x, y)), c = rgb(target.getRGB(x, y));
                float[] out = apply(lut, a);
                for (int o = 0; o < 3; o++) {
                    before += Math.abs(a[o] - c[o]) * 255;
                    after += Math.abs(out[o] - c[o]) * 255;
                }
                counted++;
            }
        }
        // The count is at least 1, so an image where every pixel is busy gives 0 errors instead of
        // dividing by zero.
        counted = Math.max(1, counted * 3);
        return new Result(lut, pairs, before / counted, after / counted);
    }

    /**
     * Przekształca JEDEN kolor RGB wynikową siatką, z pełną trilinearną interpolacją.
     */
    public static float[] apply(float[] lut, float[] rgb) {
        float fr = rgb[0] * (N - 1), fg = rgb[1] * (N - 1), fb = rgb[2] * (N - 1);
        // Clamping the base index to N−2 keeps the +1 corner on the grid. An input of 1.0 gives
        // fr=16, so r0=15 and tr=1. Inputs must lie in 0-1, because a negative value would give a
        // negative index.
        int r0 = Math.min(N - 2, (int) fr), g0 = Math.min(N - 2, (int) fg), b0 = Math.min(N - 2, (int) fb);
        float tr = fr - r0, tg = fg - g0, tb = fb - b0;
        float[] out = new float[3];
        for (int b = 0; b < 2; b++)
            for (int g = 0; g < 2; g++)
                for (int r = 0; r < 2; r++) {
                    float w = (r == 0 ? 1 - tr : tr) * (g == 0 ? 1 - tg : tg) * (b == 0 ? 1 - tb : tb);
                    int n = ((b0 + b) * N + (g0 + g)) * N + (r0 + r);
                    for (int o = 0; o < 3; o++) out[o] += w * lut[n * 3 + o];
                }
        return out;
    }

    private static float[] rgb(int c) {
        // Alpha is dropped. Only the 8-bit R, G and B fields are used, scaled to 0-1.
        return new float[] {((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
    }

    /** Suma różnic kanałów RGB (0-765). */
    private static int diff(int a, int b) {
        return Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF))
                + Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    /** Czy piksel leży na krawędzi: któryś z czterech sąsiadów w odległości {@code border} różni się o więcej niż 40. */
    private static boolean busy(BufferedImage img, int x, int y, int border) {
        int c = img.getRGB(x, y);
        // The threshold 40 is a sum across three channels on the 0-765 scale of diff().
        return diff(c, img.getRGB(x + border, y)) > 40
                || diff(c, img.getRGB(x - border, y)) > 40
                || diff(c, img.getRGB(x, y + border)) > 40
                || diff(c, img.getRGB(x, y - border)) > 40;
    }

    /**
     * Rozkłada próbkę na 8 sąsiednich węzłów siatki z wagami trilinearnymi. Kolor docelowy
     * jest przesuwany do położenia węzła według nachylenia modelu liniowego.
     */
    private static void splat(double[] acc, double[] wsum, float[] s, double[][] m) {
        float fr = s[0] * (N - 1), fg = s[1] * (N - 1), fb = s[2] * (N - 1);
        int r0 = Math.min(N - 2, (int) fr), g0 = Math.min(N - 2, (int) fg), b0 = Math.min(N - 2, (int) fb);
        float tr = fr - r0, tg = fg - g0, tb = fb - b0;
        for (int b = 0; b < 2; b++)
            for (int g = 0; g < 2; g++)
                for (int r = 0; r < 2; r++) {
                    float w = (r == 0 ? 1 - tr : tr) * (g == 0 ? 1 - tg : tg) * (b == 0 ? 1 - tb : tb);
                    // Corners with zero weight are skipped, so a sample lying exactly on a node
                    // does not add 0-weight entries.
                    if (w <= 0) continue;
                    int n = ((b0 + b) * N + (g0 + g)) * N + (r0 + r);
                    // przesunięcie od próbki do węzła
                    double pr = (r0 + r) / (double) (N - 1) - s[0];
                    double pg = (g0 + g) / (double) (N - 1) - s[1];
                    double pb = (b0 + b) / (double) (N - 1) - s[2];
                    for (int o = 0; o < 3; o++)
                        acc[n * 3 + o] += w * (s[3 + o] + m[0][o] * pr + m[1][o] * pg + m[2][o] * pb);
                    wsum[n] += w;
                }
    }

    /**
     * Wygładza słabo poparte węzły, mieszając je ze średnią z sześciu sąsiadów;
     * im mniejsza waga węzła, tym mocniejsze mieszanie (najwyżej pół na pół).
     */
    private static void smooth(float[] lut, double[] wsum) {
        // Neighbour averages are read from this copy, so a node that was already smoothed does not
        // feed its neighbours in the same pass.
        float[] src = lut.clone();
        for (int b = 0; b < N; b++)
            for (int g = 0; g < N; g++)
                for (int r = 0; r < N; r++) {
                    int n = (b * N + g) * N + r;
                    double conf = wsum[n] / (wsum[n] + 3.0);
                    float blend = (float) (0.5 * (1 - conf));
                    // The blend falls below 0.02 once wsum exceeds 72 (conf > 0.96). A node with
                    // wsum 0 gets the full 0.5.
                    if (blend < 0.02f) continue;
                    for (int o = 0; o < 3; o++) {
                        float sum = 0;
                        int count = 0;
                        for (int[] d : new int[][] {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}}) {
                            int rr = r + d[0], gg = g + d[1], bb = b + d[2];
                            if (rr < 0 || gg < 0 || bb < 0 || rr >= N || gg >= N || bb >= N) continue;
                            sum += src[((bb * N + gg) * N + rr) * 3 + o];
                            count++;
                        }
                        // count is at least 3, even at a cube corner, so the division is always
                        // defined.
                        lut[n * 3 + o] = src[n * 3 + o] * (1 - blend) + (sum / count) * blend;
                    }
                }
    }

    /** Rozwiązuje układ równań normalnych 4×4 metodą Gaussa-Jordana z lekką regularyzacją w stronę identyczności. */
    private static double[][] solve(double[][] xtx, double[][] xty) {
        double[][] a = new double[4][7];   // [xtx | xty]
        for (int i = 0; i < 4; i++) {
            // The 1e-3 on the diagonal keeps the matrix invertible when the colours span only a
            // plane or a line.
            for (int j = 0; j < 4; j++) a[i][j] = xtx[i][j] + (i == j ? 1e-3 : 0);
            // Adding 1e-3 where the input channel equals the output channel pulls an ill-posed fit
            // toward the identity rather than toward zero.
            for (int o = 0; o < 3; o++) a[i][4 + o] = xty[i][o] + (i == o ? 1e-3 : 0);
        }
        for (int col = 0; col < 4; col++) {
            int p = col;
            // Partial pivoting takes the row with the largest magnitude in this column to limit
            // rounding error.
            for (int r = col + 1; r < 4; r++) if (Math.abs(a[r][col]) > Math.abs(a[p][col])) p = r;
            double[] t = a[col]; a[col] = a[p]; a[p] = t;
            double div = a[col][col];
            // When the pivot is this small, the row is left unnormalised and the matching
            // coefficients come out as whatever remains in that row.
            if (Math.abs(div) < 1e-12) continue;   // zerowy pivot: kolumnę pomijamy
            for (int j = col; j < 7; j++) a[col][j] /= div;
            for (int r = 0; r < 4; r++) {
                if (r == col) continue;
                double f = a[r][col];
                for (int j = col; j < 7; j++) a[r][j] -= f * a[col][j];
            }
        }
        double[][] m = new double[4][3];
        for (int i = 0; i < 4; i++) for (int o = 0; o < 3; o++) m[i][o] = a[i][4 + o];
        return m;
    }

    /**
     * Pakuje wynikową siatkę do paska 289×17: kafelek 17×17 = poziom niebieskiego (0-16),
     * w nim kolumna = czerwień, wiersz od góry = zieleń.
     */
    public static BufferedImage toStrip(float[] lut) {
        BufferedImage strip = new BufferedImage(N * N, N, BufferedImage.TYPE_INT_RGB);
        for (int b = 0; b < N; b++)
            for (int g = 0; g < N; g++)
                for (int r = 0; r < N; r++) {
                    int n = ((b * N + g) * N + r) * 3;
                    int pr = Math.round(lut[n] * 255), pg = Math.round(lut[n + 1] * 255), pb = Math.round(lut[n + 2] * 255);
                    // Blue picks the 17-pixel tile and red the column inside it. For example, b=2
                    // and r=5 give x=39, and green gives the row y.
                    strip.setRGB(b * N + r, g, (pr << 16) | (pg << 8) | pb);
                }
        return strip;
    }

    /** Czy ten obraz ma wymiary paska LUT 3D (289 na 17). */
    public static boolean isStrip(BufferedImage img) {
        return img.getWidth() == N * N && img.getHeight() == N;
    }
}
