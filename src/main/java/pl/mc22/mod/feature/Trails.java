/*
 * Runs once per client tick and drops particles behind the moving local player. Horizontal speed
 * is taken as the player's current position minus their previous position. The density setting
 * decides how often and how many particles appear, using a counter kept across ticks. Each
 * particle lands about 0.6 blocks behind the direction of travel, with some random jitter. It is
 * then recoloured in spawn when a tint is given.
 */
package pl.mc22.mod.feature;

import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_703;
import net.minecraft.class_746;

import pl.mc22.mod.config.ModConfig;

/** Movement particle trails: clouds, hearts, or a tinted "tree" particle. */
public final class Trails {
    private static final class_5819 RANDOM = class_5819.method_43047();
    private Trails() {}

    /**
     * Counts only the ticks that pass every movement check, so the spawn rhythm pauses while
     * standing still.
     */
    private static int tickCounter;

    public static void tick(class_310 mc) {
        ModConfig c = ModConfig.get();
        class_746 p = mc.field_1724;
        if (!c.trails || p == null || mc.field_1687 == null || mc.method_1493()) return;
        if (!c.trailClouds && !c.trailHearts && !c.trailTree) return;

        class_243 vel = p.method_19538().method_1023(p.field_6014, p.field_6036, p.field_5969);
        double horizontal = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        boolean moving = c.trailOnlySprint ? p.method_5624() && horizontal > 0.05 : horizontal > 0.04;
        if (!moving || p.method_7325() || p.method_5767()) return;

        tickCounter++;
        // Low densities spawn one particle every few ticks, high densities several per tick.
        int spawnEvery = c.trailDensity >= 4 ? 1 : 4 - c.trailDensity;
        int perTick = c.trailDensity >= 4 ? c.trailDensity - 2 : 1;
        if (tickCounter % spawnEvery != 0) return;

        double footX = p.method_23317();
        double footZ = p.method_23321();
        double footY = p.method_23318();
        // This is the unit vector opposite to horizontal motion. Moving east at 0.2 gives nx = -1
        // and nz = 0.
        double nx = horizontal > 0 ? -vel.field_1352 / horizontal : 0;
        double nz = horizontal > 0 ? -vel.field_1350 / horizontal : 0;

        for (int i = 0; i < perTick; i++) {
            double x = footX + nx * 0.6 + (RANDOM.method_43058() - 0.5) * 0.4;
            double z = footZ + nz * 0.6 + (RANDOM.method_43058() - 0.5) * 0.4;
            double y = footY + 0.1 + RANDOM.method_43058() * 0.3;
            if (c.trailClouds) spawn(mc, class_2398.field_11204, x, y, z, 0, 0.02, 0, -1);
            if (c.trailHearts) spawn(mc, class_2398.field_11201, x, y + 0.4, z, 0, 0.05, 0, -1);
            if (c.trailTree) spawn(mc, class_2398.field_55169, x, y + 1.2 + RANDOM.method_43058() * 0.5, z, 0, 0.0, 0, c.trailTreeColor);
        }
    }

    /** Spawn a particle of the given type, optionally recolouring it. */
    private static void spawn(class_310 mc, class_2394 effect, double x, double y, double z, double vx, double vy, double vz, int tint) {
        class_703 particle = mc.field_1713.method_3056(effect, x, y, z, vx, vy, vz);
        // A tint of -1 keeps the particle's own colour. For 0xFF8800, the red, green and blue
        // channels become 1.0, about 0.533 and 0.0.
        if (particle != null && tint >= 0) {
            particle.method_3084(((tint >> 16) & 0xFF) / 255f, ((tint >> 8) & 0xFF) / 255f, (tint & 0xFF) / 255f);
        }
    }
}
