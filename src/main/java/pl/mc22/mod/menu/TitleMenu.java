package pl.mc22.mod.menu;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_442;

import pl.mc22.mod.gui.WelcomeScreen;

/**
 * Ekran tytułowy: przy pierwszym uruchomieniu otwiera przewodnik (WelcomeScreen).
 */
public final class TitleMenu {

    private TitleMenu() {}

    public static void register() {
        // maybeOpen opens the guide at most once per session and only while onboardingVersion is
        // behind, so calling it on every init of the title screen is safe.
        ScreenEvents.AFTER_INIT.register((client, s, w, h) -> {
            // Only the title screen class_442 triggers this; other screens passing AFTER_INIT are
            // ignored.
            if (s instanceof class_442) WelcomeScreen.maybeOpen(client, s);
        });
    }
}
