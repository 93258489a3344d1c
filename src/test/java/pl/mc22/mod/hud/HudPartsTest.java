/*
 * Tests HUD pieces against the shared client from Game: the info bar's TPS and CPS values, read
 * from the texts of a rendered frame; the scoreboard hooks in VanillaHud under the
 * custom-scoreboard settings; and CustomCrosshair's hook, checked pixel by pixel against its own
 * pattern. Each test changes fields of the shared ModConfig singleton and puts the old values back
 * in a finally block, so later tests see the config as it was. The Stats counters are reset before
 * and after use for the same reason.
 */
package pl.mc22.mod.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_332;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomCrosshair;

class HudPartsTest {
    /** The value drawn just before a unit in the info bar. */
    private static String infoValue(String unit) {
        List<String> t = Game.frame().texts();
        return t.get(t.indexOf(unit) - 1);
    }

    @Test
    void infoBarShowsTpsFromWorldTimeUpdatesAndCpsFromClicks() throws InterruptedException {
        // The result is discarded; the call only makes sure the shared client exists before a
        // frame is rendered.
        Game.client();
        ModConfig c = ModConfig.get();
        boolean cps = c.infoCps;
        c.infoCps = true;
        try {
            // With no world-time samples since the reset, the bar must show the default 20.0.
            Stats.reset();
            assertEquals("20.0", infoValue("TPS"));
            Stats.onWorldTime(1000); // the server advances 6 ticks in over 0.6 s: at most 10 TPS
            Thread.sleep(300);
            Stats.onWorldTime(1003);
            Thread.sleep(300);
            Stats.onWorldTime(1006);
            // Six ticks over at least 0.6 s of sleeping gives at most 10 TPS. The lower bound of 5
            // allows slow scheduling, which stretches the interval and lowers the measured rate.
            double tps = Double.parseDouble(infoValue("TPS"));
            assertTrue(tps > 5 && tps <= 10, "TPS " + tps);
            Stats.onClick();
            Stats.onClick();
            Stats.onClick();
            // The three clicks come back to back, well within one second, so all of them are
            // counted.
            assertEquals("3", infoValue("CPS"));
        } finally {
            c.infoCps = cps;
            Stats.reset();
        }
    }

    @Test
    void scoreboardSettingsRestyleTheSidebarOnlyWhenCustom() {
        ModConfig c = ModConfig.get();
        boolean custom = c.scoreboardCustom, shadow = c.scoreboardShadow, hide = c.scoreboardHideNumbers;
        float bg = c.scoreboardBgOpacity;
        try {
            c.scoreboardCustom = true;
            c.scoreboardBgOpacity = 0.5f;
            c.scoreboardShadow = true;
            c.scoreboardHideNumbers = true;
            // An opacity of 0.5 gives 0.5 × 255 = 127.5, which rounds to alpha 0x80 on black and
            // replaces the game's 0x66.
            assertEquals(0x80000000, VanillaHud.scoreboardBg(0x66000000));
            assertTrue(VanillaHud.scoreboardShadow(false));
            assertFalse(VanillaHud.scoreboardScores());
            c.scoreboardCustom = false; // "Wyłączony = scoreboard jak w zwykłym Minecrafcie"
            // Turned off, each of the three hooks hands back the game's own value: the same
            // background, the shadow flag passed in, and scores shown.
            assertEquals(0x66000000, VanillaHud.scoreboardBg(0x66000000));
            assertFalse(VanillaHud.scoreboardShadow(false));
            assertTrue(VanillaHud.scoreboardScores());
        } finally {
            c.scoreboardCustom = custom;
            c.scoreboardShadow = shadow;
            c.scoreboardHideNumbers = hide;
            c.scoreboardBgOpacity = bg;
        }
    }

    @Test
    void crosshairHookDrawsTheStatePatternInVanillasBoxOnlyWhenOn() {
        Game.client();
        ModConfig c = ModConfig.get();
        boolean on = c.crosshair, outline = c.crossOutline;
        // Records each fill's top-left where it lands on screen.
        class_332 ctx = new class_332(427, 240) {
            @Override public void method_25294(int x1, int y1, int x2, int y2, int color) {
                // Maps the corner through the current pose matrix, so any translate the crosshair
                // code applies before filling is counted. It then records the rounded screen
                // position. x2 and y2 pass through untransformed because only top-left corners are
                // compared.
                Vector3f p = method_51448().method_23760().method_23761().transformPosition(x1, y1, 0, new Vector3f());
                super.method_25294(Math.round(p.x), Math.round(p.y), x2, y2, color);
            }
        };
        try {
            c.crosshair = false;
            // With the crosshair off, the hook reports false and fills nothing.
            assertFalse(CustomCrosshair.renderHud(ctx, 206, 112));
            assertTrue(ctx.drawn.isEmpty());
            c.crosshair = true;
            c.crossOutline = false;
            assertTrue(CustomCrosshair.renderHud(ctx, 206, 112));
            // The expected pixels come from the same pattern the hook picks for the current state.
            // Each '#' cell at (x, y) of the SIZE × SIZE grid must be one fill at (206 + x, 112 +
            // y). With the outline off, the set of drawn corners must equal the set of '#' cells
            // exactly.
            List<String> grid = CustomCrosshair.patternFor(c, CustomCrosshair.state());
            Set<String> want = new HashSet<>(), got = new HashSet<>();
            for (int y = 0; y < CustomCrosshair.SIZE; y++)
                for (int x = 0; x < CustomCrosshair.SIZE; x++)
                    if (grid.get(y).charAt(x) == '#') want.add((206 + x) + "," + (112 + y));
            for (class_332.Drawn d : ctx.drawn) got.add(d.x() + "," + d.y());
            // Guards against a trivial pass in which the pattern has no '#' and nothing is drawn.
            assertFalse(want.isEmpty());
            assertEquals(want, got);
        } finally {
            c.crosshair = on;
            c.crossOutline = outline;
        }
    }
}
