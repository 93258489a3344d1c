/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.ArrayList;
import java.util.List;

/** SoundManager: no audio here; it only keeps the instances it was asked to play. */
public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    /** play */
    public void method_4873(class_1113 sound) { played.add(sound); }
}