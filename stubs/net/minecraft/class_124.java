/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** Formatting: only the constants the mod uses. */
public enum class_124 {
    field_1063("DARK_GRAY", '8', 0x555555),
    field_1065("GOLD", '6', 0xFFAA00),
    field_1080("GRAY", '7', 0xAAAAAA),
    field_1060("GREEN", 'a', 0x55FF55),
    field_1061("RED", 'c', 0xFF5555),
    field_1054("YELLOW", 'e', 0xFFFF55),
    field_1068("WHITE", 'f', 0xFFFFFF),
    field_1067("BOLD", 'l', null);

    private final String name;
    private final char code;
    private final Integer colorValue;

    class_124(String name, char code, Integer colorValue) { this.name = name; this.code = code; this.colorValue = colorValue; }

    public Integer method_532() { return colorValue; }
    public boolean method_543() { return colorValue == null; }
    public boolean method_534() { return colorValue != null; }
    @Override public String toString() { return "\u00a7" + code; }
    public String method_537() { return name.toLowerCase(java.util.Locale.ROOT); }
}
