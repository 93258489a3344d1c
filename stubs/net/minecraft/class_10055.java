/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_10055 extends class_10034 {
    public boolean field_53532;
    public float field_53536;
    public float field_53537;
    public float field_53538;
}
