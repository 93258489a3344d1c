/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_1684 extends class_1676 {
    public class_1684(class_1937 world) { super(world); this.defaultName = "Thrown Ender Pearl"; }
}
