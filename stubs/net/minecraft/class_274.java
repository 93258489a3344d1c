/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_274 {
    public static final class_274 field_1468 = new class_274("dummy");
    private final String name;

    private class_274(String name) { this.name = name; }


    public enum class_275 {
        field_1472("integer"),
        field_1471("hearts");

        private final String name;
        class_275(String name) { this.name = name; }
    }
}
