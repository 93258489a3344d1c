package pl.mc22.mod.feature;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import pl.mc22.mod.config.ModConfig;

/** Arm-swing speed control. */
public final class SwingSpeed {
    private static final int VANILLA = 6;
    private SwingSpeed() {}

    /** Returns a replacement swing duration, or -1 to leave vanilla handling. */
    public static int duration(class_1309 entity, int original) {
        ModConfig c = ModConfig.get();
        if (!c.swingSpeed) return -1; // vanilla
        // Client-side worlds only.
        if (entity.method_37908() == null || !entity.method_37908().field_9236) return -1;
        class_310 mc = class_310.method_1551();
        boolean self = entity == mc.field_1724;
        // Other players only when enabled for all players.
        if (!self && !(c.swingAllPlayers && entity instanceof class_1657)) return -1;

        // With effects ignored, the base is a fixed 6 ticks instead of the effect-adjusted
        // original.
        int base = c.swingIgnoreEffects ? VANILLA : original;
        // The floor of 0.2 keeps the divisor positive and caps slowdown at five times the base.
        float mul = Math.max(0.2f, c.swingSpeedMul);
        // The result is clamped to 1-40 ticks; with base 6 and multiplier 2, Math.round(3.0) gives
        // 3.
        return Math.max(1, Math.min(40, Math.round(base / mul)));
    }
}
