/*
 * Tests the first-run guide, WelcomeScreen, when it opens on its own from the title screen and
 * when it is started from the settings. Each test steps through the guide with clicks and key
 * presses, waiting with settle between steps because the guide animates by the wall clock. It then
 * checks which choices reach the config, and when.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import java.lang.reflect.Field;
import net.minecraft.class_442;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class GuideTest {
    private ModConfig saved;
    private ModConfig c;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
        c.hudStyle = 0;
        c.setTextShadow(true);
        c.saturation = false;
    }

    @AfterEach
    void tearDown() {
        end(saved);
    }

    /** The guide fades its steps in by the clock, and takes clicks once a step has mostly slid in. */
    private static void settle(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    @Test
    void firstRunGuideOpensOnceFromTheTitleScreenAndFinishAppliesTheChoices() throws Exception {
        // The once-per-session flag is a private static field, reset by reflection so the guide
        // can open again in this JVM.
        Field shown = WelcomeScreen.class.getDeclaredField("shownThisSession");
        shown.setAccessible(true);
        shown.set(null, false); // a new game session
        c.onboardingVersion = 0;
        c.cape22 = true;
        c.capeDesign = "BLACK";
        // With onboardingVersion 0, showing a title screen and drawing one frame swaps in the
        // guide.
        class_442 title = new class_442();
        mc().method_1507(title);
        Game.frame();
        WelcomeScreen guide = assertInstanceOf(WelcomeScreen.class, mc().field_1755);
        // Key 256 does not close the guide here; it stays the current screen.
        Game.press(256);
        assertSame(guide, mc().field_1755);

        settle(600);
        click("Zaczynamy", 0);
        settle(600);
        click("Klasyczny", 0);
        assertEquals(1, c.hudStyle);
        Game.press(257);
        Game.press(49);
        assertTrue(c.saturation);
        Game.press(257);
        Game.press(257);
        settle(600);
        click("Biała", 0);
        // Picking a cape only records the choice; the config keeps BLACK until "Graj!" applies it.
        assertEquals("BLACK", c.capeDesign);
        Game.press(257);
        settle(200);
        click("Graj!", 0);
        assertSame(title, mc().field_1755);
        assertEquals("WHITE", c.capeDesign);
        assertTrue(c.cape22 && c.saturation && c.hudStyle == 1 && c.onboardingVersion == WelcomeScreen.VERSION);

        // A later title screen in the same session stays up, because the guide opens once per
        // session.
        mc().method_1507(new class_442());
        Game.frame();
        assertInstanceOf(class_442.class, mc().field_1755);
    }

    @Test
    void styleCreatorFromSettingsPreviewsLiveAndEscapePutsTheStyleBack() throws Exception {
        open(ModuleScreens.client(null));
        click("Uruchom", 0);
        assertInstanceOf(WelcomeScreen.class, mc().field_1755);
        Game.frame(); // starts its fade-in
        // When started from the settings, picks preview at once: the style and the cleared shadows
        // reach the config right away.
        Game.press(257);
        Game.press(50);
        settle(600);
        click("Cień tekstu", 0);
        assertTrue(c.hudStyle == 1 && !c.hudTextShadow && !c.fpsShadow);
        // Key 256 returns to the settings and puts the HUD style and every shadow flag back.
        Game.press(256);
        assertInstanceOf(SettingsScreen.class, mc().field_1755);
        assertTrue(c.hudStyle == 0 && c.hudTextShadow && c.fpsShadow && c.nametagShadow);
    }
}
