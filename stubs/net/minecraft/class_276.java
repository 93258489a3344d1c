/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** Framebuffer (no GL: only its size). */
public abstract class class_276 {
    public int field_1482;
    public int field_1481;

    protected class_276(boolean useDepth) { }

    /** beginWrite */
    public void method_1235(boolean setViewport) { }
}