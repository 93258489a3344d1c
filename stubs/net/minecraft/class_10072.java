/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_10072 extends class_10017 {
    public final class_10444 field_55320 = new class_10444();
}
