/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** DustParticleEffect. */
public class class_2390 implements class_2394 {
    private final int color;
    private final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        // Scale is kept unclamped; the game clamps it to 0.01 through 4.0.
        this.scale = scale;
    }
}
