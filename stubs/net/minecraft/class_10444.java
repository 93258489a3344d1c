/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_10444 {
    public void method_65604(class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) { }
}
