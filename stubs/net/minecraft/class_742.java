/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    /** The tab-list entry of this player, if any (vanilla looks it up from the network handler). */
    public class_640 field_3901;

    public class_742(class_638 world, GameProfile profile) { super(world, profile); }

    protected class_640 method_3123() { return field_3901; }
    @Override public boolean method_7325() { return field_3901 != null && field_3901.method_2958() == class_1934.field_9219; }
    @Override public boolean method_7337() { return field_3901 != null && field_3901.method_2958() == class_1934.field_9220; }
    public class_8685 method_52814() {
        return field_3901 == null ? class_8685.defaultFor(method_5667()) : field_3901.method_52810();
    }
}
