/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.function.Function;

public abstract class class_3879 {
    protected final class_630 root;

    /**
     * Discards layerFactory; Minecraft keeps it for getLayer.
     */
    public class_3879(class_630 root, Function<class_2960, class_1921> layerFactory) { this.root = root; }

    public final class_630 method_63512() { return root; }
}
