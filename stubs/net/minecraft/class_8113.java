/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_8113 extends class_1297 {
    public class_8113(class_1937 world) { super(world); this.width = 0.0F; this.height = 0.0F; this.eyeHeight = 0.0F; }
}
