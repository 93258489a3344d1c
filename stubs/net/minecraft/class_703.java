/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** Particle: position, velocity and colour only (no ticking or rendering here). */
public class class_703 {
    protected double field_3874;
    protected double field_3854;
    protected double field_3871;
    protected double field_3852;
    protected double field_3869;
    protected double field_3850;
    protected float field_3861 = 1.0F;
    protected float field_3842 = 1.0F;
    protected float field_3859 = 1.0F;
    protected float scale = 1.0F;

    public class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.field_3874 = x;
        this.field_3854 = y;
        this.field_3871 = z;
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
    }

    /** setColor */
    public void method_3084(float red, float green, float blue) {
        this.field_3861 = red;
        this.field_3842 = green;
        this.field_3859 = blue;
    }

    /** scale */
    public class_703 method_3087(float scale) {
        this.scale *= scale;
        return this;
    }
}