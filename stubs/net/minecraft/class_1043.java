/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** NativeImageBackedTexture. */
public class class_1043 extends class_1044 {
    private class_1011 image;
    public int uploads;

    public class_1043(class_1011 image) { this.image = image; }

    public class_1011 method_4525() { return image; }

    public void method_4526(class_1011 image) {
        if (this.image != null) this.image.close();
        this.image = image;
    }

    /**
     * This only counts calls, while Minecraft uploads the image to GL.
     */
    public void method_4524() { uploads++; }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
