/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_10017 {
    public float field_53328;
}
