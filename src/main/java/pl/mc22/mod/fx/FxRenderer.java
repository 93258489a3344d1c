package pl.mc22.mod.fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import pl.mc22.mod.Mod22Client;

/**
 * Procedural 3D world effects.
 *
 * <p>Architecture: small {@link Effect} objects sit in one capped list; rendering goes through a
 * single {@link FxBatch} per frame. The {@link Aura} renders here too. The pass self-disables on the
 * first render error - effects can never break the game.
 */
public final class FxRenderer {
    /** Soft radial glow sprite (white falloff); every glow quad tints it with its color. */
    public static final class_2960 GLOW_TEXTURE = class_2960.method_60655("mod22", "fx/glow");

    /**
     * This hard cap bounds the per-frame work and the use of the shared buffers.
     */
    private static final int MAX_EFFECTS = 160;
    private static final List<Effect> EFFECTS = new ArrayList<>();
    private static boolean textureReady;
    private static boolean failed;

    private FxRenderer() {
    }

    /** A world effect: {@code render} may read time/fade and add geometry to the frame batch. */
    public interface Effect {
        /** @return false once finished (the effect is then dropped). */
        boolean render(FxBatch b, double time, float tickDelta);
    }

    /** Monotonic seconds - the animation clock for everything. */
    public static double now() {
        return System.nanoTime() / 1e9;
    }

    public static void add(Effect e) {
        // When the list is full, the oldest effect is evicted first. remove(0) shifts the list,
        // which is acceptable at 160 entries.
        if (EFFECTS.size() >= MAX_EFFECTS) EFFECTS.remove(0); // drop oldest
        EFFECTS.add(e);
    }

    public static void clear() {
        EFFECTS.clear();
        HitFx.clear();
    }

    /** Per-frame world pass. */
    public static void render(WorldRenderContext ctx) {
        // Once set, failed stays true, so after the first error the pass is off for the rest of
        // the session.
        if (failed) return;
        boolean aura = Aura.shouldRender();
        // With nothing to draw, the texture setup and batch allocation are skipped entirely.
        if (EFFECTS.isEmpty() && !aura) return;
        try {
            ensureTexture();
            class_4184 cam = ctx.camera();
            float tickDelta = ctx.tickCounter().method_60637(false);
            double time = now();
            FxBatch batch = new FxBatch(cam.method_19326(), cam.method_19330(), cam.method_19329());

            Iterator<Effect> it = EFFECTS.iterator();
            while (it.hasNext()) {
                // An effect whose render returns false is dropped during iteration through the
                // iterator, never through the list itself.
                if (!it.next().render(batch, time, tickDelta)) it.remove();
            }
            // The aura is added after the effects but goes into the same batch, so everything
            // still draws in a single flush.
            if (aura) Aura.render(batch, time, tickDelta);

            batch.draw();
        } catch (Throwable t) {
            failed = true; // an effects bug must never take down the frame loop
            Mod22Client.LOGGER.error("22MOD: efekty 3D wyłączone (błąd renderowania)", t);
        }
    }

    /** The glow sprite id. */
    public static class_2960 glowTexture() {
        ensureTexture();
        return GLOW_TEXTURE;
    }

    /** Lazily registers the glow sprite: a 64x64 white-RGB, alpha = smooth radial falloff. */
    private static void ensureTexture() {
        if (textureReady) return;
        // The flag is set before building, so a failure here is not retried every frame.
        textureReady = true;
        int size = 64;
        class_1011 img = new class_1011(size, size, false);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixel centers are mapped to the range -1..1, so d reaches 1 at the edge
                // midpoints and the corners stay fully transparent.
                float dx = (x + 0.5f) / size * 2 - 1;
                float dy = (y + 0.5f) / size * 2 - 1;
                float d = class_3532.method_15355(dx * dx + dy * dy);       // 0 center .. 1 rim
                float a = class_3532.method_15363(1 - d, 0, 1);             // bright core, soft edge
                // This curve tightens the falloff. For example, a = 0.5 becomes 0.25 * 0.675 ≈
                // 0.17.
                a = a * a * (0.35f + 0.65f * a);                            // tighten the falloff
                int alpha = Math.round(a * 255f);
                // The RGB is always white, so the color of every glow quad comes entirely from its
                // vertex tint.
                img.method_61941(x, y, (alpha << 24) | 0xFFFFFF);
            }
        }
        class_1043 tex = new class_1043(img);
        tex.method_4527(true, false); // smooth filtering
        class_310.method_1551().method_1531().method_4616(GLOW_TEXTURE, tex);
    }
}
