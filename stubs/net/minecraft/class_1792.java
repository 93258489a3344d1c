/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;
    private String translationKey = "item.unregistered";

    public class_1792(class_1793 settings) { this.maxCount = settings.maxCount; this.maxDamage = settings.maxDamage; }

    @Override public class_1792 method_8389() { return this; }
    public int method_7882() { return maxCount; }
    int maxDamage() { return maxDamage; }
    /**
     * Vanilla derives this from the item's registry id; here it is whatever was set, else the
     * stub's default.
     */
    public String method_7876() { return translationKey; }
    void setTranslationKey(String key) { this.translationKey = key; }
    public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(translationKey); }
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }
    @Override public String toString() { return translationKey; }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;

        public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
        public class_1793 method_7895(int maxDamage) { this.maxDamage = maxDamage; this.maxCount = 1; return this; }
    }
}
