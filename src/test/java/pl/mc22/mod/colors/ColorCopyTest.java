/*
 * Drives the colour-copy feature through its key and its analyser directly. The first test feeds
 * two synthetic framebuffer pictures through the capture key, the second with red and blue
 * swapped. It expects a LUT strip on disk, the preset switched to COPIED and the version increased
 * by one. The second test expects mismatched sizes, noise and identical pictures to be refused
 * with a message, and the async failure to change neither preset nor version.
 */
package pl.mc22.mod.colors;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import net.minecraft.class_276;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class ColorCopyTest {
    /** Flat blocks of many colours; with the effect, red and blue change places. */
    private static BufferedImage blocks(int w, int h, boolean effect) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each 61x60 block gets an index with 31 blocks per block-row; e.g. pixel (130,
                // 70) is block 2 + 31 = 33, giving r 33*37%256 = 197, g 3003%256 = 187, b 1749%256
                // = 213.
                int k = x / 61 + 31 * (y / 60);
                int r = k * 37 % 256, g = k * 91 % 256, b = k * 53 % 256;
                // With the effect, red goes into the blue byte and blue into the red byte; green
                // stays.
                img.setRGB(x, y, effect ? b << 16 | g << 8 | r : r << 16 | g << 8 | b);
            }
        }
        return img;
    }

    private static void hold(class_310 mc, int key) {
        mc.field_1774.method_1466(1L, key, 0, 1, 0);
        Game.frame();
        mc.field_1774.method_1466(1L, key, 0, 0, 0);
        Game.frame();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 2000 frames with 10 ms sleeps, about 20 s, then the assert turns a timeout into
        // a failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Game.frame();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void twoCapturesByKeyGiveALutThatIsUsed() throws Exception {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        class_276 fb = mc.method_1522();
        // The whole config is saved as JSON and restored in finally, since the capture flow
        // changes motionBlur, saturation and the preset.
        String json = ModConfig.exportJson();
        int version = ColorCopy.version;
        try {
            c.colorCopyKey = 67;
            c.saturation = false;
            c.motionBlur = true;
            // The plain picture, sized by the framebuffer's two dimensions, becomes the first
            // capture's input.
            fb.pixels = blocks(fb.field_1482, fb.field_1481, false).getRGB(0, 0, fb.field_1482, fb.field_1481, null, 0, fb.field_1482);
            hold(mc, 67);
            assertTrue(mc.field_1690.field_1842);          // HUD hidden for the capture
            assertFalse(c.motionBlur);                      // and 22MOD's own effects off
            Game.frame();
            assertFalse(mc.field_1690.field_1842);         // first picture taken
            hold(mc, 67);                                   // too soon: nothing switched on yet
            assertFalse(mc.field_1690.field_1842);

            // Waits 1.6 s so the next press is no longer too soon, then supplies the swapped
            // picture.
            Thread.sleep(1600);
            fb.pixels = blocks(fb.field_1482, fb.field_1481, true).getRGB(0, 0, fb.field_1482, fb.field_1481, null, 0, fb.field_1482);
            hold(mc, 67);
            assertTrue(mc.field_1690.field_1842);
            until(() -> c.saturation);

            assertEquals(List.of("COPIED", true, version + 1), List.of(c.saturationPreset, c.motionBlur, ColorCopy.version));
            assertTrue(ColorCopy.status.startsWith("Dokładność kopii: "), ColorCopy.status);
            BufferedImage strip = ImageIO.read(ColorCopy.lutPath().toFile());
            assertTrue(ColorMatch.isStrip(strip));
            // Each node is {r, g, b} in 0..16, read at x = b*17 + r, y = g; e.g. {3, 9, 14} reads
            // x = 241, y = 9 and must hold about (223, 143, 47), each within 8.
            for (int[] n : new int[][] {{16, 0, 0}, {3, 9, 14}, {8, 8, 8}}) {
                int px = strip.getRGB(n[2] * 17 + n[0], n[1]);
                int[] want = {n[2], n[1], n[0]};             // red and blue swapped
                for (int o = 0; o < 3; o++)
                    assertEquals(want[o] * 255 / 16.0, px >> (16 - 8 * o) & 0xFF, 8, "node " + List.of(n[0], n[1], n[2]));
            }
        } finally {
            // Clearing pixels, restoring config and deleting the LUT keep later tests from seeing
            // this capture.
            fb.pixels = null;
            c.applyFrom(ModConfig.parse(json));
            Files.deleteIfExists(ColorCopy.lutPath());
        }
    }

    @Test
    void analysisRefusesOtherSizesTooFewPairsAndNoEffectAndTheFailureChangesNothing() throws Exception {
        BufferedImage plain = blocks(400, 300, false);
        String sizes = assertThrows(IllegalArgumentException.class,
                () -> ColorMatch.analyze(plain, blocks(300, 300, true))).getMessage();
        assertTrue(sizes.startsWith("Obrazy mają różne rozmiary (400x300 i 300x300)"), sizes);

        BufferedImage noise = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // A fixed seed keeps the noise, and so the refusal, reproducible.
        Random r = new Random(1);
        for (int i = 0; i < 400 * 300; i++) noise.setRGB(i % 400, i / 400, r.nextInt(0xFFFFFF));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> ColorMatch.analyze(noise, noise))
                .getMessage().startsWith("Za mało pasujących pikseli"));

        ModConfig c = ModConfig.get();
        String preset = c.saturationPreset;
        int version = ColorCopy.version;
        AtomicReference<String> msg = new AtomicReference<>();
        // The async path reports through the callback rather than throwing, so the test polls
        // until a message arrives.
        ColorCopy.analyzeAsync(plain, plain, msg::set);
        until(() -> msg.get() != null);
        assertTrue(msg.get().startsWith("Oba obrazy wyglądają tak samo"), msg.get());
        // Unchanged preset and version show the failed analysis left state alone.
        assertEquals(List.of(preset, version), List.of(c.saturationPreset, ColorCopy.version));
    }
}
