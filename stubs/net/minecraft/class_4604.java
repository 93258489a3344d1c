/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** Frustum: the camera's view volume, passed to the entity render check. */
public class class_4604 {
}
