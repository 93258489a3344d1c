/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** ServerInfo. */
public class class_642 {
    public String field_3752;   // name
    public String field_3761;   // address
    private final class_8678 type;

    public class_642(String name, String address, class_8678 type) { this.field_3752 = name; this.field_3761 = address; this.type = type; }

    class_8678 type() { return type; }
    @Override public String toString() { return "ServerInfo[" + field_3752 + ", " + field_3761 + "]"; }

    /** ServerType. */
    public enum class_8678 { field_45609, field_45610, field_45611 }
}
