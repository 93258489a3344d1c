/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_636 {
    private class_1934 gameMode = class_1934.field_9215;

    public class_636() { }

    public class_1934 method_2920() { return gameMode; }
    public void method_2907(class_1934 gameMode) { this.gameMode = gameMode; }
    public boolean method_2908() { return gameMode == class_1934.field_9215 || gameMode == class_1934.field_9216; }
}
