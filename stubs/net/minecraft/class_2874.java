/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.OptionalLong;

public class class_2874 {
    private final OptionalLong fixedTime;

    public class_2874(OptionalLong fixedTime) { this.fixedTime = fixedTime; }

    public float method_28528(long time) {
        double d = class_3532.method_15385(fixedTime.orElse(time) / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }
    public int method_28531(long time) { return (int) (time / 24000L % 8L + 8L) % 8; }
}
