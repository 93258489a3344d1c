/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_600 extends class_3879 {
    private final class_630 plate;
    private final class_630 handle;

    public class_600(class_630 root) { super(root, id -> null); this.plate = root.method_32086("plate"); this.handle = root.method_32086("handle"); }

    public class_630 method_23774() { return plate; }
    public class_630 method_23775() { return handle; }
}
