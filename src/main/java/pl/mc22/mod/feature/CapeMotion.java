package pl.mc22.mod.feature;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10055;
import net.minecraft.class_3532;
import net.minecraft.class_742;

import pl.mc22.mod.config.ModConfig;

/** Fizyka peleryny sterowana ruchem gracza (między-tickowo, wykładniczo). */
public final class CapeMotion {
    /**
     * Per-entity smoothing state: run is the filtered run intensity 0..1, last is the nanoTime of
     * the previous update (0 = never).
     */
    private static final class Smooth {
        float run;
        long last;
    }

    private static final Map<Integer, Smooth> STATE = new HashMap<>();

    private CapeMotion() {
    }

    public static void apply(class_742 p, class_10055 state,
                             float tickDelta) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.capePhysics || !state.field_53532 || p.method_6128() || p.method_6113()) {
            return;
        }

        // docelowe natężenie biegu wg prędkości poziomej (pełne od 0.28)
        double speed = p.method_18798().method_37267();
        // Horizontal speed 0.14 gives target 0.5; anything at or above 0.28 saturates at 1.
        float target = (float) Math.min(1.0, speed / 0.28);

        // Crude bound: once more than 256 entities are tracked, all state is dropped and rebuilt,
        // which may cause one frame of reset smoothing.
        if (STATE.size() > 256) {
            STATE.clear(); // ograniczenie rozmiaru mapy
        }
        // New entries start at the current target so a freshly seen player does not ease in from
        // zero.
        Smooth s = STATE.computeIfAbsent(p.method_5628(), k -> {
            Smooth ns = new Smooth();
            ns.run = target;
            return ns;
        });
        long now = System.nanoTime();
        // Frame time in seconds, clamped to 0..0.1 so a pause or lag spike cannot jump the filter;
        // the first update assumes about 60 fps.
        float dt = s.last == 0 ? 0.016f
                : class_3532.method_15363((now - s.last) / 1_000_000_000f, 0f, 0.1f);
        s.last = now;
        // wykładniczy filtr: ślad ruchu, hamowanie płynne
        s.run += (target - s.run) * (1f - (float) Math.exp(-dt * 3.0));
        float run = class_3532.method_15363(s.run, 0f, 1f);
        float idle = 1f - run;

        // Age in ticks plus partial tick gives a continuous animation clock.
        float t = p.field_6012 + tickDelta;

        // faza biegu: odpychanie tyłem (pomijane przy włączonym capeWave),
        // w spoczynku: powolne bujanie
        // Both terms lie in 0..3 scaled by run, so the cape only swings further back, never
        // forward.
        float pushBack = cfg.capeWave ? 0f : (0.5f + 0.5f * class_3532.method_15374(t * 0.30f)) * 3.0f * run;
        float sway = ((0.5f + 0.5f * class_3532.method_15374(t * 0.055f)) * 1.8f
                + (0.5f + 0.5f * class_3532.method_15374(t * 0.140f + 1.1f)) * 0.6f) * idle;
        state.field_53536 += pushBack + sway;

        // faza bezczynności: nierówne boczne falowanie + malutki jitter na bieg
        state.field_53538 += class_3532.method_15374(t * 0.045f + 0.6f) * 1.2f * idle
                + class_3532.method_15374(t * 0.210f) * 0.8f * run;
    }
}
