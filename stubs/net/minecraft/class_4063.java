/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public enum class_4063 { field_18162, field_18163, field_18164 }
