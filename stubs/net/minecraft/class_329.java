/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** InGameHud: the vanilla HUD (crosshair, status effects, scoreboard sidebar, vignette); mixin target only. */
public class class_329 {
}
