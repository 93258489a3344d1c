/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** InventoryScreen: only the static entity-drawing helpers; each records an "entity" draw. */
public class class_490 {
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float scale, float mouseX, float mouseY, class_1309 entity) {
        context.record("entity", null, x1, y1, x2, y2, size, null, entity);
    }
    public static void method_48472(class_332 context, float x, float y, float size, Vector3f translation, Quaternionf rotation, Quaternionf overrideCameraAngle, class_1309 entity) {
        context.record("entity", null, Math.round(x), Math.round(y), Math.round(x), Math.round(y), Math.round(size), null, entity);
    }
}
