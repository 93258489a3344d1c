/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ParticleEffect. */
public interface class_2394 {
}