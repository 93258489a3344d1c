/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_2940<T> {
    private final int id;

    public class_2940(int id) { this.id = id; }

    @Override public String toString() { return "TrackedData[" + id + "]"; }
}
