/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ParticleTypes (only the entries the mod uses). */
public class class_2398 {
    public static final class_2400 field_11248 = simple(false);
    public static final class_2400 field_23114 = simple(false);
    public static final class_2400 field_11207 = simple(false);
    public static final class_2396<class_9381> field_11226 = new class_2396<>(false) { };
    public static final class_2400 field_11204 = simple(false);
    public static final class_2400 field_11201 = simple(false);
    public static final class_2400 field_55169 = simple(false);

    private static class_2400 simple(boolean alwaysShow) { return new class_2400(alwaysShow); }
}