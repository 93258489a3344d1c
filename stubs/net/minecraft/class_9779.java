/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** RenderTickCounter. */
public class class_9779 {
    public float tickDelta;

    public float method_60637(boolean ignoreFreeze) { return tickDelta; }
}
