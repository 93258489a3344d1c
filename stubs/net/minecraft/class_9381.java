/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** EntityEffectParticleEffect. */
public class class_9381 implements class_2394 {
    private final class_2396<class_9381> type;
    private final int color;

    private class_9381(class_2396<class_9381> type, int color) {
        this.type = type;
        this.color = color;
    }

    /** create(ParticleType, int argb) */
    public static class_9381 method_58256(class_2396<class_9381> type, int color) { return new class_9381(type, color); }
}