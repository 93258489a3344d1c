/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.Optional;

/** ResourceFactory. */
@FunctionalInterface
public interface class_5912 {
    /** getResource */
    Optional<class_3298> method_14486(class_2960 id);
}