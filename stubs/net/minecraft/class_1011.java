/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** NativeImage, backed by a real ARGB pixel array. */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The useStb argument is ignored in this stub; Minecraft uses it to choose how the image's
     * native memory is allocated, while here pixels live in a plain Java array.
     */
    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad PNG");
        class_1011 n = new class_1011(img.getWidth(), img.getHeight(), true);
        img.getRGB(0, 0, n.width, n.height, n.pixels, 0, n.width);
        return n;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    public int method_61940(int x, int y) {
        check(x, y);
        return pixels[y * width + x];
    }

    public void method_61941(int x, int y, int argb) {
        check(x, y);
        pixels[y * width + x] = argb;
    }

    public void method_4326(int x, int y, int w, int h, int argb) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) method_61941(i, j, argb);
    }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image");
    }

    @Override
    public void close() { pixels = null; }
}
