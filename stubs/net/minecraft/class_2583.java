/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** Style: immutable; only color, bold and font are modelled. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);
    private final Integer color;
    private final Boolean bold;
    private final class_2960 font;

    private class_2583(Integer color, Boolean bold, class_2960 font) { this.color = color; this.bold = bold; this.font = font; }

    public class_2583 method_27704(class_2960 font) { return new class_2583(color, bold, font); }
    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold, font); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, font); }
    public class_2583 method_27706(class_124 f) {
        if (f.method_534()) return new class_2583(f.method_532(), bold, font);
        // Other formats change nothing here; the game applies them, and reset gives the empty
        // style.
        return f == class_124.field_1067 ? new class_2583(color, true, font) : this;
    }
    public boolean method_10984() { return bold == Boolean.TRUE; }
    public class_2960 method_27708() { return font; }
    /** Stand-in accessor: the RGB color, or null when unset. */
    public Integer color() { return color; }
    public boolean method_10967() { return this == field_24360 || (color == null && bold == null && font == null); }
    @Override public boolean equals(Object o) {
        return o instanceof class_2583 s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(bold, s.bold) && java.util.Objects.equals(font, s.font);
    }
    @Override public int hashCode() { return java.util.Objects.hash(color, bold, font); }
    @Override public String toString() { return "Style{color=" + color + ", bold=" + bold + ", font=" + font + "}"; }
}
