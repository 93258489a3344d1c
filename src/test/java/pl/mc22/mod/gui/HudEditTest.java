/*
 * Tests the HUD editor on the FPS counter: dragging it, scaling it by its corner, resetting it
 * with a right click, snapping and wheel scaling, and switching it off from the element list.
 * Positions are read back from the counter's label. drag sends a press, one drag event and a
 * release straight to the current screen. setUp places a text counter near the top-left at scale 1
 * so the offsets used below hold.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import net.minecraft.class_332.Drawn;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.hud.FpsHud;

class HudEditTest {
    private ModConfig saved;
    private ModConfig c;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
        c.fpsHud = true;
        c.fpsStyle = "TEXT";
        c.fpsX = 0.006f;
        c.fpsY = 0.25f;
        c.fpsScale = 1f;
    }

    @AfterEach
    void tearDown() {
        end(saved);
    }

    /** Top-left corner of the FPS counter, read from its label drawn 13 px above it. */
    private static int[] fps(String pct) {
        Drawn d = find("Licznik FPS  " + pct);
        // The label is drawn 2 px left of and 13 px above the counter, so these offsets give the
        // counter's own corner.
        return new int[]{d.x() + 2, d.y() + 13};
    }

    private static void drag(double x0, double y0, double x1, double y1) {
        class_437 s = mc().field_1755;
        s.click(x0, y0, 0);
        // The drag event carries the whole move as its delta.
        s.method_25403(x1, y1, 0, x1 - x0, y1 - y0);
        s.release(x1, y1, 0);
    }

    @Test
    void elementIsDraggedScaledByItsCornerResetAndSwitchedOffInTheList() throws Exception {
        open(new MainScreen(null));
        click("Edytor HUD", 0);
        assertInstanceOf(HudEditScreen.class, mc().field_1755);
        int[] p = fps("100%");
        drag(p[0] + 3, p[1] + 3, 103, 153);
        assertArrayEquals(new int[]{100, 150}, fps("100%"));
        // fpsX is a fraction of the free width on the 854 px screen: x 100 divided by 854 minus
        // the counter's width.
        assertEquals(100f / (854 - FpsHud.INSTANCE.width(true)), c.fpsX, 1e-6);

        int w = FpsHud.INSTANCE.baseWidth(true);
        // Grabbing just past the bottom-right corner and dragging to 1.5 times the base width
        // scales to 150%, while the top-left stays at 100,150.
        drag(100 + w + 2, 150 + 11, 100 + 1.5 * w, 150);
        assertEquals(1.5f, c.fpsScale);
        assertArrayEquals(new int[]{100, 150}, fps("150%"));

        // A right click resets position and scale to the defaults of a new ModConfig.
        click(102, 152, 1);
        assertEquals(new ModConfig().fpsX, c.fpsX);
        assertEquals(new ModConfig().fpsScale, c.fpsScale);

        Thread.sleep(300); // the toolbar fades in
        assertTrue(texts().contains("Licznik FPS")); // selected, named on the toolbar
        click(5, 5, 0);
        assertTrue(texts().contains("Edytor HUD"));
        // Key 69 opens the element list, where clicking the counter's name switches it off.
        Game.press(69);
        click("Licznik FPS", 0);
        assertFalse(c.fpsHud);
        Game.press(256);
        assertInstanceOf(MainScreen.class, mc().field_1755);
    }

    @Test
    void dragSnapsToTheCentreWheelScaleStopsAtTwiceAndAnOpenListTakesClicksAndWheel() {
        open(new HudEditScreen(null));
        int[] p = fps("100%");
        int w = FpsHud.INSTANCE.width(true);
        // The counter is dropped with its centre 3 px right of 427, the middle of 854, and snaps
        // to 0.5.
        drag(p[0] + 3, p[1] + 3, 427 - w / 2.0 + 3 + 3, 200);
        assertEquals(0.5f, c.fpsX);

        p = fps("100%");
        // A large wheel step stops at twice the size.
        mc().field_1755.method_25401(p[0] + 1, p[1] + 1, 0, 20);
        assertEquals(2f, c.fpsScale);

        Game.press(69);
        click(5, 5, 0);
        mc().field_1755.method_25401(p[0] + 1, p[1] + 1, 0, -20);
        // Scrolling the other way stops at half size.
        assertEquals(0.5f, c.fpsScale);
        Game.press(69);
        // With the list open, the wheel over the counter leaves its scale and its on state as they
        // were.
        mc().field_1755.method_25401(p[0] + 1, p[1] + 1, 0, 20);
        assertEquals(0.5f, c.fpsScale);
        assertTrue(c.fpsHud);
    }
}
