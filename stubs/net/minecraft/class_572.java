/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.function.Function;

public class class_572<T extends class_10034> extends class_583<T> {
    public class_572(class_630 root) { super(root); }
    public class_572(class_630 root, Function<class_2960, class_1921> layerFactory) { super(root, layerFactory); }

    public enum class_573 {
        field_3409,
        field_3410,
        field_3406;
    }
}
