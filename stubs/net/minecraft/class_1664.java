/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public enum class_1664 {
    field_7559(0, "cape"),
    field_7564(1, "jacket"),
    field_7568(2, "left_sleeve"),
    field_7570(3, "right_sleeve"),
    field_7566(4, "left_pants_leg"),
    field_7565(5, "right_pants_leg"),
    field_7563(6, "hat");

    private final int id;
    private final int bitFlag;
    private final String name;

    class_1664(int id, String name) { this.id = id; this.bitFlag = 1 << id; this.name = name; }

    public int method_7430() { return bitFlag; }
}
