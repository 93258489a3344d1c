/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** SoundInstance. */
public interface class_1113 {
    /** getId */
    class_2960 method_4775();

    /** getCategory */
    class_3419 method_4774();

    /** getVolume */
    float method_4781();

    /** getPitch */
    float method_4782();
}