/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** IntegratedServer: only the save properties. */
public class class_1132 {
    private final class_5219 saveProperties;

    public class_1132(String levelName) { this.saveProperties = () -> levelName; }

    public class_5219 method_27728() { return saveProperties; }
}
