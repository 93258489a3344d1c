/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** GlDebugInfo (no GL context here). */
public class class_4494 {
    /** getRenderer: glGetString(GL_RENDERER) without a context gives nothing. */
    public static String method_22090() { return null; }

    /** getCpuInfo: "<unknown>" until the renderer has been initialised. */
    public static String method_22089() { return "<unknown>"; }
}