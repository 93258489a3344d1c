/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private final int color;
    private String translationKey = "effect.unregistered";

    public class_1291(class_4081 category, int color) { this.category = category; this.color = color; }

    public int method_5556() { return color; }
    public String method_5567() { return translationKey; }
    void setTranslationKey(String key) { this.translationKey = key; }
    public class_2561 method_5560() { return class_2561.method_43471(translationKey); }
}
