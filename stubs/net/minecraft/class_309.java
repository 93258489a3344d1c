/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** Keyboard: key and char input as the window delivers them, and the clipboard, which a caller can set and read. */
public class class_309 {
    private String clipboard = "";

    public void method_1455(String text) { clipboard = text; }
    public String method_1460() { return clipboard; }

    /** onKey: action 1 press, 0 release. A screen gets the key; without one the key bindings do. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        class_310 mc = class_310.method_1551();
        if (action != 0) class_3675.PRESSED.add(key);
        else class_3675.PRESSED.remove(key);
        class_3675.class_306 k = class_3675.method_15985(key, scancode);
        if (mc.field_1755 != null) {
            // Releases never reach the screen here, unlike Minecraft, which calls its keyReleased.
            if (action != 0) mc.field_1755.method_25404(key, scancode, modifiers);
        } else {
            class_304.method_1416(k, action != 0);
            if (action == 1) class_304.method_1420(k);
        }
    }

    /** onChar */
    public void method_1457(long window, int codePoint, int modifiers) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1755 != null) mc.field_1755.method_25400((char) codePoint, modifiers);
    }
}
