/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** FogShape. */
public enum class_6854 {
    field_36350, // SPHERE
    field_36351  // CYLINDER
}