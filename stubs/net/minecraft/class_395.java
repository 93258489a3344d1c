/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** TrueTypeFont: the stand-in font gives every code point the same advance (no glyphs after close). */
public class class_395 implements AutoCloseable {
    private final float advance;
    private boolean closed;

    public class_395(float advance) { this.advance = advance; }

    public class_379 method_2040(int codePoint) {
        if (closed) throw new IllegalStateException("Font closed");
        return () -> advance;
    }

    @Override public void close() { closed = true; }
}
