/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/**
 * The swords and armor here are plain items that carry only a max damage, whereas Minecraft's also
 * carry attack or armor attribute modifiers.
 */
public class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792.class_1793());
    public static final class_1792 field_8077 = register("barrier", new class_1792.class_1793());
    public static final class_1792 field_8743 = register("iron_helmet", new class_1792.class_1793().method_7895(165));
    public static final class_1792 field_8523 = register("iron_chestplate", new class_1792.class_1793().method_7895(240));
    public static final class_1792 field_8396 = register("iron_leggings", new class_1792.class_1793().method_7895(225));
    public static final class_1792 field_8660 = register("iron_boots", new class_1792.class_1793().method_7895(195));
    public static final class_1792 field_8371 = register("iron_sword", new class_1792.class_1793().method_7895(250));
    public static final class_1792 field_8805 = register("diamond_helmet", new class_1792.class_1793().method_7895(363));
    public static final class_1792 field_8058 = register("diamond_chestplate", new class_1792.class_1793().method_7895(528));
    public static final class_1792 field_8348 = register("diamond_leggings", new class_1792.class_1793().method_7895(495));
    public static final class_1792 field_8285 = register("diamond_boots", new class_1792.class_1793().method_7895(429));
    public static final class_1792 field_8802 = register("diamond_sword", new class_1792.class_1793().method_7895(1561));
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792.class_1793().method_7889(16));
    public static final class_1792 field_8449 = register("ender_eye", new class_1792.class_1793());
    public static final class_1792 field_8255 = register("shield", new class_1819(new class_1792.class_1793().method_7895(336)));
    public static final class_1792 field_49098 = register("wind_charge", new class_1792.class_1793());

    private static class_1792 register(String id, class_1792.class_1793 settings) { return register(id, new class_1792(settings)); }
    private static class_1792 register(String id, class_1792 item) {
        item.setTranslationKey("item.minecraft." + id);
        class_7923.field_41178.register(class_2960.method_60656(id), item);
        return item;
    }
}
