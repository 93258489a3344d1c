/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import org.joml.Quaternionf;

/** EntityRenderDispatcher: only the camera rotation. */
public class class_898 {
    public final Quaternionf rotation = new Quaternionf();

    public Quaternionf method_24197() { return rotation; }
}
