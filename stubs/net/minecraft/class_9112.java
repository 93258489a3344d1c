/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.Map;

/** CookieStorage. */
public record class_9112(Map<class_2960, byte[]> comp_2183) {}
