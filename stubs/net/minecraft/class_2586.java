/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_2586 {
    protected final class_2338 field_11867;

    public class_2586(class_2338 pos) { this.field_11867 = pos; }

    public class_2338 method_11016() { return field_11867; }
}
