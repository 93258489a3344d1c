/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** LayeredDrawer. */
public class class_9080 {
    /** LayeredDrawer.Layer */
    @FunctionalInterface
    public interface class_9081 {
        void render(class_332 context, class_9779 tickCounter);
    }
}