package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_332.Drawn;
import net.minecraft.class_437;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

/** Drives the mod's screens as a user does: reads where a frame drew a text or a row, clicks there. */
final class ScreenDriver {
    /**
     * Static helpers only; every call works on the one shared client and its current screen.
     */
    private ScreenDriver() {
    }

    static class_310 mc() {
        return Game.client();
    }

    /** A copy of the config to put back after the test; animations off so a frame shows its final state. */
    static ModConfig begin() {
        // Closes any screen left open so a test never starts inside another test's screen.
        mc().method_1507(null);
        ModConfig saved = Game.snapshot();
        ModConfig.get().uiAnimations = false;
        // The selected tab is static, so without this a test opens on whatever tab the last one
        // left.
        BaseScreen.tab = 0;
        return saved;
    }

    static void end(ModConfig saved) {
        // Closes the screen first, so nothing it does on close writes the test's values after they
        // are put back.
        mc().method_1507(null);
        Game.restore(saved);
        // Saves after restoring, so the config file on disk ends up holding the restored values.
        ModConfig.save();
    }

    static class_332 open(class_437 screen) {
        mc().method_1507(screen);
        return Game.frame();
    }

    static List<String> texts() {
        return Game.frame().texts();
    }

    /**
     * Returns the first exact match in draw order, or null when the frame drew no such text.
     */
    static Drawn find(class_332 ctx, String text) {
        for (Drawn d : ctx.drawn) if (d.kind().equals("text") && text.equals(d.text())) return d;
        return null;
    }

    static Drawn find(String text) {
        Drawn d = find(Game.frame(), text);
        assertNotNull(d, () -> "not drawn: " + text);
        return d;
    }

    /**
     * Sends press then release at the same point, so the click ends where it started.
     */
    static void click(double x, double y, int button) {
        mc().field_1755.click(x, y, button);
        mc().field_1755.release(x, y, button);
    }

    /** Clicks the middle of a drawn text. */
    static void click(String text, int button) {
        Drawn d = find(text);
        // The horizontal middle of the text; 4 px down keeps the point inside the line, not on its
        // top edge.
        click((d.x() + d.x2()) / 2.0, d.y() + 4, button);
    }

    /** {x, y, w, h} in GUI pixels of the settings row whose background lies under the label. */
    static int[] row(String label) {
        class_332 ctx = Game.frame();
        for (Drawn t : ctx.drawn) {
            if (!t.kind().equals("text") || !label.equals(t.text())) continue;
            for (Drawn d : ctx.drawn) {
                // Fill coordinates are twice the text's, hence the doubling; the fill of colour
                // 0xFF222226 is the row background.
                if (d.kind().equals("fill") && d.color() == 0xFF222226 && d.x() <= 2 * t.x()
                        && d.x2() > 2 * t.x() && d.y() <= 2 * t.y() && d.y2() >= 2 * t.y()) {
                    // Halves back to text pixels: a fill from x 40 to 440 gives a row at x 20, 200
                    // wide, starting 8 above the label, 24 tall.
                    return new int[]{d.x() / 2, t.y() - 8, (d.x2() - d.x()) / 2, 24};
                }
            }
        }
        throw new AssertionError("no row under " + label);
    }

    /** Clicks the control (toggle, key, colour, text, select) at the right of a settings row. */
    static void clickControl(String label, int button) {
        int[] r = row(label);
        // Centre of the control, whose right edge sits 8 px inside the row; half of 24 is the
        // middle height.
        click(r[0] + r[2] - 8 - Widgets.CONTROL_W / 2.0, r[1] + 12, button);
    }

    /** Scrolls the list until the label is drawn well inside the view, or the list ends. */
    static void reveal(String label) {
        int last = Integer.MIN_VALUE;
        // At most 40 scroll steps, then the label counts as missing.
        for (int i = 0; i < 40; i++) {
            Drawn d = find(Game.frame(), label);
            // Stops once the label is more than 120 px above the bottom, or its y stayed the same
            // after a scroll, meaning the list can't move further.
            if (d != null && (d.y() < mc().field_1755.field_22790 - 120 || d.y() == last)) return;
            if (d != null) last = d.y();
            mc().field_1755.method_25401(400, 240, 0, -1);
        }
        throw new AssertionError("never shown: " + label);
    }

    static boolean filled(int color) {
        return Game.frame().drawn.stream().anyMatch(d -> d.kind().equals("fill") && d.color() == color);
    }
}
