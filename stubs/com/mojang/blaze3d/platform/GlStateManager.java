/* Stand-in for Mojang's blaze3d GlStateManager (not served by any registry here): no GL here, the calls do nothing. */
package com.mojang.blaze3d.platform;

import java.nio.IntBuffer;

public final class GlStateManager {
    private static int activeTexture = 0x84C0;
    private static int nextId = 1;

    private GlStateManager() {
    }

    public static int _getActiveTexture() { return activeTexture; }
    public static void _activeTexture(int texture) { activeTexture = texture; }
    public static void _bindTexture(int texture) { }
    /**
     * Returns 1, 2, 3 and so on from a counter shared with _glGenVertexArrays, where the real
     * method asks OpenGL for a texture name.
     */
    public static int _genTexture() { return nextId++; }
    public static void _deleteTexture(int texture) { }
    public static void _texParameter(int target, int name, int value) { }
    public static void _pixelStore(int name, int value) { }
    public static void _texImage2D(int target, int level, int internalFormat, int w, int h, int border, int format, int type, IntBuffer pixels) { }
    public static int _glGenVertexArrays() { return nextId++; }
    public static void _glBindVertexArray(int vao) { }
    public static void _glUseProgram(int program) { }
    public static void _enableBlend() { }
    public static void _disableBlend() { }
    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) { }
    public static void _enableDepthTest() { }
    public static void _disableDepthTest() { }
    public static void _depthMask(boolean mask) { }
    public static void _enableCull() { }
    public static void _disableCull() { }
    public static void _enableScissorTest() { }
    public static void _disableScissorTest() { }
    public static void _colorMask(boolean r, boolean g, boolean b, boolean a) { }

    public enum class_4535 { ONE, SRC_ALPHA }

    public enum class_4534 { ONE, ONE_MINUS_SRC_ALPHA }
}
