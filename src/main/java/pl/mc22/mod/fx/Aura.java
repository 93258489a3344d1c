package pl.mc22.mod.fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_746;

import pl.mc22.mod.config.ModConfig;

/**
 * Client-side aura around the local player: a handful of small crystal spirits at varied heights,
 * plus an optional pulsing ground ring. Feet-anchored and purely visual.
 */
public final class Aura {
    private static final List<Spirit> SPIRITS = new ArrayList<>();
    private static int builtFor = -1;
    /**
     * Captured once at class load, so the animation clock starts when this class is first used.
     */
    private static final double START = FxRenderer.now();

    private Aura() {}

    static boolean shouldRender() {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        if (!c.aura || mc.field_1724 == null) return false;
        if (mc.field_1724.method_7325() || mc.field_1724.method_5767()) return false; // spectator / invisible
        return c.auraFirstPerson || !mc.field_1690.method_31044().method_31034();
    }

    private static void ensure(int count) {
        // Spirits are rebuilt only when the configured count changes; the same count keeps the
        // existing objects.
        if (builtFor == count) return;
        builtFor = count;
        SPIRITS.clear();
        // A fixed seed gives the same layout on every rebuild, so changing the count does not
        // reshuffle the spirits at random.
        class_5819 r = class_5819.method_43049(22);
        for (int i = 0; i < count; i++) {
            // Varied height/radius so the swarm reads as organic, not as N copies on one ring.
            SPIRITS.add(new Spirit(r, i, 0.85, 0.30 + 0.50 * ((double) i / Math.max(1, count - 1)), 0.55));
        }
    }

    static void render(FxBatch b, double time, float tickDelta) {
        ModConfig c = ModConfig.get();
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return;
        ensure(c.auraCount);

        // Smooth player feet position (no per-tick jitter while walking).
        class_243 base = p.method_30950(tickDelta);
        // Time is taken relative to START, so the sin arguments stay small rather than carrying
        // the large nanoTime value.
        double t = time - START;
        for (Spirit s : SPIRITS) {
            int col = Spirit.color(s.index, SPIRITS.size(), c.auraColor, c.auraColor2, true, c.auraRainbow, time);
            s.render(b, base, p.method_17682(), t, false, 0.95f, 0.85f, col, c.auraStyle);
        }

        if (c.auraRing) {
            // The hue goes once round the wheel every 10 seconds of time.
            int col = c.auraRainbow ? class_3532.method_15369((float) ((time * 0.1) % 1.0), 0.6f, 1f) : c.auraColor & 0xFFFFFF;
            class_243 feet = base.method_1031(0, 0.04, 0);
            float pulse = (float) (0.5 + 0.5 * Math.sin(t * 2.4));
            b.ring(feet, 0.62f + 0.03f * pulse, 0.07f, col, 0.55f + 0.25f * pulse);
            // A faint outward "breath" wave.
            double w = (t % 1.6) / 1.6;
            b.ring(feet, 0.6f + (float) w * 0.9f, 0.08f, col, (float) (0.5 * (1 - w)));
        }
    }
}
