/* Stand-in for Mojang's blaze3d RenderSystem (not served by any registry here): no GL here, the calls only keep the state callers read back. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.class_10156;
import net.minecraft.class_2960;
import net.minecraft.class_9958;

public final class RenderSystem {
    private static class_9958 fog = class_9958.field_53060;

    private RenderSystem() {
    }

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) { }
    public static void blendFuncSeparate(GlStateManager.class_4535 srcRgb, GlStateManager.class_4534 dstRgb,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void depthMask(boolean mask) { }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void setShader(class_10156 key) { }
    public static void setShaderTexture(int unit, class_2960 texture) { }
    /**
     * The colour is dropped here; the real RenderSystem keeps it for shaders.
     */
    public static void setShaderColor(float r, float g, float b, float a) { }

    public static class_9958 getShaderFog() { return fog; }

    public static void setShaderFog(class_9958 value) { fog = value; }
}
