package pl.mc22.mod.menu;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_500;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.MainScreen;

/**
 * Dwa przyciski w menu pauzy (ESC): lista serwerów i ustawienia 22MOD. Oba ekrany wracają do
 * menu pauzy.
 */
public final class PauseMenu {

    private PauseMenu() {}

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, s, w, h) -> {
            // Buttons are added only to a pause screen whose method_53546 is true, and only while
            // pauseButtons is on. The option is read on every init.
            if (!(s instanceof class_433 pause) || !pause.method_53546() || !ModConfig.get().pauseButtons) return;
            // One row at the bottom, the same 98 + 8 + 98 px as the vanilla grid, so it stays
            // clear of the grid, which sits a quarter of the way down.
            int y = h - 28;
            // Both screens get the pause screen s as parent, so closing either returns to it. With
            // w = 320 the buttons span 58..156 and 164..262, leaving an 8 px gap.
            Screens.getButtons(s).add(class_4185.method_46430(class_2561.method_43470("Server List"),
                    b -> client.method_1507(new class_500(s))).method_46434(w / 2 - 102, y, 98, 20).method_46431());
            Screens.getButtons(s).add(class_4185.method_46430(class_2561.method_43470("22 Settings"),
                    b -> client.method_1507(new MainScreen(s))).method_46434(w / 2 + 4, y, 98, 20).method_46431());
        });
    }
}
