/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** Fog. */
public record class_9958(float comp_3009, float comp_3010, class_6854 comp_3011, float comp_3012, float comp_3013, float comp_3014, float comp_3015) {
    /** DUMMY */
    public static final class_9958 field_53060 = new class_9958(Float.MAX_VALUE, 0.0F, class_6854.field_36350, 0.0F, 0.0F, 0.0F, 0.0F);
}