/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/**
 * OverlayTexture.
 * The stand-in implements the mod's accessor mixin here, as the Mixin runtime would.
 */
public class class_4608 implements pl.mc22.mod.mixin.OverlayTextureAccessor {
    private final class_1043 texture = new class_1043(new class_1011(16, 16, false));

    @Override
    public class_1043 mod22$getTexture() { return texture; }

    /** DEFAULT_UV = packUv(0, 10) */
    public static final int field_21444 = 655360;
}