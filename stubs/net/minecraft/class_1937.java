/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.OptionalLong;

public class class_1937 {
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    /** Stand-in for the world properties: total game time and time of day in ticks. */
    public long time, timeOfDay;
    private final class_5321<class_1937> registryKey;
    private final class_2874 dimension;
    private final class_269 scoreboard = new class_269();

    public class_1937(boolean isClient, class_5321<class_1937> registryKey, class_2874 dimension) { this.field_9236 = isClient; this.registryKey = registryKey; this.dimension = dimension; }
    public class_1937(boolean isClient) {
        this(isClient, class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656("overworld")), new class_2874(OptionalLong.empty()));
    }

    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }
    public class_5321<class_1937> method_27983() { return registryKey; }
    public class_2874 method_8597() { return dimension; }
    public float method_30274(float tickDelta) { return dimension.method_28528(timeOfDay); }
    public class_269 method_8428() { return scoreboard; }
    public void method_8525() { }
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) { }
    /** A particle the world was asked to add (addParticle), kept for a caller to read back. */
    public record Particle(class_2394 effect, double x, double y, double z) {}
    public final java.util.List<Particle> particles = new java.util.ArrayList<>();
    /**
     * Keeps effect and position only and drops the velocity, which the game hands on to the
     * spawned particle.
     */
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) { particles.add(new Particle(parameters, x, y, z)); }
}
