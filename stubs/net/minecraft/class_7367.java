/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.io.IOException;

/** InputSupplier. */
@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}