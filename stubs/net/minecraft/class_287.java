/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** BufferBuilder: counts vertices; no vertex data is stored. */
public class class_287 implements class_4588 {
    private final class_9799 allocator;
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private int vertexCount;

    public class_287(class_9799 allocator, class_293.class_5596 drawMode, class_293 format) {
        this.allocator = allocator;
        this.drawMode = drawMode;
        this.format = format;
    }

    /** endNullable: null when no vertex was added. */
    public class_9801 method_60794() {
        if (vertexCount == 0) return null;
        class_9801 built = new class_9801(drawMode, format, vertexCount);
        vertexCount = 0;
        return built;
    }

    /** end */
    public class_9801 method_60800() {
        class_9801 built = method_60794();
        if (built == null) throw new IllegalStateException("BufferBuilder was empty");
        return built;
    }

    /**
     * Only the count grows; coordinates here and color, UV, light and normal below are discarded,
     * while Minecraft writes them to memory.
     */
    @Override public class_4588 method_22912(float x, float y, float z) { vertexCount++; return this; }
    @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
    @Override public class_4588 method_22913(float u, float v) { return this; }
    @Override public class_4588 method_22922(int uv) { return this; }
    @Override public class_4588 method_60803(int uv) { return this; }
    @Override public class_4588 method_22914(float x, float y, float z) { return this; }
}
