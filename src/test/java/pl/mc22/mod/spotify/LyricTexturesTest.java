/*
 * Checks that in SCREEN mode the preview lyric line gets a generated texture and is drawn. Frames
 * run, at most 200 times, until LyricTextures returns a texture for the preview's line and
 * class_286 has recorded a draw. The texture's pixels must then include more than 100 opaque ones
 * in the configured line colour. A blank line must get no texture.
 */
package pl.mc22.mod.spotify;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1043;
import net.minecraft.class_286;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class LyricTexturesTest {
    @Test
    void previewLinesAreDrawnOnScreenFromGeneratedTextures() throws Exception {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        String mode = c.spotifyMode;
        c.spotifyMode = "SCREEN";
        try {
            SpotifyText.preview();
            class_286.drawn.clear();
            LyricTextures.Tex tex = null;
            for (int i = 0; i < 200 && (tex == null || class_286.drawn.isEmpty()); i++) {
                Game.frame();
                tex = LyricTextures.get("Lilac light is pouring through the sky", c.spotifyColor, c.spotifyGlowColor);
                Thread.sleep(10);
            }
            assertNotNull(tex);
            assertFalse(class_286.drawn.isEmpty());
            assertTrue(tex.height() > 90 && tex.height() < 110, "height " + tex.height());
            var image = ((class_1043) mc.method_1531().method_4619(tex.id())).method_4525();
            // Only the low 24 bits of each pixel are compared with the colour, and the top byte
            // must be 0xFF so that only fully opaque pixels count.
            int rgb = c.spotifyColor & 0xFFFFFF, found = 0;
            for (int y = 0; y < image.method_4323(); y++)
                for (int x = 0; x < image.method_4307(); x++)
                    if ((image.method_61940(x, y) & 0xFFFFFF) == rgb && image.method_61940(x, y) >>> 24 == 0xFF) found++;
            assertTrue(found > 100, "text pixels in the line colour: " + found);
            assertNull(LyricTextures.get(" ", c.spotifyColor, c.spotifyGlowColor));
        } finally {
            c.spotifyMode = mode;
        }
    }
}
