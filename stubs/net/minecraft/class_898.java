/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import org.joml.Quaternionf;

/** EntityRenderDispatcher: only the camera rotation used to face billboards. */
public class class_898 {
    private Quaternionf field_4688 = new Quaternionf();

    /** getRotation */
    public Quaternionf method_24197() { return field_4688; }
}