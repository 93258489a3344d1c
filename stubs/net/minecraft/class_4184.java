/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float pitch, yaw;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() { }

    public class_243 method_19326() { return pos; }
    public void method_19322(class_243 pos) { this.pos = pos; }
    public float method_19329() { return pitch; }
    public float method_19330() { return yaw; }
    public Quaternionf method_23767() { return rotation; }
    /**
     * Only the angles and the rotation quaternion are updated here; Minecraft's Camera also
     * recomputes its facing vectors.
     */
    public void method_19325(float yaw, float pitch) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.rotation.rotationYXZ((float) Math.PI - yaw * (float) (Math.PI / 180.0), -pitch * (float) (Math.PI / 180.0), 0.0F);
    }
}
