/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** HitResult: what the crosshair points at. */
public abstract class class_239 {
}
