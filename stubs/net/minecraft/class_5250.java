/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** MutableText: literal or translatable content (a translatable key reads as itself), a style and siblings. */
public final class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content, boolean translatable) { this.content = content == null ? "" : content; this.translatable = translatable; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }
    @Override public class_5250 method_27661() {
        class_5250 t = new class_5250(content, translatable);
        t.style = style; t.siblings.addAll(siblings);
        return t;
    }
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }
    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
    public class_5250 method_27692(class_124 f) { style = style.method_27706(f); return this; }
    public class_5250 method_27695(class_124... fs) { for (class_124 f : fs) style = style.method_27706(f); return this; }
    public class_5250 method_54663(int rgb) { style = style.method_36139(rgb); return this; }
    /**
     * equals is not overridden in this stub, so texts with the same content, style and siblings
     * compare unequal, unlike Minecraft's MutableText.
     */
    @Override public String toString() { return (translatable ? "translation{" : "literal{") + content + "}" + (siblings.isEmpty() ? "" : siblings.toString()); }
}
