/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ScreenshotRecorder (no GL: the image has the framebuffer size and the pixels a caller put in it, else blank). */
public class class_318 {
    /** takeScreenshot */
    public static class_1011 method_1663(class_276 framebuffer) {
        class_1011 image = new class_1011(framebuffer.field_1482, framebuffer.field_1481, false);
        if (framebuffer.pixels != null)
            for (int i = 0; i < framebuffer.pixels.length; i++) image.method_61941(i % framebuffer.field_1482, i / framebuffer.field_1482, framebuffer.pixels[i]);
        return image;
    }
}