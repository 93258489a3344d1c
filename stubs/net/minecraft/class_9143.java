/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ValueFirstEncoder. */
@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}