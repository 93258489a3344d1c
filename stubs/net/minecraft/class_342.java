/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** TextFieldWidget: text with cursor/selection, max length, predicate, changed listener, typing and editing keys. */
public class class_342 extends class_339 {
    private final class_327 field_2105;
    private String field_2092 = "";
    private int field_2108 = 32;
    private boolean field_2095 = true;     // drawsBackground
    private boolean field_2094 = true;     // editable
    private int field_2102;                // selectionStart (cursor)
    private int field_2101;                // selectionEnd
    private Consumer<String> field_2088;
    private Predicate<String> field_2104 = Objects::nonNull;
    private class_2561 field_41859;        // placeholder

    public class_342(class_327 textRenderer, int width, int height, class_2561 text) { this(textRenderer, 0, 0, width, height, text); }
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.field_2105 = textRenderer;
    }

    public void method_1863(Consumer<String> changedListener) { this.field_2088 = changedListener; }
    public void method_1890(Predicate<String> textPredicate) { this.field_2104 = textPredicate; }
    public void method_1858(boolean drawsBackground) { this.field_2095 = drawsBackground; }
    public void method_1888(boolean editable) { this.field_2094 = editable; }
    public void method_47404(class_2561 placeholder) { this.field_41859 = placeholder; }
    public String method_1882() { return field_2092; }
    public int method_1881() { return field_2102; }
    public String method_1866() { return field_2092.substring(Math.min(field_2102, field_2101), Math.max(field_2102, field_2101)); }

    private void onChanged(String newText) { if (field_2088 != null) field_2088.accept(newText); }

    public void method_1852(String text) {
        if (!field_2104.test(text)) return;
        field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text;
        method_1872(false);
        method_1884(field_2102);
        onChanged(text);
    }

    public void method_1880(int maxLength) {
        field_2108 = maxLength;
        if (field_2092.length() > maxLength) { field_2092 = field_2092.substring(0, maxLength); onChanged(field_2092); }
    }
    public int method_1833() { return field_2108; }

    public void method_1875(int cursor, boolean shiftKeyPressed) {
        field_2102 = Math.max(0, Math.min(field_2092.length(), cursor));
        if (!shiftKeyPressed) method_1884(field_2102);
    }
    public void method_1884(int index) { field_2101 = Math.max(0, Math.min(field_2092.length(), index)); }
    public void method_1870(boolean shift) { method_1875(0, shift); }
    public void method_1872(boolean shift) { method_1875(field_2092.length(), shift); }

    static boolean isValidChar(char c) { return c != '\u00a7' && c >= ' ' && c != 127; }
    private static String stripInvalidChars(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) if (isValidChar(c)) sb.append(c);
        return sb.toString();
    }

    /** write: replaces the selection with text, clipped to the max length. */
    public void method_1867(String text) {
        int i = Math.min(field_2102, field_2101), j = Math.max(field_2102, field_2101);
        int room = field_2108 - field_2092.length() - (i - j);
        if (room <= 0) return;
        String s = stripInvalidChars(text);
        int k = s.length();
        if (room < k) { s = s.substring(0, room); k = room; }
        String next = new StringBuilder(field_2092).replace(i, j, s).toString();
        if (!field_2104.test(next)) return;
        field_2092 = next;
        method_1875(i + k, false);
        method_1884(field_2102);
        onChanged(field_2092);
    }

    /** eraseCharacters: deletes the selection, else offset characters from the cursor. */
    public void method_1878(int offset) {
        if (field_2092.isEmpty()) return;
        if (field_2101 != field_2102) { method_1867(""); return; }
        int target = Math.max(0, Math.min(field_2092.length(), field_2102 + offset));
        int i = Math.min(target, field_2102), j = Math.max(target, field_2102);
        if (i == j) return;
        String next = new StringBuilder(field_2092).delete(i, j).toString();
        if (!field_2104.test(next)) return;
        field_2092 = next;
        method_1875(i, false);
        onChanged(field_2092);
    }

    public boolean method_20315() { return field_22764 && field_22763 && method_25370() && field_2094; }

    @Override public boolean method_25400(char chr, int modifiers) {
        if (!method_20315()) return false;
        if (isValidChar(chr)) { method_1867(Character.toString(chr)); return true; }
        return false;
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315()) return false;
        boolean shift = (modifiers & 1) != 0, ctrl = (modifiers & 2) != 0;
        // Minecraft's field also handles copy, paste and cut shortcuts and, with control held,
        // moves or erases by whole words; this stub has none of those, so control only matters for
        // select-all.
        switch (keyCode) {
            case 259: method_1878(-1); return true;                                  // backspace
            case 261: method_1878(1); return true;                                   // delete
            case 263: method_1875(field_2102 - 1, shift); return true;               // left
            case 262: method_1875(field_2102 + 1, shift); return true;               // right
            case 268: method_1870(shift); return true;                               // home
            case 269: method_1872(shift); return true;                               // end
            case 65: if (ctrl) { method_1872(false); method_1884(0); return true; } return false; // ctrl+A
            default: return false;
        }
    }

    @Override public void method_25348(double mouseX, double mouseY) {
        int x0 = method_46426() + (field_2095 ? 4 : 0);
        // Minecraft maps the click through the text renderer's real glyph widths, starting from
        // the horizontally scrolled first visible character, and extends the selection when shift
        // is held; this stub assumes a fixed width per character, has no horizontal scrolling and
        // always collapses the selection.
        int chars = (int) Math.floor((mouseX - x0) / class_327.CHAR_WIDTH + 0.5);
        method_1875(Math.max(0, chars), false);
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_2095) {
            class_2960 tex = class_2960.method_60656(method_25370() ? "widget/text_field_highlighted" : "widget/text_field");
            context.method_52706(null, tex, method_46426(), method_46427(), method_25368(), method_25364());
        }
        int x = field_2095 ? method_46426() + 4 : method_46426();
        int y = field_2095 ? method_46427() + (method_25364() - 8) / 2 : method_46427();
        int width = field_2095 ? method_25368() - 8 : method_25368();
        // Minecraft draws from the scrolled first visible character and also draws the cursor and
        // the selection highlight; this stub draws the text from its start with neither.
        String visible = field_2105 == null ? field_2092 : field_2105.method_27523(field_2092, width);
        int color = field_2094 ? 0xE0E0E0 : 0x707070;
        if (!visible.isEmpty()) context.method_51433(field_2105, visible, x, y, color, true);
        else if (field_41859 != null && !method_25370()) context.method_51439(field_2105, field_41859, x, y, color, true);
    }
}
