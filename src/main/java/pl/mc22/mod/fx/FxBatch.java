package pl.mc22.mod.fx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Frame-level geometry batcher for world-space effects.
 *
 * <p>Effects add small meshes (glow quads, gemstone solids, ribbons, rings) and the batch draws them
 * with as few GPU submits as possible:
 * <ul>
 *   <li><b>glow</b> - camera-facing textured quads ({@code POSITION_TEX_COLOR} vertex format) sampling
 *       a procedural radial sprite;</li>
 *   <li><b>additive</b> - {@code POSITION_COLOR} quads and ribbons accumulated into one additive-blend
 *       buffer;</li>
 *   <li><b>solid</b> - crystals and rings fragments in one alpha-blended buffer.</li>
 * </ul>
 * All vertices are emitted relative to the camera (precision), per-effect brightness is pre-multiplied
 * into the vertex color, and {@link #shade} produces world-stable facet lighting so gems keep their
 * faces while they spin.
 */
public final class FxBatch {
    /**
     * These allocators are static and shared by every FxBatch, so only one batch should be filled
     * and drawn at a time.
     */
    private static final class_9799 GLOW_ALLOC = new class_9799(262_144);
    private static final class_9799 ADD_ALLOC = new class_9799(1_048_576);
    private static final class_9799 SOLID_ALLOC = new class_9799(1_048_576);

    // Unit octahedron (the gemstone silhouette) and its 8 triangular faces.
    private static final float[][] OCTA = {
            {1, 0, 0}, {-1, 0, 0}, {0, 1.8f, 0}, {0, -1.8f, 0}, {0, 0, 1}, {0, 0, -1}
    };
    private static final int[][] OCTA_FACES = {
            {2, 0, 4}, {2, 4, 1}, {2, 1, 5}, {2, 5, 0}, {3, 4, 0}, {3, 1, 4}, {3, 5, 1}, {3, 0, 5}
    };

    // Star variant: two interpenetrating tetrahedra on the corners of a cube, 4 faces each.
    private static final float[][] STAR = {
            {1, 1, 1}, {1, -1, -1}, {-1, 1, -1}, {-1, -1, 1},     // first tetrahedron
            {-1, -1, -1}, {-1, 1, 1}, {1, -1, 1}, {1, 1, -1}      // second tetrahedron
    };
    private static final int[][] STAR_FACES = {
            {0, 1, 2}, {0, 3, 1}, {0, 2, 3}, {1, 3, 2},           // first tetrahedron
            {4, 5, 6}, {4, 7, 5}, {4, 6, 7}, {5, 7, 6}            // second tetrahedron
    };

    private static final Vector3f LIGHT = new Vector3f(0.35f, 1.0f, 0.25f).normalize();

    final class_243 cam;
    private final Vector3f right;
    private final Vector3f up;
    private final class_287 glow;
    private final class_287 add;
    private final class_287 solid;
    private boolean any;

    FxBatch(class_243 cam, float yaw, float pitch) {
        this.cam = cam;
        float y = (float) Math.toRadians(yaw);
        // Clamping pitch short of ±90 keeps forward off the world up axis. Otherwise the cross
        // product below would be zero and normalize would fail.
        float p = (float) Math.toRadians(class_3532.method_15363(pitch, -89.5f, 89.5f));
        Vector3f forward = new Vector3f(-class_3532.method_15374(y) * class_3532.method_15362(p),
                -class_3532.method_15374(p),
                class_3532.method_15362(y) * class_3532.method_15362(p));
        // right is perpendicular to both the view direction and world up.
        this.right = new Vector3f(forward).cross(0, 1, 0).normalize();
        // up is recomputed from right and forward, so the sprite axes stay orthogonal and face the
        // camera.
        this.up = new Vector3f(right).cross(forward).normalize();
        this.glow = new class_287(GLOW_ALLOC, class_293.class_5596.field_27382, class_290.field_1575);
        this.add = new class_287(ADD_ALLOC, class_293.class_5596.field_27379, class_290.field_1576);
        this.solid = new class_287(SOLID_ALLOC, class_293.class_5596.field_27379, class_290.field_1576);
    }

    /** RGB at 0..255 plus an alpha fraction -> packed vertex color. */
    static int argb(int rgb, float alpha) {
        // The alpha fraction is clamped to 0..255. For example, 0.5 gives 128, and 1.3 is capped
        // at 255.
        int a = class_3532.method_15340(Math.round(alpha * 255f), 0, 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** Multiply each color channel by a brightness factor. */
    static int shade(int rgb, float f) {
        // Each channel is clamped after scaling, so brightening never overflows into the next
        // channel. For example, 200 * 1.5 = 300 becomes 255.
        int r = class_3532.method_15340(Math.round(((rgb >> 16) & 0xFF) * f), 0, 255);
        int g = class_3532.method_15340(Math.round(((rgb >> 8) & 0xFF) * f), 0, 255);
        int b = class_3532.method_15340(Math.round((rgb & 0xFF) * f), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    /** Blend a color towards white by {@code f} (0..1) - adds "mineral" highlight. */
    static int whiten(int rgb, float f) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // f = 0 leaves the color unchanged, and f = 1 gives pure white. For example, r = 100 with
        // f = 0.5 gives 178.
        r += Math.round((255 - r) * f);
        g += Math.round((255 - g) * f);
        b += Math.round((255 - b) * f);
        return (r << 16) | (g << 8) | b;
    }

    private static void v(class_287 buf, Vector3f p, int color) {
        buf.method_22912(p.x, p.y, p.z).method_39415(color);
    }

    private Vector3f rel(double x, double y, double z) {
        // Coordinates are made camera-relative in double precision before narrowing to float,
        // which keeps far-from-origin positions from jittering.
        return new Vector3f((float) (x - cam.field_1352), (float) (y - cam.field_1351), (float) (z - cam.field_1350));
    }

    /** Camera-facing soft glow sprite centered on {@code pos}. */
    public void glow(class_243 pos, float size, int rgb, float alpha) {
        // Nearly invisible quads are skipped, and nothing marks the batch as non-empty.
        if (alpha <= 0.003f) return;
        any = true;
        Vector3f c = rel(pos.field_1352, pos.field_1351, pos.field_1350);
        int col = argb(rgb, alpha);
        float rx = right.x * size, ry = right.y * size, rz = right.z * size;
        float ux = up.x * size, uy = up.y * size, uz = up.z * size;
        glow.method_22912(c.x - rx - ux, c.y - ry - uy, c.z - rz - uz).method_22913(0, 1).method_39415(col);
        glow.method_22912(c.x + rx - ux, c.y + ry - uy, c.z + rz - uz).method_22913(1, 1).method_39415(col);
        glow.method_22912(c.x + rx + ux, c.y + ry + uy, c.z + rz + uz).method_22913(1, 0).method_39415(col);
        glow.method_22912(c.x - rx + ux, c.y - ry + uy, c.z - rz + uz).method_22913(0, 0).method_39415(col);
    }

    /**
     * A gemstone rotated by {@code rot}, with per-face directional shading so the facets read as a
     * faceted solid. {@code star}: false = octahedron, true = star.
     */
    public void crystal(class_243 pos, float size, Quaternionf rot, int rgb, float alpha, boolean star) {
        if (alpha <= 0.003f) return;
        any = true;
        float[][] verts = star ? STAR : OCTA;
        int[][] faces = star ? STAR_FACES : OCTA_FACES;
        // Each shape gets its own scale factor.
        float s = star ? size * 0.62f : size * 0.55f;
        Vector3f c = rel(pos.field_1352, pos.field_1351, pos.field_1350);
        Vector3f[] w = new Vector3f[verts.length];
        for (int i = 0; i < verts.length; i++) {
            // Each vertex is rotated about the shape's own origin, then scaled, then moved to the
            // camera-relative center. Changing this order would move or skew the gem.
            w[i] = new Vector3f(verts[i][0], verts[i][1], verts[i][2]).rotate(rot).mul(s).add(c);
        }
        for (int[] f : faces) {
            Vector3f a = w[f[0]], b = w[f[1]], d = w[f[2]];
            // The face normal comes from the winding order. Reordering a face's indices flips it,
            // although the abs() below hides that for lighting.
            Vector3f n = new Vector3f(b).sub(a).cross(new Vector3f(d).sub(a)).normalize();
            // Facet brightness from the face normal, plus a "mineral highlight" blend towards white -
            // a plain flat-shaded octahedron reads as a cartoon diamond, the highlight sells a gem.
            float light = 0.60f + 0.40f * Math.abs(n.dot(LIGHT));
            int col = argb(whiten(shade(rgb, light), 0.35f * light), alpha * 0.88f);
            v(solid, a, col);
            v(solid, b, col);
            v(solid, d, col);
        }
    }

    /**
     * Glowing ribbon through {@code pts}: screen-facing width interpolated from {@code headWidth}
     * at the first point to {@code tailWidth} at the last, with a head-to-tail alpha fade.
     */
    public void ribbon(class_243[] pts, int count, float headWidth, float tailWidth,
                       int rgb, float headAlpha, float tailAlpha, boolean solidRibbon) {
        // At least two points are needed to form a segment. This also keeps count - 1 from being
        // zero below.
        if (count < 2 || headAlpha <= 0.003f) return;
        any = true;
        class_287 buf = solidRibbon ? solid : add;
        Vector3f prevL = null, prevR = null;
        int prevCol = 0;
        for (int i = 0; i < count; i++) {
            float t = (float) i / (count - 1);
            Vector3f p = rel(pts[i].field_1352, pts[i].field_1351, pts[i].field_1350);
            // Tangent from neighbours, made perpendicular to the camera ray -> stripe faces the eye.
            class_243 nextPt = pts[Math.min(i + 1, count - 1)], prevPt = pts[Math.max(i - 1, 0)];
            Vector3f dir = new Vector3f((float) (nextPt.field_1352 - prevPt.field_1352),
                    (float) (nextPt.field_1351 - prevPt.field_1351),
                    (float) (nextPt.field_1350 - prevPt.field_1350));
            // p points from the camera to the point, so side is perpendicular to both the tangent
            // and the view ray.
            Vector3f side = dir.cross(new Vector3f(p).negate());
            // Falls back to the camera's right axis when the tangent runs along the view ray or
            // consecutive points coincide.
            if (side.lengthSquared() < 1e-10f) side.set(right);
            side.normalize().mul(class_3532.method_16439(t, headWidth, tailWidth) * 0.5f);
            Vector3f l = new Vector3f(p).add(side), r = new Vector3f(p).sub(side);
            int col = argb(rgb, class_3532.method_16439(t, headAlpha, tailAlpha));
            // The first point only seeds prevL/prevR. Each later point closes a quad as two
            // triangles.
            if (prevL != null) {
                v(buf, prevL, prevCol);
                v(buf, prevR, prevCol);
                v(buf, r, col);
                v(buf, prevL, prevCol);
                v(buf, r, col);
                v(buf, l, col);
            }
            prevL = l;
            prevR = r;
            prevCol = col;
        }
    }

    /** Additive ribbon ({@code solidRibbon = false}). */
    public void ribbon(class_243[] pts, int count, float headWidth, float tailWidth,
                       int rgb, float headAlpha, float tailAlpha) {
        ribbon(pts, count, headWidth, tailWidth, rgb, headAlpha, tailAlpha, false);
    }

    /** Horizontal pulsing ground ring: a soft wide halo plus a crisp bright rim. */
    public void ring(class_243 center, float radius, float thickness, int rgb, float alpha) {
        if (alpha <= 0.003f || radius <= 0) return;
        any = true;
        // The halo fades to zero alpha at both its inner and outer edges and peaks on the radius
        // line. The solid rim is at least 0.025 wide.
        band(add, center, radius, thickness * 2.2f, argb(rgb, 0), argb(rgb, alpha * 0.7f));
        band(solid, center, radius, Math.max(0.025f, thickness * 0.35f),
                argb(whiten(rgb, 0.5f), 0), argb(whiten(rgb, 0.5f), alpha * 0.9f));
    }

    private void band(class_287 buf, class_243 center, float radius, float thickness, int clear, int full) {
        final int seg = 56;
        Vector3f c = rel(center.field_1352, center.field_1351, center.field_1350);
        // The inner edge is clamped at the center, so a thickness larger than the radius does not
        // fold the band inside out.
        float in = Math.max(0, radius - thickness), out = radius + thickness;
        for (int i = 0; i < seg; i++) {
            float a0 = (float) (Math.PI * 2 * i / seg), a1 = (float) (Math.PI * 2 * (i + 1) / seg);
            float c0 = class_3532.method_15362(a0), s0 = class_3532.method_15374(a0);
            float c1 = class_3532.method_15362(a1), s1 = class_3532.method_15374(a1);
            Vector3f i0 = new Vector3f(c.x + c0 * in, c.y, c.z + s0 * in);
            Vector3f i1 = new Vector3f(c.x + c1 * in, c.y, c.z + s1 * in);
            Vector3f m0 = new Vector3f(c.x + c0 * radius, c.y, c.z + s0 * radius);
            Vector3f m1 = new Vector3f(c.x + c1 * radius, c.y, c.z + s1 * radius);
            Vector3f o0 = new Vector3f(c.x + c0 * out, c.y, c.z + s0 * out);
            Vector3f o1 = new Vector3f(c.x + c1 * out, c.y, c.z + s1 * out);
            // Each of the 56 segments emits four triangles: two for the inner half with an alpha
            // ramp and two for the outer half.
            v(buf, i0, clear); v(buf, m0, full); v(buf, m1, full);
            v(buf, i0, clear); v(buf, m1, full); v(buf, i1, clear);
            v(buf, m0, full); v(buf, o0, clear); v(buf, o1, clear);
            v(buf, m0, full); v(buf, o1, clear); v(buf, m1, full);
        }
    }

    /** Flush everything in draw order: glow sprites, then additive geometry, then solids. */
    void draw() {
        // All three buffers are built every frame, so each returned mesh must be closed or drawn
        // even when nothing is rendered.
        class_9801 g = glow.method_60794();
        class_9801 a = add.method_60794();
        class_9801 s = solid.method_60794();
        if (!any || (g == null && a == null && s == null)) {
            if (g != null) g.close();
            if (a != null) a.close();
            if (s != null) s.close();
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        try {
            // Additive blending for the glow sprites and additive geometry.
            RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            if (g != null) {
                RenderSystem.setShader(class_10142.field_53880);
                RenderSystem.setShaderTexture(0, FxRenderer.GLOW_TEXTURE);
                class_286.method_43433(g);
            }
            RenderSystem.setShader(class_10142.field_53876);
            if (a != null) class_286.method_43433(a);
            if (s != null) {
                // Solids use normal alpha blending and are drawn last, after the additive passes,
                // with depth writes still off.
                RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                        GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
                class_286.method_43433(s);
            }
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }
}
