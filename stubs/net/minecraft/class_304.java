/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** KeyBinding: every binding is kept; a key press counts on the bindings bound to that key. */
public class class_304 {
    public static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final String category;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.boundKey = type.method_1447(code);
        ALL.add(this);
    }

    /** onKeyPressed */
    public static void method_1420(class_3675.class_306 key) {
        // Counts every binding on the key; Minecraft counts only one binding per key.
        for (class_304 b : ALL) if (b.boundKey.equals(key)) b.timesPressed++;
    }

    /** setKeyPressed */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 b : ALL) if (b.boundKey.equals(key)) b.pressed = pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    /**
     * scanCode is ignored, so scancode-type bindings never match here, unlike Minecraft.
     */
    public boolean method_1417(int keyCode, int scanCode) {
        return boundKey.type() == class_3675.class_307.field_1668 && boundKey.code() == keyCode;
    }

    public class_2561 method_16007() { return boundKey.method_27445(); }
    public String method_1431() { return translationKey; }
    public String method_1423() { return category; }
}
