/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** TextRenderer: a fixed 6 px advance per code point, 9 px line height. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public class_327() {}

    public int method_1727(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    public int method_27525(class_2561 text) { return text == null ? 0 : method_1727(text.getString()); }
    /** trimToWidth: the longest prefix not wider than maxWidth. */
    public String method_27523(String text, int maxWidth) {
        if (text == null) return "";
        int w = 0, i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (w + CHAR_WIDTH > maxWidth) break;
            w += CHAR_WIDTH;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    public enum class_6415 { field_33993, field_33994, field_33995 }
}
