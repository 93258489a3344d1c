/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** SimpleFramebuffer. */
public class class_6367 extends class_276 {
    public class_6367(int width, int height, boolean useDepth) {
        super(useDepth);
        this.field_1482 = width;
        this.field_1481 = height;
    }
}