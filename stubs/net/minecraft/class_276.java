/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** Framebuffer (no GL: its size and, for screenshots, a picture). */
public abstract class class_276 {
    public int field_1482;
    public int field_1481;
    /** The picture rendered into it (ARGB, row by row), which a caller may set; null = blank. */
    public int[] pixels;

    /**
     * useDepth is ignored here, unlike Minecraft.
     */
    protected class_276(boolean useDepth) { }

    /** beginWrite */
    public void method_1235(boolean setViewport) { }
}
