/*
 * Builds a cape as a closed slab of quads in the cape part's model space. A bent spine of 14
 * segments is traced first from animation time and a movement value. Normals are then averaged at
 * each spine point, and the outer and inner surfaces are offset along them by a shared ripple.
 * Finally the face, back, side, top and bottom quads are emitted through put; every array is
 * rebuilt on each call and nothing is kept between frames.
 */
package pl.mc22.mod.cosmetics;

import net.minecraft.class_10055;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_572;
import net.minecraft.class_630;

/**
 * Modelowanie płaszcza jako falującej siatki 14×5: grzbiet wygina się zależnie od czasu animacji i prędkości
 * gracza, warstwa zewnętrzna i wewnętrzna falują wzdłuż normalnej, a boki, góra i dół domykają bryłę.
 * Dolne wygięcie jest ograniczone do -2°, by płaszcz nie wchodził pod gracza.
 */
public final class CapeCloth {
    /**
     * Grid of 14 rows down the cape and 5 columns across; sizes are in texture pixels, so the cape
     * is 16 long, 10 wide and 1 thick until put scales positions by 1/16.
     */
    private static final int ROWS = 14, COLS = 5;
    private static final float LEN = 16f, HALF_W = 5f, THICK = 1f;

    private CapeCloth() {}

    public static void render(class_572<?> model, class_10055 state, class_4587 matrices, class_4588 vc, int light, int overlay) {
        class_630 root = model.method_63512();
        class_630 body = root.method_32086("body");
        class_630 cape = body.method_32086("cape");

        // Matched by the call at the end of the method, so the part transforms applied below do
        // not carry over to later rendering.
        matrices.method_22903();
        // Walks root, body and the cape child in that order, so every vertex below is relative to
        // the cape part.
        root.method_22703(matrices);
        body.method_22703(matrices);
        cape.method_22703(matrices);
        class_4587.class_4665 e = matrices.method_23760();

        float t = state.field_53328; // czas animacji gracza
        // Movement maps linearly into 0..1 and saturates at 28; e.g. a value of 14 gives run 0.5,
        // hence amp 8.2, speed 0.24, curl 6.5 and ripple 0.525.
        float run = class_3532.method_15363(state.field_53537 / 28f, 0f, 1f); // intensywność ruchu
        float amp = 3.2f + 10f * run;           // amplituda fali grzbietu (stopnie)
        float speed = 0.09f + 0.30f * run;      // szybkość fali: spoczynek łagodny, ruch wyraźnie żywy
        float curl = 2.0f + 9f * run;           // bazowe odchylenie płaszcza do tyłu (stopnie)
        float ripple = 0.25f + 0.55f * run;     // fala warstw wzdłuż normalnej, rosnąca ku dołowi

        // Each spine segment is 16/14 ≈ 1.14 px long, so the spine keeps a length of 16 however it
        // bends.
        final float seg = LEN / ROWS;
        float[] cy = new float[ROWS + 1], cz = new float[ROWS + 1];
        float[] ny = new float[ROWS + 1], nz = new float[ROWS + 1];
        float[] ang = new float[ROWS];
        // The spine starts at the cape origin, half the thickness behind it on z.
        cy[0] = 0f; cz[0] = -0.5f;
        for (int i = 0; i < ROWS; i++) {
            // k is the segment's midpoint fraction (0.036 for the top row, 0.964 for the bottom);
            // curl grows linearly with it and the wave with k^1.35, so the lower part swings most,
            // and the -0.55 phase shift per row makes the wave travel down the cape.
            float k = (i + 0.5f) / ROWS;
            float deg = curl * k + amp * (float) Math.pow(k, 1.35) * class_3532.method_15374(t * speed - i * 0.55f);
            deg = Math.max(deg, -2f);           // nie wyginaj się pod gracza
            // Degrees to radians; the next spine point then advances by seg along the bent
            // direction, growing y and moving back on z.
            ang[i] = deg * 0.017453292f;
            cy[i + 1] = cy[i] + seg * class_3532.method_15362(ang[i]);
            cz[i + 1] = cz[i] - seg * class_3532.method_15374(ang[i]);
        }
        for (int i = 0; i <= ROWS; i++) {
            // Normals sit at spine points, so each takes the mean of its two neighbouring segment
            // angles; the first and last points touch only one segment.
            float a = i == 0 ? ang[0] : (i == ROWS ? ang[ROWS - 1] : (ang[i - 1] + ang[i]) / 2f);
            ny[i] = -class_3532.method_15374(a);
            nz[i] = -class_3532.method_15362(a);
        }

        final int warps = COLS;                  // podziały w poziomie -> ~2 px na kolumnę
        float[][] oy = new float[ROWS + 1][warps + 1], oz = new float[ROWS + 1][warps + 1];
        float[][] iy = new float[ROWS + 1][warps + 1], iz = new float[ROWS + 1][warps + 1];
        float[] xs = new float[warps + 1];
        // Column x positions run from -5 to 5 in steps of 2: -5, -3, -1, 1, 3, 5.
        for (int j = 0; j <= warps; j++) xs[j] = -HALF_W + 2f * HALF_W * j / warps;
        for (int i = 0; i <= ROWS; i++) {
            // k is 0 on the top row, so the ripple vanishes there and the upper edge stays fixed,
            // while the bottom row gets the full ripple.
            float k = i / (float) ROWS;
            for (int j = 0; j <= warps; j++) {
                float r = ripple * k * class_3532.method_15374(t * speed * 1.3f + xs[j] * 0.55f + i * 0.30f);
                float off = THICK / 2f + r;
                oy[i][j] = cy[i] + ny[i] * off; oz[i][j] = cz[i] + nz[i] * off;
                off = -THICK / 2f + r;          // wewnętrzna falowana spójnie -> grubość warstw stała
                iy[i][j] = cy[i] + ny[i] * off; iz[i][j] = cz[i] + nz[i] * off;
            }
        }

        for (int i = 0; i < ROWS; i++) {
            // v runs from 1 to 17 down the texture; the outer face takes u 1..11 across, and the
            // inner face uses 22 - (x + 5), i.e. 22..12, so the back texture is mirrored left to
            // right.
            float v0 = 1 + LEN * i / ROWS, v1 = 1 + LEN * (i + 1) / ROWS;
            float nyA = ny[i], nzA = nz[i], nyB = ny[i + 1], nzB = nz[i + 1];
            for (int j = 0; j < warps; j++) {
                float xa = xs[j], xb = xs[j + 1], ua = 1 + (xa + HALF_W), ub = 1 + (xb + HALF_W);
                // Outer and inner quads list their corners in opposite orders and carry opposite
                // normals, so the two surfaces face away from each other.
                put(vc, e, xb, oy[i][j + 1], oz[i][j + 1], ub, v0, 0, nyA, nzA, light, overlay);
                put(vc, e, xa, oy[i][j], oz[i][j], ua, v0, 0, nyA, nzA, light, overlay);
                put(vc, e, xa, oy[i + 1][j], oz[i + 1][j], ua, v1, 0, nyB, nzB, light, overlay);
                put(vc, e, xb, oy[i + 1][j + 1], oz[i + 1][j + 1], ub, v1, 0, nyB, nzB, light, overlay);
                float ia = 12f + 10f - (xa + HALF_W), ib = 12f + 10f - (xb + HALF_W);
                put(vc, e, xa, iy[i][j], iz[i][j], ia, v0, 0, -nyA, -nzA, light, overlay);
                put(vc, e, xb, iy[i][j + 1], iz[i][j + 1], ib, v0, 0, -nyA, -nzA, light, overlay);
                put(vc, e, xb, iy[i + 1][j + 1], iz[i + 1][j + 1], ib, v1, 0, -nyB, -nzB, light, overlay);
                put(vc, e, xa, iy[i + 1][j], iz[i + 1][j], ia, v1, 0, -nyB, -nzB, light, overlay);
            }
            // Side strips join the outer and inner edges of the leftmost and rightmost columns,
            // with normals along -x and +x, and use the 1 px texture columns 0..1 and 11..12.
            int l = 0, r = warps;
            put(vc, e, -HALF_W, oy[i][l], oz[i][l], 1, v0, -1, 0, 0, light, overlay);
            put(vc, e, -HALF_W, iy[i][l], iz[i][l], 0, v0, -1, 0, 0, light, overlay);
            put(vc, e, -HALF_W, iy[i + 1][l], iz[i + 1][l], 0, v1, -1, 0, 0, light, overlay);
            put(vc, e, -HALF_W, oy[i + 1][l], oz[i + 1][l], 1, v1, -1, 0, 0, light, overlay);
            put(vc, e, HALF_W, iy[i][r], iz[i][r], 12, v0, 1, 0, 0, light, overlay);
            put(vc, e, HALF_W, oy[i][r], oz[i][r], 11, v0, 1, 0, 0, light, overlay);
            put(vc, e, HALF_W, oy[i + 1][r], oz[i + 1][r], 11, v1, 1, 0, 0, light, overlay);
            put(vc, e, HALF_W, iy[i + 1][r], iz[i + 1][r], 12, v1, 1, 0, 0, light, overlay);
        }
        // The top cap joins the outer and inner edges of row 0 with a -y normal; the bottom cap
        // does the same for the last row with +y.
        put(vc, e, HALF_W, iy[0][warps], iz[0][warps], 12 - 1f, 0, 0, -1, 0, light, overlay);
        put(vc, e, -HALF_W, iy[0][0], iz[0][0], 1, 0, 0, -1, 0, light, overlay);
        put(vc, e, -HALF_W, oy[0][0], oz[0][0], 1, 1, 0, -1, 0, light, overlay);
        put(vc, e, HALF_W, oy[0][warps], oz[0][warps], 12 - 1f, 1, 0, -1, 0, light, overlay);
        put(vc, e, HALF_W, oy[ROWS][warps], oz[ROWS][warps], 22 - 1f, 1, 0, 1, 0, light, overlay);
        put(vc, e, -HALF_W, oy[ROWS][0], oz[ROWS][0], 12 - 1f, 1, 0, 1, 0, light, overlay);
        put(vc, e, -HALF_W, iy[ROWS][0], iz[ROWS][0], 12 - 1f, 0, 0, 1, 0, light, overlay);
        put(vc, e, HALF_W, iy[ROWS][warps], iz[ROWS][warps], 22 - 1f, 0, 0, 1, 0, light, overlay);

        matrices.method_22909();
    }

    private static void put(class_4588 vc, class_4587.class_4665 e, float x, float y, float z, float u, float v, float nx, float ny, float nz, int light, int overlay) {
        // Positions are divided by 16 to turn pixels into model units, and u, v by 64 and 32 to
        // normalise them for a 64×32 texture; the colour is opaque white.
        vc.method_56824(e, x / 16f, y / 16f, z / 16f).method_39415(0xFFFFFFFF).method_22913(u / 64f, v / 32f)
                .method_22922(overlay).method_60803(light).method_60831(e, nx, ny, nz);
    }
}
