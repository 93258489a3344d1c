/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** BuiltBuffer: the vertices of one finished BufferBuilder (no GPU data here). */
public class class_9801 implements AutoCloseable {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final int vertexCount;

    public class_9801(class_293.class_5596 mode, class_293 format, int vertexCount) {
        this.mode = mode;
        this.format = format;
        this.vertexCount = vertexCount;
    }

    public class_293 format() { return format; }
    public int vertexCount() { return vertexCount; }

    @Override
    public void close() { }
}