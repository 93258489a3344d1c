/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** Window: a fixed framebuffer size and GUI scale that a caller can change. */
public class class_1041 {
    public int framebufferWidth = 1708;
    public int framebufferHeight = 960;
    public double scaleFactor = 2.0;

    /**
     * This gives a fixed handle of 1, while Minecraft returns its real GLFW window handle.
     */
    public long method_4490() { return 1L; }
    public double method_4495() { return scaleFactor; }
    public int method_4486() { return (int) Math.ceil(framebufferWidth / scaleFactor); }
    public int method_4502() { return (int) Math.ceil(framebufferHeight / scaleFactor); }
    public int method_4489() { return framebufferWidth; }
    public int method_4506() { return framebufferHeight; }
}
