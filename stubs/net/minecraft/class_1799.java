/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/**
 * Keeps item, count and damage as plain fields and models no data components, so unlike
 * Minecraft's ItemStack a custom name, an unbreakable flag or an enchantment never affects
 * method_7964, method_7963 or a copy.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0, 0);
    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this(item.method_8389(), count, 0); }
    private class_1799(class_1792 item, int count, int damage) { this.item = item; this.count = count; this.damage = damage; }

    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    public static boolean method_7984(class_1799 left, class_1799 right) { return left.method_31574(right.method_7909()); }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count, damage); }
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }
    public int method_7936() { return method_7960() ? 0 : item.maxDamage(); }
    public boolean method_7963() { return method_7936() > 0; }
    public int method_7919() { return class_3532.method_15340(damage, 0, method_7936()); }
    public void method_7974(int damage) { this.damage = class_3532.method_15340(damage, 0, method_7936()); }
    public class_2561 method_7964() { return method_7909().method_7864(this); }
    public class_1839 method_7976() { return method_7909().method_7853(this); }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
