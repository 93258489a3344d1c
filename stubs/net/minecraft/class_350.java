/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    public abstract static class class_351<E extends class_351<E>> {
    }
}
