/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** GameMenuScreen (pause menu). */
public class class_433 extends class_437 {
    private final boolean field_19319;   // showMenu

    public class_433(boolean showMenu) {
        super(showMenu ? class_2561.method_43471("menu.game") : class_2561.method_43471("menu.paused"));
        this.field_19319 = showMenu;
    }

    public boolean method_53546() { return field_19319; }

    @Override protected void method_25426() {
        if (!field_19319) return;
        int x = field_22789 / 2 - 102, y = field_22790 / 4 + 8;
        // Only three buttons are added, and Options and Disconnect do nothing; Minecraft's menu
        // has more buttons, and each of them acts.
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> field_22787.method_1507(null))
                .method_46434(x, y, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.options"), b -> {})
                .method_46434(x, y + 96, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.disconnect"), b -> {})
                .method_46434(x, y + 120, 204, 20).method_46431());
    }
}
