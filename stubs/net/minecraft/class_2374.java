/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public interface class_2374 {
    double method_10216();
    double method_10214();
    double method_10215();
}
