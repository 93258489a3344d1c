/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** PacketDecoder. */
@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}