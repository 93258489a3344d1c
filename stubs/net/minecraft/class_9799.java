/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** BufferAllocator (no native memory here). */
public class class_9799 implements AutoCloseable {
    private final int size;

    public class_9799(int size) { this.size = size; }

    @Override
    public void close() { }
}