/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", new class_1291(class_4081.field_18271, 3402751));
    public static final class_6880<class_1291> field_5910 = register("strength", new class_1291(class_4081.field_18271, 16762624));
    public static final class_6880<class_1291> field_5925 = register("night_vision", new class_1291(class_4081.field_18271, 12779366));

    /**
     * Unlike vanilla, this registers nothing; it only wraps the effect directly.
     */
    private static class_6880<class_1291> register(String id, class_1291 effect) {
        effect.setTranslationKey("effect.minecraft." + id);
        return class_6880.method_40223(effect);
    }
}
