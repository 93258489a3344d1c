/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_7923 {
    public static final class_2348<class_1792> field_41178 = new class_2348<>("air");

    static { class_1792 bootstrap = class_1802.field_8162; }
}
