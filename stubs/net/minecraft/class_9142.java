/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** PacketEncoder. */
@FunctionalInterface
public interface class_9142<O, T> {
    void encode(O buf, T value);
}