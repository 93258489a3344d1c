/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.UUID;

/** ClientBossBar (stand-in constructor: id, name, progress). */
public class class_345 {
    private final UUID uuid;
    protected class_2561 name;
    protected float percent;

    public class_345(UUID uuid, class_2561 name, float percent) { this.uuid = uuid; this.name = name; this.percent = percent; }

    public UUID method_5407() { return uuid; }
    public class_2561 method_5414() { return name; }
    /**
     * Returns the raw percent; Minecraft eases toward it over time.
     */
    public float method_5412() { return percent; }
}
