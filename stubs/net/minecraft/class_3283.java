/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ResourcePackManager (mixin target; the mod only compares instances). */
public class class_3283 {
}