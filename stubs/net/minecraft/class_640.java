/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private class_1934 gameMode = class_1934.field_9215;
    private int latency;
    private class_8685 skinTextures;

    public class_640(GameProfile profile, boolean secureChatEnforced) { this.profile = profile; }

    public GameProfile method_2966() { return profile; }
    public class_1934 method_2958() { return gameMode; }
    public void method_2963(class_1934 gameMode) { this.gameMode = gameMode; }
    public int method_2959() { return latency; }
    public void method_2970(int latency) { this.latency = latency; }
    public class_8685 method_52810() { return skinTextures != null ? skinTextures : class_8685.defaultFor(profile.getId()); }
    /** Stand-in setter: vanilla loads the textures from the skin provider. */
    public void setSkinTextures(class_8685 skinTextures) { this.skinTextures = skinTextures; }
}
