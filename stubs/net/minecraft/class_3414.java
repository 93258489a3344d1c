/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.Optional;

/** SoundEvent(id, fixedRange). */
public record class_3414(class_2960 comp_3319, Optional<Float> comp_3320) {
    /** of(Identifier) */
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id, Optional.empty()); }
}