/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** InputUtil: key state comes from PRESSED, which the stand-in client (or a caller) sets. */
public class class_3675 {
    public static final Set<Integer> PRESSED = new HashSet<>();

    /**
     * Ignores the window; Minecraft asks GLFW for the key state.
     */
    public static boolean method_15987(long window, int key) { return PRESSED.contains(key); }

    public static class_306 method_15985(int keyCode, int scanCode) { return class_307.field_1668.method_1447(keyCode); }

    public enum class_307 {
        field_1668, field_1671, field_1672;

        public class_306 method_1447(int code) { return new class_306(this, code); }
    }

    public record class_306(class_307 type, int code) {
        public class_2561 method_27445() {
            if (code >= 32 && code <= 96) return class_2561.method_43470(String.valueOf((char) code));
            return class_2561.method_43471("key.keyboard." + code);
        }
    }
}
