/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_1676 extends class_1297 {
    public class_1676(class_1937 world) { super(world); this.width = 0.25F; this.height = 0.25F; this.eyeHeight = 0.25F * 0.85F; }
}
