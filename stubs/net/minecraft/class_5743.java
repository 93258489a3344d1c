/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** DustColorTransitionParticleEffect. */
public class class_5743 implements class_2394 {
    private final int fromColor;
    private final int toColor;
    private final float scale;

    public class_5743(int fromColor, int toColor, float scale) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.scale = scale;
    }
}