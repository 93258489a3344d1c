/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** ResourcePackCompatibility (only the compatible value is modelled). */
public enum class_3281 {
    field_14224;

    public boolean method_14437() { return this == field_14224; }
}
