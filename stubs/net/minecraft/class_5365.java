/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public enum class_5365 { field_25427, field_25428, field_25429 }
