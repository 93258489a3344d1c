/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_1303 extends class_1297 {
    private final int amount;

    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        super(world);
        this.width = 0.5F; this.height = 0.5F; this.eyeHeight = 0.425F;
        method_5814(x, y, z);
        this.amount = amount;
    }
}
