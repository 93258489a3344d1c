/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public enum class_4081 {
    field_18271,
    field_18272,
    field_18273;
}
