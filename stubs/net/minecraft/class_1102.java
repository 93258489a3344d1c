/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** AbstractSoundInstance. */
public abstract class class_1102 implements class_1113 {
    protected final class_2960 field_5448;
    protected final class_3419 field_5447;
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;

    protected class_1102(class_2960 id, class_3419 category) {
        this.field_5448 = id;
        this.field_5447 = category;
    }

    @Override public class_2960 method_4775() { return field_5448; }
    @Override public class_3419 method_4774() { return field_5447; }
    /**
     * Unscaled; Minecraft multiplies by the sound's volume.
     */
    @Override public float method_4781() { return field_5442; }
    @Override public float method_4782() { return field_5441; }
}
