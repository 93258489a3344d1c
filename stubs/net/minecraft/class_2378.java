/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    T method_63535(class_2960 id);
    class_2960 method_10221(T value);
}
