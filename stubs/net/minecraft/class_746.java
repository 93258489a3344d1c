/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_634 field_3944;

    public class_746(class_638 world, GameProfile profile) { super(world, profile); }
    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) { super(world, profile); this.field_3944 = networkHandler; }
}
