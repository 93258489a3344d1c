/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** PlayerListHud: only the player-name formatting. */
public class class_355 {
    private final class_310 field_2155;

    public class_355(class_310 client) { this.field_2155 = client; }

    public class_2561 method_1918(class_640 entry) {
        // Ignores the display name, team and spectator styling that Minecraft applies.
        return class_2561.method_43470(entry.method_2966().getName());
    }
}
