/*
 * Checks Hitboxes in two ways. Full frames run through Game.frame() and are judged by the vertex
 * counts of class_286.drawn. Direct Hitboxes.render calls write into a Lines recorder, whose
 * number of colour calls equals the number of line vertices. Each entity a test adds to the client
 * world is also kept in added, and restore() removes them all so later tests see the world as it
 * was. The hotkey is driven through key(), and the toggle only takes effect when a frame runs
 * between the press and the release.
 */
package pl.mc22.mod.feature;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1684;
import net.minecraft.class_1921;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_9799;
import net.minecraft.class_9801;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.fx.FxRenderer;

class HitboxesTest {
    private final class_310 mc = Game.client();
    private final ModConfig c = ModConfig.get();
    private final List<class_1297> added = new ArrayList<>();
    private ModConfig saved;

    /** Keeps the colour of every line vertex Hitboxes sends to the lines buffer. */
    private static final class Lines extends class_4597.class_4598 implements class_4588 {
        /**
         * One packed ARGB value per vertex, so colors.size() counts vertices and get(0) is the
         * first vertex's colour.
         */
        final List<Integer> colors = new ArrayList<>();

        Lines() { super(new class_9799(256)); }

        /**
         * Every layer gets this same recorder, so all the lines and faces end up in one list.
         */
        @Override public class_4588 getBuffer(class_1921 layer) { return this; }
        @Override public void method_22994(class_1921 layer) { }
        @Override public class_4588 method_22912(float x, float y, float z) { return this; }
        /**
         * Packs the four channels as a<<24 | r<<16 | g<<8 | b, the same layout as the 0xFF000000 |
         * colour values the tests compare with.
         */
        @Override public class_4588 method_1336(int r, int g, int b, int a) { colors.add(a << 24 | r << 16 | g << 8 | b); return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_22922(int uv) { return this; }
        @Override public class_4588 method_60803(int uv) { return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
    }

    @BeforeEach
    void keep() {
        saved = Game.defaults();
        // Puts the local player at the origin, so the x passed to add() is that entity's distance
        // from the player.
        mc.field_1724.method_5814(0, 0, 0);
        FxRenderer.clear();
    }

    @AfterEach
    void restore() {
        Game.restore(saved);
        // Writes the restored config back to config.json, because the hotkey test saves a changed
        // hitboxes value into that file.
        ModConfig.save();
        mc.field_1687.entities.removeAll(added);
    }

    private <T extends class_1297> T add(T e, double x) {
        e.method_5814(x, 0, 0);
        mc.field_1687.entities.add(e);
        added.add(e);
        return e;
    }

    private static List<Integer> drawnVertexCounts() {
        return class_286.drawn.stream().map(class_9801::vertexCount).toList();
    }

    private void key(int action) {
        // The tests pass 1 to press key 72 and 0 to release it.
        mc.field_1774.method_1466(1L, 72, 0, action, 0);
    }

    private Lines render() {
        Lines lines = new Lines();
        // Renders straight into a new Lines recorder with identity matrices and the client's
        // camera, without running a frame.
        Hitboxes.render(new WorldRenderContext(mc.field_1773.method_19418(), lines, new Matrix4f(), new Matrix4f(), mc.method_61966()));
        return lines;
    }

    @Test
    void hotkeyTogglesHitboxesAndTheFrameOutlinesNearbyLiving() throws Exception {
        c.hitboxes = false;
        c.hitboxKey = 72; // H
        add(new class_1309(mc.field_1687), 2);
        class_286.drawn.clear();
        // Press, then a frame, then release: the frame handles the press and flips c.hitboxes.
        key(1);
        Game.frame();
        key(0);
        assertTrue(c.hitboxes);
        // The toggle is also saved to config.json right away.
        assertTrue(Files.readString(ModConfig.dir().resolve("config.json")).contains("\"hitboxes\": true"));
        // the mob's 12 edges and look line, then its 6 filled faces; the first-person player has none
        assertEquals(List.of(26, 24), drawnVertexCounts());

        Game.frame(); // key up
        key(1);
        class_286.drawn.clear();
        Game.frame();
        key(0);
        // The second press flips the setting back, and the frame after it draws no boxes at all.
        assertFalse(c.hitboxes);
        assertEquals(List.of(), drawnVertexCounts());
    }

    @Test
    void targetModeProjectilesAndRangeDecideWhichEntitiesGetBoxes() {
        c.hitboxes = true;
        // Fill is off, so only line vertices are counted: 26 for a box with a look line, or 24
        // without one.
        c.hitboxFill = false;
        add(new class_1309(mc.field_1687), 2);
        add(new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Steve")), -2);
        add(new class_1684(mc.field_1687), 1);
        add(new class_1309(mc.field_1687), 80); // beyond 64 blocks
        c.hitboxTargets = 1; // living
        // The mob at 2 and Steve at -2 are counted, while the pearl and the mob at 80 are left
        // out, giving 2 × 26.
        assertEquals(2 * 26, render().colors.size());
        c.hitboxTargets = 0; // players
        // Only Steve is a player, giving 26.
        assertEquals(26, render().colors.size());
        c.hitboxTargets = 2; // all, projectiles still left out
        assertEquals(2 * 26, render().colors.size());
        c.hitboxNoProjectiles = false;
        // The pearl adds its 12 edges, 24 vertices, with no look line.
        assertEquals(2 * 26 + 24, render().colors.size(), "the pearl has a box and no look line");
        c.hitboxLook = false;
        // With look lines off, all three boxes count 24 each, giving 72.
        assertEquals(3 * 24, render().colors.size());
    }

    @Test
    void hurtEntityTakesTheHitColourAndOneInReachBlendsTowardHover() throws Exception {
        c.hitboxes = true;
        c.hitboxFill = false;
        c.hitboxLook = false;
        // With reach mode 0, the far mob at 10 shows only the base colour and the hit colour, and
        // no hover blend.
        c.hitboxReachMode = 0;
        class_1309 far = add(new class_1309(mc.field_1687), 10);
        // A full-alpha base colour is expected on the first vertex.
        assertEquals(0xFF000000 | c.hitboxColor, render().colors.get(0));
        far.field_6235 = 5;
        // After setting field_6235 to 5, the first vertex takes the hit colour instead.
        assertEquals(0xFF000000 | c.hitboxHitColor, render().colors.get(0));

        far.method_31472();
        add(new class_1309(mc.field_1687), 2); // within the player's 3-block reach
        Thread.sleep(50); // the hover blend moves with the time since the last frame
        int col = render().colors.get(0);
        int hover = c.hitboxHoverColor, base = c.hitboxColor;
        // Checks only the red channel: it must lie strictly between the hover red and the base
        // red, so the blend is partway along and not finished.
        assertTrue((col & 0xFF0000) < (base & 0xFF0000) && (col & 0xFF0000) > (hover & 0xFF0000), Integer.toHexString(col));
    }
}
