/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** FlyingItemEntity: an entity drawn as an item; mixin type only. */
public interface class_3856 {
}
