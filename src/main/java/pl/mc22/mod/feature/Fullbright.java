/*
 * Eases the gamma value toward its target on each call instead of jumping. With fullbright on, the
 * target is at least fullbrightGamma; otherwise it is the caller's original value.
 */
package pl.mc22.mod.feature;

import pl.mc22.mod.config.ModConfig;

public final class Fullbright {

    private static double current = -1.0;
    private static long lastNanos;

    private Fullbright() {
    }

    public static double gamma(double original) {
        ModConfig config = ModConfig.get();
        double target = config.fullbright ? Math.max(original, config.fullbrightGamma) : original;

        long now = System.nanoTime();
        // Time since the previous call, capped at 0.1 s; the first call assumes 16 ms. At 16 ms
        // each call closes about 13% of the gap, for example from 1.0 to about 2.9 toward 15.
        double dt = lastNanos == 0L ? 0.016 : Math.min(0.1, (now - lastNanos) / 1_000_000_000.0);
        lastNanos = now;

        if (current < 0.0) {
            current = target;
        }

        // wykładniczo - wejście i wyjście zawsze płynne
        current += (target - current) * (1.0 - Math.exp(-dt * 9.0));
        // Snaps to the target within 0.001 so the value settles exactly.
        if (Math.abs(current - target) < 0.001) {
            current = target;
        }

        return current;
    }
}
