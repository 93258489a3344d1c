/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ParticleTextureSheet. */
public interface class_3999 {
}