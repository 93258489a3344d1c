/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.function.Function;

public abstract class class_583<T extends class_10017> extends class_3879 {
    protected class_583(class_630 root, Function<class_2960, class_1921> layerFactory) { super(root, layerFactory); }
    /**
     * The layer factory gives null here; Minecraft defaults to the entity cutout no-cull layer.
     */
    protected class_583(class_630 root) { super(root, id -> null); }
}
