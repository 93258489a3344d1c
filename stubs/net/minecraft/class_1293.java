/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import com.google.common.collect.ComparisonChain;

public class class_1293 implements Comparable<class_1293> {
    private final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;

    public class_1293(class_6880<class_1291> effect) { this(effect, 0, 0); }
    public class_1293(class_6880<class_1291> effect, int duration) { this(effect, duration, 0); }
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.type = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.showParticles = visible;
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
    public boolean method_48559() { return duration == -1; }

    @Override public int compareTo(class_1293 other) {
        return (duration <= 32147 || other.duration <= 32147) && (!ambient || !other.ambient)
            ? ComparisonChain.start().compareFalseFirst(ambient, other.ambient).compareFalseFirst(method_48559(), other.method_48559())
                .compare(duration, other.duration).compare(type.comp_349().method_5556(), other.type.comp_349().method_5556()).result()
            : ComparisonChain.start().compareFalseFirst(ambient, other.ambient).compare(type.comp_349().method_5556(), other.type.comp_349().method_5556()).result();
    }
    /**
     * Vanilla also appends notes for hidden particles or a hidden icon to this text; this stub
     * never does.
     */
    @Override public String toString() { return type.comp_349().method_5567() + " x " + (amplifier + 1) + ", Duration: " + (method_48559() ? "infinite" : String.valueOf(duration)); }
}
