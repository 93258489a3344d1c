/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * DrawContext: records every draw call (untransformed arguments) into {@link #drawn} so a test can
 * read a frame back. Kinds: text, fill, gradient, border, texture, sprite, item, entity, skin.
 */
public class class_332 {
    /** x2/y2 are the far corner (x + width for sized calls); texture is the id when known; ref the item,
     *  sprite, entity, second gradient color or the text shadow flag. */
    public record Drawn(String kind, String text, int x, int y, int x2, int y2, int color, class_2960 texture, Object ref) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final int width, height;
    private final class_4587 matrices = new class_4587();
    public int scissorDepth;

    public class_332(int scaledWidth, int scaledHeight) { this.width = scaledWidth; this.height = scaledHeight; }
    public class_332(class_310 client, int scaledWidth, int scaledHeight) { this(scaledWidth, scaledHeight); }

    void record(String kind, String text, int x, int y, int x2, int y2, int color, class_2960 tex, Object ref) {
        drawn.add(new Drawn(kind, text, x, y, x2, y2, color, tex, ref));
    }
    /** The drawn strings of kind "text", in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) if (d.kind().equals("text")) out.add(d.text());
        return out;
    }

    public int method_51421() { return width; }
    public int method_51443() { return height; }
    public class_4587 method_51448() { return matrices; }
    /**
     * Does nothing in this stub; Minecraft flushes the buffered draws here.
     */
    public void method_51452() {}
    /**
     * Only a depth is counted and nothing is clipped, so draws outside the rectangle are still
     * recorded; Minecraft clips them.
     */
    public void method_44379(int x1, int y1, int x2, int y2) { scissorDepth++; }
    /**
     * An extra disable is ignored here; Minecraft throws an IllegalStateException when its scissor
     * stack is empty.
     */
    public void method_44380() { if (scissorDepth > 0) scissorDepth--; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { record("fill", null, x1, y1, x2, y2, color, null, null); }
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) { record("gradient", null, x1, y1, x2, y2, colorStart, null, colorEnd); }
    /**
     * One border entry is recorded, where Minecraft draws the border as four fills.
     */
    public void method_49601(int x, int y, int width, int height, int color) { record("border", null, x, y, x + width, y + height, color, null, null); }

    private int text(class_327 tr, String s, int x, int y, int color, boolean shadow) {
        // A null string is drawn as empty text and the call returns x; Minecraft draws nothing and
        // returns 0.
        if (s == null) s = "";
        int w = tr == null ? s.codePointCount(0, s.length()) * class_327.CHAR_WIDTH : tr.method_1727(s);
        record("text", s, x, y, x + w, y + 9, color, null, shadow);
        return x + w + (shadow ? 1 : 0);
    }
    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { return text(tr, text, x, y, color, shadow); }
    public int method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) { return text(tr, text == null ? "" : text.getString(), x, y, color, shadow); }
    public int method_25303(class_327 tr, String text, int x, int y, int color) { return text(tr, text, x, y, color, true); }
    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) { return method_51439(tr, text, x, y, color, true); }
    public void method_25300(class_327 tr, String text, int centerX, int y, int color) {
        text(tr, text, centerX - (tr == null ? 0 : tr.method_1727(text)) / 2, y, color, true);
    }
    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) {
        method_25300(tr, text == null ? "" : text.getString(), centerX, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) { record("item", null, x, y, x + 16, y + 16, -1, null, stack); }

    public void method_25291(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
        record("texture", null, x, y, x + width, y + height, color, sprite, null);
    }
    public void method_25293(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        record("texture", null, x, y, x + width, y + height, color, sprite, null);
    }
    public void method_25302(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record("texture", null, x, y, x + width, y + height, -1, sprite, null);
    }
    public void method_52706(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, int width, int height) {
        record("texture", null, x, y, x + width, y + height, -1, sprite, null);
    }
    public void method_52707(Function<class_2960, class_1921> layers, class_2960 sprite, int x, int y, int width, int height, int color) {
        record("texture", null, x, y, x + width, y + height, color, sprite, null);
    }
    public void method_52708(Function<class_2960, class_1921> layers, class_2960 sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        record("texture", null, x, y, x + width, y + height, -1, sprite, null);
    }
    public void method_52710(Function<class_2960, class_1921> layers, class_1058 sprite, int x, int y, int width, int height, int color) {
        record("sprite", null, x, y, x + width, y + height, color, null, sprite);
    }
}
