/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** TitleScreen. */
public class class_442 extends class_437 {
    public class_442() { super(class_2561.method_43471("narrator.screen.title")); }

    /**
     * Only Multiplayer acts, and it opens the server list directly, without the warning screen
     * Minecraft may show first; the other buttons do nothing.
     */
    @Override protected void method_25426() {
        int x = field_22789 / 2 - 100, y = field_22790 / 4 + 48;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.singleplayer"), b -> {})
                .method_46434(x, y, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.multiplayer"), b -> field_22787.method_1507(new class_500(this)))
                .method_46434(x, y + 24, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.online"), b -> {})
                .method_46434(x, y + 48, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.options"), b -> {})
                .method_46434(x, y + 84, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"), b -> {})
                .method_46434(x + 102, y + 84, 98, 20).method_46431());
    }

    @Override public boolean method_25422() { return false; }
}
