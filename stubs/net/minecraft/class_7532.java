/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** PlayerSkinDrawer: records a "skin" draw of the face. */
public class class_7532 {
    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
        context.record("skin", null, x, y, x + size, y + size, -1, null, textures);
    }
}
