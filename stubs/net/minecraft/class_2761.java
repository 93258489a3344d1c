/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** WorldTimeUpdateS2CPacket: comp_3220 is the world time in ticks. */
public record class_2761(long comp_3220) {
}
