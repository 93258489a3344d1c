/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_5294 {
    private final class_5401 skyType;

    public class_5294(class_5401 skyType) { this.skyType = skyType; }

    public class_5401 method_29992() { return skyType; }

    public enum class_5401 {
        field_25639,
        field_25640,
        field_25641;
    }
}
