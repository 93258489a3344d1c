/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public enum class_8646 {
    field_45156("list"),
    field_45157("sidebar"),
    field_45158("below_name");

    private final String name;
    class_8646(String name) { this.name = name; }
}
