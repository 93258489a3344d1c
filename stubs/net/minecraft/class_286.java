/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** BufferRenderer (no GL: drawing only keeps the buffer in {@link #drawn}, for a caller to read back). */
public class class_286 {
    public static final java.util.List<class_9801> drawn = new java.util.ArrayList<>();

    /** reset */
    public static void method_34420() { }

    /** unbindAll */
    public static void method_43436() { }

    /** drawWithGlobalProgram */
    public static void method_43433(class_9801 buffer) { drawn.add(buffer); buffer.close(); }
}