/*
 * Reacts to attacks with an optional sound and a burst of coloured particles around the target.
 * onAttack filters by entity type and config before delegating. spawnParticles places
 * hitParticleCount particles on a ring around the target that move outward and upward, in the
 * style chosen in config. The colour is either the configured one or a rainbow hue that advances
 * with every particle across calls.
 */
package pl.mc22.mod.feature;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5743;
import net.minecraft.class_5819;
import net.minecraft.class_703;
import net.minecraft.class_9381;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.sound.SoundFx;

public final class HitEffects {

    private static final class_5819 RANDOM = class_5819.method_43047();
    /**
     * Hue in 0..1 kept between calls, so later particles and hits continue the rainbow rather than
     * restarting it.
     */
    private static float rainbowHue;

    private HitEffects() {
    }

    public enum ParticleStyle {
        SPARK("Iskry"),
        SPIRIT("Duszki"),
        GLOW("Świetliki"),
        DUST("Pył"),
        SWIRL("Wir"),
        FADE("Gradient");

        public final String display;

        ParticleStyle(String display) {
            this.display = display;
        }

        /**
         * Case-insensitive match on the constant name, not on display. An unknown or null name
         * falls back to SPARK.
         */
        public static ParticleStyle of(String name) {
            for (ParticleStyle style : values()) {
                if (style.name().equalsIgnoreCase(name)) {
                    return style;
                }
            }
            return SPARK;
        }
    }

    /**
     * Targets that are not class_1309 get neither effect. Each players-only flag limits its own
     * effect to class_1657 targets, independently of the other.
     */
    public static void onAttack(class_1297 target) {
        ModConfig config = ModConfig.get();
        if (!(target instanceof class_1309)) {
            return;
        }
        boolean isPlayer = target instanceof class_1657;

        if (config.hitSound && (!config.hitSoundPlayersOnly || isPlayer)) {
            SoundFx.play(config.hitSoundSettings);
        }
        if (config.hitParticles && (!config.hitParticlesPlayersOnly || isPlayer)) {
            spawnParticles(target);
        }
    }

    public static void spawnParticles(class_1297 target) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return;
        }
        ModConfig config = ModConfig.get();

        ParticleStyle style = ParticleStyle.of(config.hitParticleType);
        double cx = target.method_23317();
        double cy = target.method_23323(0.55);
        double cz = target.method_23321();
        // Ring radius is 60% of method_17681 but at least 0.3; for example, 0.6 gives 0.36.
        double radius = Math.max(0.3, target.method_17681() * 0.6);

        for (int i = 0; i < config.hitParticleCount; i++) {
            // The mask drops any alpha byte from the configured colour.
            int color = config.hitParticleRainbow ? nextRainbow() : (config.hitParticleColor & 0xFFFFFF);

            double angle = RANDOM.method_43058() * Math.PI * 2.0;
            double ox = Math.cos(angle) * radius;
            double oz = Math.sin(angle) * radius;
            double oy = (RANDOM.method_43058() - 0.5) * target.method_17682() * 0.8;
            double x = cx + ox;
            double y = cy + oy;
            double z = cz + oz;

            // Velocity uses the same angle as the offset, so each particle moves away from the
            // target horizontally while rising.
            double speed = 0.06 + RANDOM.method_43058() * 0.08;
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;
            double vy = 0.03 + RANDOM.method_43058() * 0.08;

            // Channels are scaled to 0..1 for tinted; for example, 0xFF8000 gives r 1, g about 0.5
            // and b 0.
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;

            // SPARK, SPIRIT and GLOW recolour the particle after it spawns. DUST, SWIRL and FADE
            // carry the colour in their effect object, and DUST and FADE multiply the velocity by
            // 8.
            switch (style) {
                case SPARK -> tinted(class_2398.field_11248, x, y, z, vx, vy, vz, r, g, b, 0.9f);
                case SPIRIT -> tinted(class_2398.field_23114, x, y, z, vx * 0.5, vy * 0.6, vz * 0.5, r, g, b, 1f);
                case GLOW -> tinted(class_2398.field_11207, x, y, z, vx * 0.6, vy * 0.6, vz * 0.6, r, g, b, 1f);
                case DUST -> add(new class_2390(color, 1.2f), x, y, z, vx * 8, vy * 8, vz * 8);
                // 0xFF000000 adds full alpha to the RGB colour for method_58256.
                case SWIRL -> add(class_9381.method_58256(class_2398.field_11226, 0xFF000000 | color), x, y, z, vx, vy, vz);
                case FADE -> add(new class_5743(color, 0xFFFFFF, 1.2f), x, y, z, vx * 8, vy * 8, vz * 8);
            }
        }
    }

    private static int nextRainbow() {
        // Each call adds 0.045 and wraps at 1, so about 22 particles cover the whole hue circle.
        rainbowHue = (rainbowHue + 0.045f) % 1f;
        return class_3532.method_15369(rainbowHue, 0.85f, 1f);
    }

    private static class_703 add(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        // Returns whatever method_3056 gives; tinted checks it for null before adjusting it.
        return class_310.method_1551().field_1713.method_3056(effect, x, y, z, vx, vy, vz);
    }

    private static void tinted(class_2394 effect, double x, double y, double z, double vx, double vy, double vz,
            float r, float g, float b, float scale) {
        class_703 particle = add(effect, x, y, z, vx, vy, vz);
        if (particle != null) {
            particle.method_3084(r, g, b);
            // method_3087 runs only for a scale other than 1, which here is SPARK's 0.9.
            if (scale != 1f) {
                particle.method_3087(scale);
            }
        }
    }
}
