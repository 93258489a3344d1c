/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** SaveProperties: only the level name. */
public interface class_5219 {
    String method_150();
}
