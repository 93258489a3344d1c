/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ResourcePackSource. */
public interface class_5352 {
    /** NONE */
    class_5352 field_25347 = new class_5352() { @Override public String toString() { return "NONE"; } };
    /** SERVER */
    class_5352 field_25350 = new class_5352() { @Override public String toString() { return "SERVER"; } };
}