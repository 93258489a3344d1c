/*
 * Tests Fullbright's gamma and hotkey, Optimizer's distance culling, and PostFx. PostFx needs a GL
 * context that the test JVM lacks, so it runs in a child JVM through PostFxRun, and the test reads
 * that JVM's output. The first two tests change fields of the shared ModConfig and restore them in
 * finally blocks.
 */
package pl.mc22.mod.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.Fullbright;
import pl.mc22.mod.optimize.Optimizer;

class RenderPartsTest {
    /**
     * The GLFW key code of G, which the hotkey is set to.
     */
    private static final int KEY_G = 71;

    /** The gamma the lightmap gets from the game's 1.0 once Fullbright has eased (dt is capped at 0.1 s). */
    private static double settledGamma() throws InterruptedException {
        double g = 0;
        // Twelve samples 100 ms apart, with each step capped at 0.1 s, give the easing at least
        // 1.2 s to reach its target.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            g = Fullbright.gamma(1.0);
        }
        return g;
    }

    @Test
    void fullbrightGammaFollowsTheSettingAndTheHotkey() throws Exception {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        boolean on = c.fullbright;
        float gamma = c.fullbrightGamma;
        int key = c.fullbrightKey;
        mc.method_1507(null);
        try {
            c.fullbright = true;
            c.fullbrightGamma = 4.0f;
            c.fullbrightKey = KEY_G;
            assertEquals(4.0, settledGamma());
            // A press (action 1) then a release (action 0) of G, each followed by a frame, toggles
            // fullbright off.
            mc.field_1774.method_1466(1L, KEY_G, 0, 1, 0);
            Game.frame();
            mc.field_1774.method_1466(1L, KEY_G, 0, 0, 0);
            Game.frame();
            assertFalse(c.fullbright);
            // With fullbright off, gamma settles back to the game's 1.0.
            assertEquals(1.0, settledGamma());
        } finally {
            c.fullbright = on;
            c.fullbrightGamma = gamma;
            c.fullbrightKey = key;
        }
    }

    @Test
    void cullingHidesFarEntitiesAndKeepsNearOnes() {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        boolean opt = c.optimization, entities = c.optEntityCulling, blocks = c.optBlockEntityCulling;
        int entityDist = c.optEntityDistance, blockDist = c.optBlockEntityDistance;
        try {
            c.optimization = c.optEntityCulling = c.optBlockEntityCulling = true;
            c.optEntityDistance = 32;
            c.optBlockEntityDistance = 24;
            class_1297 e = new class_1297(mc.field_1687);
            e.method_5814(20, 64, 0);
            // The entity at 20 blocks from the point (0, 64, 0) is within 32 and kept. At 40
            // blocks it is culled.
            assertFalse(Optimizer.cullEntity(e, 0, 64, 0));
            e.method_5814(40, 64, 0);
            assertTrue(Optimizer.cullEntity(e, 0, 64, 0));
            // Block entities are measured from the camera position, so they are placed 10 and 30
            // blocks along x from it, against the limit of 24.
            class_243 cam = mc.field_1773.method_19418().method_19326();
            assertFalse(Optimizer.cullBlockEntity(new class_2586(class_2338.method_49638(cam.method_1031(10, 0, 0)))));
            assertTrue(Optimizer.cullBlockEntity(new class_2586(class_2338.method_49638(cam.method_1031(30, 0, 0)))));
            c.optimization = false;
            // With optimization off, even the entity 40 blocks away is kept.
            assertFalse(Optimizer.cullEntity(e, 0, 64, 0));
        } finally {
            c.optimization = opt;
            c.optEntityCulling = entities;
            c.optBlockEntityCulling = blocks;
            c.optEntityDistance = entityDist;
            c.optBlockEntityDistance = blockDist;
        }
    }

    /** PostFx in a JVM of its own: with no GL context, LWJGL aborts the JVM at the first GL call. */
    public static final class PostFxRun {
        public static void main(String[] args) {
            Game.client();
            ModConfig c = ModConfig.get();
            c.motionBlur = c.saturation = false;
            PostFx.apply();
            // This line marks that the off call returned. The on call is expected to abort the JVM
            // before System.exit.
            System.out.println("off: returned");
            c.motionBlur = c.saturation = true;
            PostFx.apply();
            System.exit(0);
        }
    }

    @Test
    void postFxDoesNothingWhenOffAndReachesItsGlStepWhenOn(@TempDir Path dir) throws Exception {
        // Starts the same java with the test classpath, core dumps off for the expected crash, and
        // the game directory in the temp folder. stderr is merged so both markers appear in one
        // stream.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-XX:-CreateCoredumpOnCrash", "-Dfabric.gameDir=" + dir, "-cp", System.getProperty("java.class.path"),
                PostFxRun.class.getName()).directory(dir.toFile()).redirectErrorStream(true).start();
        // Output is read to the end before waiting, so a full pipe cannot block the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertTrue(out.contains("off: returned"), out);
        // LWJGL's abort at the shader setup (or PostFx's own log, where GL fails to load at all).
        assertTrue(out.contains("No context is current") || out.contains("post-processing"), out);
    }
}
