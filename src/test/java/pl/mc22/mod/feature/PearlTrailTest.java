/*
 * Checks PearlFx's trail and its orb rendering. flying() sets an entity's current and previous
 * coordinates so that it seems to have moved dx along x in its last tick, and frameParticles()
 * clears the world's particle list, runs one frame and copies what was spawned. The trail places
 * dust between the previous and current positions, and only pearls that are near, moving and older
 * than their first ticks leave one. The orb check calls PearlFx.render with a consumer lambda that
 * records each layer requested and then reads the generated texture.
 */
package pl.mc22.mod.feature;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_10072;
import net.minecraft.class_1043;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1684;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_9799;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class PearlTrailTest {
    private final class_310 mc = Game.client();
    private final ModConfig c = ModConfig.get();
    private final List<class_1937.Particle> particles = mc.field_1687.particles;
    private final List<class_1297> added = new ArrayList<>();
    /**
     * Holds what Game.defaults() returned, and restore() puts it back.
     */
    private ModConfig saved;

    @BeforeEach
    void keep() {
        saved = Game.defaults();
        mc.field_1724.method_5814(0, 0, 0);
        c.pearlCustom = true;
        c.pearlTrail = true;
    }

    @AfterEach
    void restore() {
        Game.restore(saved);
        mc.field_1687.entities.removeAll(added);
    }

    /** An entity in flight: moved from (x - dx, 10, 0) to (x, 10, 0) in its last tick. */
    private <T extends class_1297> T flying(T e, double x, double dx, int age) {
        e.method_5814(x, 10, 0);
        // These three fields are the previous coordinates, so the trail runs from (x - dx, 10, 0)
        // to (x, 10, 0).
        e.field_6014 = x - dx;
        e.field_6036 = 10;
        e.field_5969 = 0;
        // Age in ticks. The "just thrown" case passes 1, and the moving cases pass 5.
        e.field_6012 = age;
        mc.field_1687.entities.add(e);
        added.add(e);
        return e;
    }

    private List<class_1937.Particle> frameParticles() {
        particles.clear();
        Game.frame();
        // Copies the list because the next call clears the shared one.
        return List.copyOf(particles);
    }

    @Test
    void flyingPearlLeavesDustBehindAndDrawsAsAnOrbInItsColour() {
        flying(new class_1684(mc.field_1687), 4, 1, 5);
        List<class_1937.Particle> dust = frameParticles();
        // Three dust particles for one tick of flight, all at the flight height of 10.
        assertEquals(3, dust.size());
        assertTrue(dust.stream().allMatch(p -> p.effect() instanceof class_2390 && p.y() == 10));
        // From previous x 3 to current x 4 in thirds: 3, 3 + 1/3 and 3 + 2/3, with the current
        // position itself left out.
        assertEquals(List.of(3.0, 3 + 1 / 3.0, 3 + 2 / 3.0), dust.stream().map(class_1937.Particle::x).toList());

        c.pearlStyle = "ORB";
        c.pearlColor = 0x102030;
        List<class_1921> layers = new ArrayList<>();
        // Each layer PearlFx asks for is recorded and handed a fresh buffer, so the list shows
        // which layers the orb draws into.
        PearlFx.render(new class_10072(), new class_4587(), layer -> {
            layers.add(layer);
            return new class_287(new class_9799(256), class_293.class_5596.field_27382, class_290.field_1576);
        }, 0);
        class_2960 orb = class_2960.method_60655("mod22", "pearl_orb");
        // The orb uses exactly one layer, built from the mod22:pearl_orb texture.
        assertEquals(List.of(class_1921.method_23580(orb)), layers);
        class_1043 tex = (class_1043) mc.method_1531().method_4619(orb);
        // the solid body away from the white centre is the chosen colour; outside the circle clear
        assertEquals(0xFF102030, tex.method_4525().method_61940(46, 32));
        // A value of 0 is fully transparent, outside the circle.
        assertEquals(0, tex.method_4525().method_61940(0, 0));
    }

    @Test
    void onlyNearMovingPearlsPastTheirFirstTicksLeaveATrail() {
        flying(new class_1684(mc.field_1687), 4, 1, 1);    // just thrown
        flying(new class_1684(mc.field_1687), 6, 0.01, 5); // resting
        flying(new class_1684(mc.field_1687), 200, 1, 5);  // beyond 128 blocks
        flying(new class_1309(mc.field_1687), 8, 1, 5);    // not a pearl
        // None of the four entities leaves a trail.
        assertEquals(List.of(), frameParticles());

        flying(new class_1684(mc.field_1687), 4, 1, 5);
        // A moving pearl older than its first ticks gives three particles even while the earlier
        // four entities are still in the world.
        assertEquals(3, frameParticles().size());
        c.pearlTrail = false;
        assertEquals(List.of(), frameParticles());
        c.pearlTrail = true;
        // pearlCustom off stops the trail even though pearlTrail is back on.
        c.pearlCustom = false;
        assertEquals(List.of(), frameParticles());
    }
}
