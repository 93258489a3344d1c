/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** OverlayTexture. */
public class class_4608 {
    /** DEFAULT_UV = packUv(0, 10) */
    public static final int field_21444 = 655360;
}