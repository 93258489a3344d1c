/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;

/** ParticleManager: new particles are queued; nothing ticks or renders here. */
public class class_702 {
    private final Map<class_3999, Queue<class_703>> field_3830 = new IdentityHashMap<>();
    private final Queue<class_703> field_3836 = new ArrayDeque<>();
    private final class_638 world;
    /** Every effect added, in order, for a caller to read back. */
    public final java.util.List<class_2394> added = new java.util.ArrayList<>();

    public class_702(class_638 world) { this.world = world; }

    /** addParticle(ParticleEffect, x, y, z, vx, vy, vz) */
    public class_703 method_3056(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        added.add(effect);
        class_703 particle = new class_703(world, x, y, z, velocityX, velocityY, velocityZ);
        method_3058(particle);
        return particle;
    }

    /** addParticle(Particle) */
    public void method_3058(class_703 particle) { field_3836.add(particle); }
}