/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ScreenshotRecorder (no GL: the image has the framebuffer size and blank pixels). */
public class class_318 {
    /** takeScreenshot */
    public static class_1011 method_1663(class_276 framebuffer) {
        return new class_1011(framebuffer.field_1482, framebuffer.field_1481, false);
    }
}