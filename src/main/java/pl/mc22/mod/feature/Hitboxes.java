/*
 * Draws outlined boxes around nearby entities on every world render, with colours fading between a
 * base, a hover and a hit colour. render filters entities with shows and finds the hovered one
 * using one of three reach modes. It advances per-entity animation values stored in ANIM by entity
 * id and queues outlines and optional look lines into the line buffer. Translucent fills are
 * collected and then drawn by drawFills in one batch after the lines are flushed. ANIM entries for
 * entities not drawn in a frame are pruned.
 */
package pl.mc22.mod.feature;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9801;
import net.minecraft.class_9974;

import org.joml.Vector3f;

import pl.mc22.mod.config.ModConfig;

public final class Hitboxes {

    /**
     * Range for drawing and for the reach mode 2 ray; render compares squared distances against
     * its square.
     */
    private static final double MAX_DIST = 64.0;
    // entity id -> [hover, hit], 0..1, animowane lerpem
    private static final Map<Integer, float[]> ANIM = new HashMap<>();
    /**
     * Time of the previous render, zero before the first frame, used to derive frame time for the
     * animations.
     */
    private static long lastFrame;

    private Hitboxes() {
    }

    /**
     * With hitboxNoProjectiles set, the three types tested first are excluded before the target
     * mode applies. Mode 0 keeps class_1657 only, mode 1 keeps class_1309 only, and any other
     * value keeps all.
     */
    private static boolean shows(class_1297 entity, ModConfig config) {
        if (config.hitboxNoProjectiles && (entity instanceof class_1676 || entity instanceof class_1542 || entity instanceof class_1303)) {
            return false;
        }
        return switch (config.hitboxTargets) {
            case 0 -> entity instanceof class_1657;
            case 1 -> entity instanceof class_1309;
            default -> true;
        };
    }

    /**
     * Blends each RGB channel linearly and drops alpha; for example, 0x000000 to 0xFF0000 at t 0.5
     * gives 0x800000, because 127.5 rounds to 128.
     */
    private static int lerp(int from, int to, float t) {
        int r1 = (from >> 16) & 0xFF, g1 = (from >> 8) & 0xFF, b1 = from & 0xFF;
        int r2 = (to >> 16) & 0xFF, g2 = (to >> 8) & 0xFF, b2 = to & 0xFF;
        int r = Math.round(r1 + (r2 - r1) * t);
        int g = Math.round(g1 + (g2 - g1) * t);
        int b = Math.round(b1 + (b2 - b1) * t);
        return (r << 16) | (g << 8) | b;
    }

    public static void render(WorldRenderContext ctx) {
        ModConfig config = ModConfig.get();
        class_310 mc = class_310.method_1551();
        if (!config.hitboxes || mc.field_1687 == null || mc.field_1690.field_1842) {
            return;
        }
        // The lines are flushed with method_22994 on this buffer type further down, so any other
        // consumer type skips rendering.
        if (!(ctx.consumers() instanceof class_4597.class_4598 immediate)) {
            return;
        }

        long now = System.nanoTime();
        // Capped at 0.1 s so a stall cannot jump the animation. k is the share of the gap closed
        // this frame; at 16 ms, k = 1 − e^(−0.224) ≈ 0.20.
        float dt = lastFrame == 0L ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        float k = 1f - (float) Math.exp(-dt * 14.0f); // szybkość animacji

        class_243 cam = ctx.camera().method_19326();
        float td = ctx.tickCounter().method_60637(false);

        // promień z kamery wzdłuż celownika (tryb 2: najbliższy trafiony byt)
        class_243 dir = class_243.method_1030(ctx.camera().method_19329(), ctx.camera().method_19330());
        class_243 rayEnd = cam.method_1019(dir.method_1021(MAX_DIST));
        class_1297 hoveredEntity = null;
        double best = Double.MAX_VALUE;
        // Outside mode 2 an empty list is iterated, leaving hoveredEntity null. The camera entity
        // is skipped, and the box hit at the smallest distance value from method_1025 wins.
        for (class_1297 entity : config.hitboxReachMode == 2 ? mc.field_1687.method_18112() : List.<class_1297>of()) {
            if (!shows(entity, config) || entity == mc.method_1560()) {
                continue;
            }
            class_243 position = entity.method_30950(td);
            // Shifted by method_30950(td) minus method_19538(), the same shift the drawing pass
            // uses, and grown by 0.1 so the ray tests a slightly larger box.
            class_238 bb = entity.method_5829().method_997(position.method_1020(entity.method_19538())).method_1014(0.1);
            Optional<class_243> hit = bb.method_992(cam, rayEnd);
            if (hit.isPresent()) {
                double d = hit.get().method_1025(cam);
                if (d < best) {
                    best = d;
                    hoveredEntity = entity;
                }
            }
        }

        class_4587 ms = new class_4587();
        class_4588 lines = immediate.getBuffer(class_1921.method_23594());
        // Fills are deferred as {box, colour, alpha} because they go through a separate buffer
        // after the lines are flushed.
        List<Object[]> fills = new ArrayList<>();
        // Ids drawn this frame. After the loop ANIM keeps only these, so entities that are gone
        // lose their animation state.
        Map<Integer, float[]> seen = new HashMap<>();

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!shows(entity, config)) {
                continue;
            }
            // The camera entity is left out only when method_31044().method_31034() holds.
            if (entity == mc.method_1560() && mc.field_1690.method_31044().method_31034()) {
                continue;
            }
            if (entity.method_5707(cam) > MAX_DIST * MAX_DIST) {
                continue;
            }

            // A new id starts at [0, 0], with no hover and no hit.
            float[] anim = ANIM.computeIfAbsent(entity.method_5628(), id -> new float[2]);
            seen.put(entity.method_5628(), anim);

            // Mode 0 asks field_1724.method_56094 with 0.0 and excludes field_1724 and the camera
            // entity. Mode 1 compares with field_1692. Any other mode uses the ray result from
            // above.
            boolean hovered = switch (config.hitboxReachMode) {
                case 0 -> mc.field_1724 != null && entity != mc.field_1724 && entity != mc.method_1560()
                        && mc.field_1724.method_56094(entity, 0.0);
                case 1 -> entity == mc.field_1692;
                default -> entity == hoveredEntity;
            };
            boolean hurt = entity instanceof class_1309 living && living.field_6235 > 0;
            // Hover eases toward 1 or 0 at rate k. Hit jumps to 1 while field_6235 is positive and
            // then decays at 0.6·k, so it fades slower; with k 0.2 it goes 1, 0.88, about 0.774.
            anim[0] += ((hovered ? 1f : 0f) - anim[0]) * k;
            anim[1] = hurt ? 1f : anim[1] + (0f - anim[1]) * k * 0.6f;

            // The base colour moves toward the hover colour by anim[0], and that result toward the
            // hit colour by anim[1], so a hit takes over from hover.
            int color = lerp(lerp(config.hitboxColor, config.hitboxHoverColor, anim[0]), config.hitboxHitColor, anim[1]);
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;

            class_243 lerpPos = entity.method_30950(td);
            // Subtracting the camera position makes the box camera-relative. The fill pass reuses
            // these same coordinates.
            class_238 box = entity.method_5829().method_997(lerpPos.method_1020(entity.method_19538()))
                    .method_989(-cam.field_1352, -cam.field_1351, -cam.field_1350);
            class_9974.method_62295(ms, lines, box, r, g, b, 1f);
            if (config.hitboxFill) {
                // Fill alpha runs from 0.06 at rest to 0.14 when fully hovered or hit.
                fills.add(new Object[] {box, color, 0.06f + 0.08f * Math.max(anim[0], anim[1])});
            }
            // Only class_1309 entities get a look line. It starts at method_5836 relative to the
            // camera and runs 2 units along method_5828. Its colour is 35% of the way from
            // 0x3F7FFF to the box colour, with full alpha.
            if (config.hitboxLook && entity instanceof class_1309) {
                class_243 eye = entity.method_5836(td).method_1020(cam);
                class_243 look = entity.method_5828(td).method_1021(2.0);
                class_9974.method_62298(ms, lines,
                        new Vector3f((float) eye.field_1352, (float) eye.field_1351, (float) eye.field_1350),
                        look, 0xFF000000 | lerp(0x3F7FFF, color, 0.35f));
            }
        }
        ANIM.keySet().retainAll(seen.keySet());
        // The lines are flushed before drawFills so outlines are submitted ahead of the
        // translucent fills.
        immediate.method_22994(class_1921.method_23594());

        if (!fills.isEmpty()) {
            drawFills(fills);
        }
    }

    /**
     * Draws every queued box as six translucent faces in one batch. Depth testing stays on but
     * depth writes are off so the fills do not hide each other, and culling is off so faces show
     * from either side. Cull, depth mask and blend are set back at the end.
     */
    private static void drawFills(List<Object[]> fills) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53876);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        for (Object[] fill : fills) {
            class_238 box = (class_238) fill[0];
            // Alpha goes into the top byte; for example, 0.14 × 255 = 35.7 rounds to 36, which is
            // 0x24 above the RGB.
            int col = (Math.round((float) fill[2] * 255f) << 24) | ((int) fill[1] & 0xFFFFFF);
            float x0 = (float) box.field_1323, y0 = (float) box.field_1322, z0 = (float) box.field_1321;
            float x1 = (float) box.field_1320, y1 = (float) box.field_1325, z1 = (float) box.field_1324;
            // Face order: y0, y1, z0, z1, x0 and x1 sides, each as four corners of one quad.
            quad(buffer, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, col);
            quad(buffer, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, col);
            quad(buffer, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, col);
            quad(buffer, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, col);
            quad(buffer, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, col);
            quad(buffer, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, col);
        }

        class_9801 built = buffer.method_60794();
        // Drawn only when method_60794 returns a result.
        if (built != null) {
            class_286.method_43433(built);
        }
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Emits the four corners in argument order, all with the same packed ARGB colour.
     */
    private static void quad(class_287 buffer, float ax, float ay, float az,
            float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz, int col) {
        buffer.method_22912(ax, ay, az).method_39415(col);
        buffer.method_22912(bx, by, bz).method_39415(col);
        buffer.method_22912(cx, cy, cz).method_39415(col);
        buffer.method_22912(dx, dy, dz).method_39415(col);
    }
}
