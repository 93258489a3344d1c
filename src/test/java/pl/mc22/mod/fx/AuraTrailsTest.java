/*
 * Checks the aura, meaning spirits and a ring drawn around the player, and the movement trails,
 * meaning particles spawned per tick. worldFrame() splits one frame's drawn vertices into glow
 * sprites and other geometry. trail() returns only the particles added during one frame. Both rely
 * on the player's current and previous x to give a speed, so restore() zeroes the previous
 * position and also resets perspective, invisibility, sprinting and pause, which the tests change
 * on the shared client.
 */
package pl.mc22.mod.fx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_286;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_9801;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class AuraTrailsTest {
    private final class_310 mc = Game.client();
    private final class_746 p = mc.field_1724;
    private final ModConfig c = ModConfig.get();
    private ModConfig saved;

    @BeforeEach
    void keep() {
        saved = Game.defaults();
        FxRenderer.clear();
        p.method_5814(0, 0, 0);
    }

    @AfterEach
    void restore() {
        Game.restore(saved);
        mc.field_1690.perspective = class_5498.field_26664;
        p.method_5648(false);
        p.method_5728(false);
        // Zeroes the previous position so no speed is carried into the next test.
        p.field_6014 = p.field_6036 = p.field_5969 = 0;
        mc.paused = false;
    }

    /** Vertex counts of the frame's world pass: [glow sprites, other geometry]. */
    private static int[] worldFrame() {
        class_286.drawn.clear();
        Game.frame();
        int[] n = new int[2];
        for (class_9801 b : class_286.drawn) n[b.format() == class_290.field_1575 ? 0 : 1] += b.vertexCount();
        return n;
    }

    /** The particles one frame's tick spawns. */
    private List<class_2394> trail() {
        int from = mc.field_1713.added.size();
        Game.frame();
        // Copies the particles added during this frame, starting from the size recorded before it.
        return List.copyOf(mc.field_1713.added.subList(from, mc.field_1713.added.size()));
    }

    @Test
    void auraDrawsItsSpiritsAndRingAroundThePlayerInThirdPerson() {
        c.aura = true;
        c.auraCount = 4;
        c.auraRing = false;
        // In first person, with auraFirstPerson left off, nothing is drawn.
        assertArrayEquals(new int[2], worldFrame(), "first person without auraFirstPerson");
        mc.field_1690.perspective = class_5498.field_26665;
        int[] spirits = worldFrame();
        // Four spirits of two four-vertex sprites each make 32 glow vertices.
        assertEquals(4 * 2 * 4, spirits[0], "two glow sprites per crystal spirit");
        c.auraRing = true;
        // Turning the ring on adds at least 1344 non-glow vertices over the spirits-only frame.
        assertTrue(worldFrame()[1] >= spirits[1] + 1344, "at least the pulsing ring's halo and rim");
        c.auraStyle = "SPARK";
        // The SPARK style uses one four-vertex sprite per spirit, giving 16.
        assertEquals(4 * 4, worldFrame()[0]);

        p.method_5648(true); // invisible
        // An invisible player gets no aura at all.
        assertArrayEquals(new int[2], worldFrame());
        p.method_5648(false);
        c.aura = false;
        assertArrayEquals(new int[2], worldFrame());
    }

    @Test
    void sprintingLeavesACloudTrail() {
        c.trails = true;
        c.trailDensity = 4; // every tick, two at a time
        p.method_5814(5, 0, 0);
        p.field_6014 = 4.7; // 0.3 blocks a tick toward +x
        p.method_5728(true);
        List<class_2394> got = trail();
        // Two class_2398.field_11204 particles in one tick.
        assertEquals(List.of(class_2398.field_11204, class_2398.field_11204), got);

        p.method_5728(false); // sprint-only by default
        // Not sprinting, with trailOnlySprint still at its default, spawns nothing.
        assertEquals(List.of(), trail());
        c.trailOnlySprint = false;
        assertEquals(2, trail().size());
        p.field_6014 = 4.99; // 0.01 a tick: standing
        assertEquals(List.of(), trail());
    }

    @Test
    void densityAndKindsSetWhatEachTickSpawns() {
        c.trails = true;
        c.trailOnlySprint = false;
        c.trailHearts = c.trailTree = true;
        c.trailDensity = 5; // three of each kind a tick
        // With the player at x 0, the previous x -0.3 gives 0.3 blocks a tick, which counts as
        // moving.
        p.field_6014 = -0.3;
        List<class_2394> got = trail();
        // Nine in all: three of each of the two enabled kinds checked below, and three of the
        // default kind.
        assertEquals(9, got.size());
        assertEquals(3, got.stream().filter(e -> e == class_2398.field_11201).count());
        assertEquals(3, got.stream().filter(e -> e == class_2398.field_55169).count());

        c.trailHearts = c.trailTree = false;
        c.trailDensity = 1; // one every third tick
        // Summed over three frames, density 1 gives one particle.
        assertEquals(1, trail().size() + trail().size() + trail().size());
        mc.paused = true;
        // While the client is paused, no frame spawns trail particles.
        assertEquals(0, trail().size() + trail().size() + trail().size());
    }
}
