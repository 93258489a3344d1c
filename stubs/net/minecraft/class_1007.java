/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** PlayerEntityRenderer: mixin target only. */
public class class_1007 {
}
