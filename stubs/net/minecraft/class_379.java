/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** Glyph. */
public interface class_379 {
    float method_16798();
}
