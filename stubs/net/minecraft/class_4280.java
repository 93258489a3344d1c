/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_350<E> {
    public abstract static class class_4281<E extends class_4281<E>> extends class_350.class_351<E> {
    }
}
