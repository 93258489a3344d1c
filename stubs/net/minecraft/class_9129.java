/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** RegistryByteBuf (registry access is not modelled). */
public class class_9129 extends class_2540 {
    public class_9129() { super(); }

    public class_9129(byte[] bytes) { super(bytes); }
}