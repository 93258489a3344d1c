/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** BufferRenderer (no GL: drawing only releases the buffer). */
public class class_286 {
    /** reset */
    public static void method_34420() { }

    /** unbindAll */
    public static void method_43436() { }

    /** drawWithGlobalProgram */
    public static void method_43433(class_9801 buffer) { buffer.close(); }
}