/*
 * Drives the mod's settings screens the way a user would and checks that each kind of row writes
 * the shared ModConfig. It covers toggles, sliders, key capture, choices, dropdowns, the colour
 * picker, text fields and the general settings page. begin() puts a snapshot of the config aside
 * and turns animations off, and tearDown puts that snapshot back and saves it, so each test can
 * change c freely. Clicks land at points worked out from where the last frame drew a text or a row
 * background. The results are then read from the config fields or from the next frame's texts and
 * fills.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import net.minecraft.class_315;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.optimize.Optimizer;

class SettingsTest {
    /**
     * Snapshot taken by begin(); only tearDown uses it, to undo whatever the test changed.
     */
    private ModConfig saved;
    /**
     * The live config the screens write to; tests set fields on it before opening a screen, so
     * each click has one known expected result.
     */
    private ModConfig c;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
    }

    @AfterEach
    void tearDown() {
        end(saved);
    }

    /** Types a new value into the focused text field: End, erase, type. */
    private static void retype(int erase, String text) {
        Game.press(269);
        // erase counts characters removed from the end, so retype(2, "zz") on "FFFFFF" leaves
        // "FFFFzz", the text that row() later looks for.
        for (int i = 0; i < erase; i++) Game.press(259);
        Game.type(text);
    }

    @Test
    void toggleSliderKeyChoiceColourAndTextRowsWriteTheConfig() {
        c.fullbright = false;
        c.fullbrightKey = -1;
        open(ModuleScreens.fullbright(null));
        click("Włączony", 0);
        assertTrue(c.fullbright);
        int[] r = row("Jasność (gamma)");
        // 12 px in from the row's right edge is the right end of the slider track, so gamma goes
        // to its maximum, 15.
        click(r[0] + r[2] - 12, r[1] + 12, 0);
        assertEquals(15f, c.fullbrightGamma);
        clickControl("Klawisz wł./wył.", 0);
        // Until a key is pressed, the key row shows this prompt instead of a key name.
        assertTrue(texts().contains("Wciśnij klawisz..."));
        Game.press(72);
        assertEquals(72, c.fullbrightKey);
        // The stored key 72 is then drawn by its name, "H".
        assertTrue(texts().contains("H"));

        c.hitboxTargets = 0;
        c.hitboxColor = 0xFFFFFF;
        open(ModuleScreens.hitboxes(null));
        click("Wszystko", 0);
        // "Wszystko" is the third option, so the stored value is its index, 2.
        assertEquals(2, c.hitboxTargets);
        click("#FFFFFF", 0);
        assertInstanceOf(ColorPickerScreen.class, mc().field_1755);
        // Clicking the hex text inside the picker focuses that field, so the keys typed by retype
        // go into it.
        click("FFFFFF", 0);
        retype(6, "12ab34");
        assertEquals(0x12AB34, c.hitboxColor);
        click("Gotowe", 0);
        // Closing the picker writes the colour back to the row, in upper case with a leading #.
        assertTrue(texts().contains("#12AB34"));

        c.discordAppId = "";
        open(ModuleScreens.discord(null));
        clickControl("ID aplikacji Discord", 0);
        Game.type("12a34");
        // The field drops the letter, so "12a34" is stored as "1234".
        assertEquals("1234", c.discordAppId);
    }

    @Test
    void keyCaptureEndsOnAClickEscapeOrRightClickUnbinds() {
        c.hitboxKey = 72;
        open(ModuleScreens.hitboxes(null));
        clickControl("Klawisz wł./wył.", 0);
        // A click elsewhere ends capture without binding, so the key pressed next leaves the old
        // key 72 in place.
        click(5, 5, 0);
        Game.press(74);
        assertEquals(72, c.hitboxKey);
        clickControl("Klawisz wł./wył.", 0);
        // Pressing 256 while capturing clears the binding to -1, and the row shows "Brak".
        Game.press(256);
        assertEquals(-1, c.hitboxKey);
        assertTrue(texts().contains("Brak"));
        c.hitboxKey = 72;
        // Button 1 on the control unbinds at once, with no capture step.
        clickControl("Klawisz wł./wył.", 1);
        assertEquals(-1, c.hitboxKey);
    }

    @Test
    void longChoicesOpenADropdownThatAClickOutsideClosesUnchanged() throws Exception {
        c.hitboxReachMode = 0;
        open(ModuleScreens.hitboxes(null));
        clickControl("Kiedy \"możesz uderzyć\"", 0);
        Thread.sleep(200); // the list fades in
        click("Celujesz z d...", 0); // options are trimmed to the list width
        assertEquals(2, c.hitboxReachMode);
        clickControl("Kiedy \"możesz uderzyć\"", 0);
        // A click outside the open list closes it without a choice, so the mode stays 2 and the
        // other option's text is no longer drawn.
        click(5, 5, 0);
        assertEquals(2, c.hitboxReachMode);
        assertFalse(texts().contains("W zasięgu ciosu"));
    }

    @Test
    void sliderSnapsToItsStepAndPickerTakesSquareHueAndPresetsButNotPartialHex() {
        open(ModuleScreens.fullbright(null));
        int[] r = row("Jasność (gamma)");
        // The track is 92 px wide and ends 12 px before the row edge, so this click lands 30.3 px
        // along it. That maps to 1 + 14 * 30.3 / 92, about 5.61, which snaps to the nearest 0.5
        // step, 5.5, inside the 0.25 tolerance.
        click(r[0] + r[2] - 12 - 92 + 30.3, r[1] + 12, 0);
        assertEquals(0, c.fullbrightGamma % 0.5f);
        assertEquals(1 + 14 * 30.3 / 92, c.fullbrightGamma, 0.25);

        c.hitboxColor = 0xFFFFFF;
        open(ModuleScreens.hitboxes(null));
        click("#FFFFFF", 0);
        click("FFFFFF", 0);
        retype(2, "zz");
        // "FFFFzz" is not valid hex, so the colour keeps its old value.
        assertEquals(0xFFFFFF, c.hitboxColor);
        int[] p = row("FFFFzz");
        // presets sit in the row under HEX; the second one is red
        float step = (p[2] - 16f) / 12;
        // 24 px row height plus 4 px gap plus half a 24 px preset row puts the click on the
        // presets' centre line.
        click(p[0] + 8 + step * 1.5, p[1] + 24 + 4 + 12, 0);
        assertEquals(0xFF5555, c.hitboxColor);
        var preview = find("Podgląd"); // right of the 100 px square and the hue strip
        int sx = preview.x() - 130, sy = preview.y() - 1;
        // The top right corner of the square is full saturation and brightness, which gives pure
        // red.
        click(sx + 99, sy, 0);
        assertEquals(0xFF0000, c.hitboxColor);
        // x 110 falls on the hue strip; 33 px down changes only the hue, giving pure green.
        click(sx + 110, sy + 33, 0);
        assertEquals(0x00FF00, c.hitboxColor);
    }

    @Test
    void generalSettingsChangeTheLookShadowsGlintAndPackOrder() {
        class_315 o = mc().field_1690;
        // The glint strength is kept here and put back in finally, because the config snapshot
        // does not cover vanilla options.
        double glint = o.method_48581().method_41753();
        int reloads = mc().resourceReloads;
        c.uiAccent = 0xF2F2F5;
        c.uiOpacity = 0.96f;
        c.uiBlur = true;
        c.packsOverServer = false;
        c.setTextShadow(true);
        c.lowEndMode = false;
        // Every flag the clicks below flip is set first, so each click has one known outcome.
        BaseScreen.vanillaOptionsDirty = false;
        try {
            open(new MainScreen(null));
            click("Ustawienia", 0);
            assertTrue(texts().contains("Kreator stylu"));
            click("Cień tekstu", 0);
            // Turning text shadow off clears all five per-element shadow flags that
            // setTextShadow(true) had set.
            assertFalse(c.hudTextShadow || c.effectsShadow || c.fpsShadow || c.scoreboardShadow || c.nametagShadow);
            click("Tryb słabego komputera", 0);
            // Low-end mode also switches optimization on and blur off; turning it off again
            // restores blur but leaves optimization on, so finally calls Optimizer.disable().
            assertTrue(c.lowEndMode && c.optimization && !c.uiBlur);
            click("Tryb słabego komputera", 0);
            assertTrue(!c.lowEndMode && c.uiBlur);

            reveal("Krycie okna");
            int[] r = row("Krycie okna");
            // The slider's left end is 40% opacity: 0x66 is 102, about 0.4 of 255, over the window
            // colour 1C1C1F.
            click(r[0] + r[2] - 12 - 92, r[1] + 12, 0);
            assertTrue(filled(0x661C1C1F)); // window at 40% opacity
            assertTrue(Game.frame().drawn.stream().anyMatch(d -> d.color() == 0x70000000));
            click("Rozmycie tła", 0);
            // The 0x70000000 fill is drawn only while background blur is on.
            assertFalse(Game.frame().drawn.stream().anyMatch(d -> d.color() == 0x70000000));
            click("#F2F2F5", 0);
            click("F2F2F5", 0);
            retype(6, "FF0000");
            click("Gotowe", 0);
            assertTrue(filled(0xFFFF0000)); // accent

            int writes = o.writes;
            reveal("Siła połysku");
            r = row("Siła połysku");
            click(r[0] + r[2] - 12, r[1] + 12, 0);
            assertEquals(1.0, o.method_48581().method_41753());
            reveal("Moje paczki nad serwerową");
            click("Moje paczki nad serwerową", 0);
            assertTrue(c.packsOverServer);
            // Changing the pack order triggers exactly one resource reload.
            assertEquals(reloads + 1, mc().resourceReloads);
            Game.press(256);
            assertInstanceOf(MainScreen.class, mc().field_1755);
            // Leaving with key 256 writes vanilla options once, even though the glint slider
            // changed a vanilla option earlier.
            assertEquals(writes + 1, o.writes);
        } finally {
            Optimizer.disable();
            o.method_48581().method_41748(glint);
        }
    }
}
