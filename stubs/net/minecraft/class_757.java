/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** GameRenderer: the camera and the overlay texture. */
public class class_757 {
    private final class_4184 camera = new class_4184();
    private final class_4608 overlayTexture = new class_4608();

    public class_4184 method_19418() { return camera; }
    public class_4608 method_22975() { return overlayTexture; }
}
