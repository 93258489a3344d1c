/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** AbstractTexture: no GL here, so filter and upload calls only keep their state. */
public abstract class class_1044 implements AutoCloseable {
    public boolean blur;
    public boolean mipmap;
    public boolean clamp = true;

    public void method_4527(boolean blur, boolean mipmap) { this.blur = blur; this.mipmap = mipmap; }
    public void method_65924(boolean clamp) { this.clamp = clamp; }
    public void method_23207() { }

    @Override
    public void close() { }
}
