/*
 * Tests the custom sky: the settings screen picks the style and time of day, and the static hooks
 * in CustomSky, SkyImage and SkyClouds are called directly to check what they return. setUp turns
 * the sky off, chooses STORM with AUTO time and puts the client world at 18000. tearDown puts the
 * world back to time 0 with overworld effects and deletes the sky image file before end(saved)
 * restores the config. Several checks depend on these settings, because the hooks pass vanilla
 * values through when the sky is off or the world has other effects.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;
import net.minecraft.class_1043;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_332.Drawn;
import net.minecraft.class_5294;
import net.minecraft.class_638;
import net.minecraft.class_9801;
import org.joml.Vector4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomSky;
import pl.mc22.mod.feature.SkyClouds;
import pl.mc22.mod.feature.SkyImage;

class CustomSkyTest {
    /**
     * Three full days of 24000 ticks, so the expected times show the day count kept while only the
     * time within the day changes.
     */
    private static final long DAY3 = 3 * 24000L;
    private ModConfig saved;
    private ModConfig c;
    private class_638 world;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
        c.customSky = false;
        c.skyPreset = "STORM";
        c.skyTime = "AUTO";
        world = mc().field_1687;
        world.timeOfDay = 18000;   // midnight
    }

    @AfterEach
    void tearDown() throws Exception {
        world.timeOfDay = 0;
        world.dimensionEffects = new class_5294(class_5294.class_5401.field_25640);
        Files.deleteIfExists(SkyImage.path());
        end(saved);
    }

    /**
     * True when red is more than 50 above both green and blue. For example, 0xC03020 gives 192
     * against 48 and 32.
     */
    private static boolean reddish(int rgb) {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        return r > g + 50 && r > b + 50;
    }

    @Test
    void screenPresetAndTimeDriveTheSkyFogCloudsStarsAndMoonHooks() throws Exception {
        open(ModuleScreens.customSky(null));
        // reduce((a, b) -> b) keeps the last drawn text with that label.
        Drawn on = Game.frame().drawn.stream().filter(d -> "Włączone".equals(d.text())).reduce((a, b) -> b).orElseThrow();
        click((on.x() + on.x2()) / 2.0, on.y() + 4, 0);   // the row, not the side tab of that name
        clickControl("Styl nieba", 0);
        Thread.sleep(200);                                   // the list fades in
        click("Krwawa noc", 0);
        assertEquals(List.of(true, "BLOOD"), List.of(c.customSky, c.skyPreset));

        assertEquals(DAY3 + 18000, CustomSky.overrideTime(DAY3 + 5000));   // Auto: night for this style
        clickControl("Pora dnia", 0);
        Thread.sleep(200);
        click("Zachód słońca", 0);
        assertEquals(DAY3 + 12500, CustomSky.overrideTime(DAY3 + 5000));   // sun and moon phase alike

        int sky = CustomSky.skyColor(world, 0, 0xFF78A7FF);
        // The tinted colour must keep full alpha; the hex string is the failure message.
        assertTrue(reddish(sky) && sky >>> 24 == 0xFF, Integer.toHexString(sky));
        assertTrue(reddish(CustomSky.cloudsColor(world, 0, 0xFFFFFFFF)));
        Vector4f fog = CustomSky.fogColor(new Vector4f(0.5f, 0.6f, 0.9f, 0.7f));
        assertTrue(fog.x > fog.y + 0.1f && fog.x > fog.z + 0.1f && fog.w == 0.7f);
        // Under this style, the star brightness 0.5 passed in comes back as 0.4.
        assertEquals(0.4f, CustomSky.stars(world, 0.5f), 1e-6);
        c.skyMoonScale = 2;
        assertTrue(CustomSky.moonActive());
        // With a moon scale of 2 the hook reports size 68, along with the style's moon colour.
        assertEquals(List.of(68f, 0xFF4A3C), List.of(CustomSky.moonSize(), CustomSky.moonColor()));
    }

    @Test
    void hooksPassVanillaValuesThroughWhenOffOrOutsideTheOverworldSky() throws Exception {
        Vector4f fog = new Vector4f(0.5f, 0.6f, 0.9f, 1f);
        c.skyPreset = "BLOOD";
        // customSky is still false from setUp, so each hook returns its input even with BLOOD
        // chosen.
        assertEquals(List.of(0xFF78A7FF, DAY3 + 5, 0.5f, false), List.of(CustomSky.skyColor(world, 0, 0xFF78A7FF),
                CustomSky.overrideTime(DAY3 + 5), CustomSky.stars(world, 0.5f), CustomSky.moonActive()));
        c.customSky = true;
        world.dimensionEffects = new class_5294(class_5294.class_5401.field_25641);   // the End
        assertSame(fog, CustomSky.fogColor(fog));
        assertEquals(DAY3 + 5, CustomSky.overrideTime(DAY3 + 5));
        world.dimensionEffects = new class_5294(class_5294.class_5401.field_25640);

        // The AtomicLong carries the result out of the other thread, and join makes it visible
        // before the assert.
        AtomicLong other = new AtomicLong();
        Thread t = new Thread(() -> other.set(CustomSky.overrideTime(DAY3 + 5)));
        t.start();
        t.join();
        assertEquals(DAY3 + 5, other.get());                 // only on the client thread
        c.skyPreset = "nieznany";                             // unknown style: STORM, server time
        c.skyTime = "nieznana";
        // For unknown names the hooks fall back to server time, time index 0 and moon size 24.
        assertEquals(List.of(DAY3 + 5, 0, 24f), List.of(CustomSky.overrideTime(DAY3 + 5), CustomSky.timeIndex(), CustomSky.moonSize()));
    }

    @Test
    void ownSkyImageIsLoadedDrawnAndDroppedWithItsFile() throws Exception {
        c.customSky = true;
        c.skyImage = true;
        // A blank 8 by 4 PNG at SkyImage.path() is enough to register it as the mod22:custom_sky
        // texture.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", SkyImage.path().toFile());
        assertTrue(SkyImage.active());
        class_2960 id = class_2960.method_60655("mod22", "custom_sky");
        class_1043 tex = (class_1043) mc().method_1531().method_4619(id);
        assertEquals(8, tex.method_4525().method_4307());
        class_286.drawn.clear();
        SkyImage.render();
        // One draw of 48 by 24 quads with 4 vertices each, which is 4608 vertices.
        assertEquals(List.of(48 * 24 * 4), class_286.drawn.stream().map(class_9801::vertexCount).toList());
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB), "png", SkyImage.path().toFile());
        // Moving the modification time forward makes the file count as changed, so active() loads
        // the new size.
        Files.setLastModifiedTime(SkyImage.path(), FileTime.fromMillis(System.currentTimeMillis() + 5_000));
        assertTrue(SkyImage.active());
        assertNotSame(tex, mc().method_1531().method_4619(id));   // a new size needs a texture of that size

        Files.delete(SkyImage.path());
        assertFalse(SkyImage.active());
        // Deleting the file also removes the registered texture.
        assertNull(mc().method_1531().method_4619(id));
        Files.writeString(SkyImage.path(), "not a png");
        // Content that is not an image leaves the sky image inactive.
        assertFalse(SkyImage.active());
        c.skyImage = false;
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", SkyImage.path().toFile());
        // With skyImage off, even a valid file is ignored.
        assertFalse(SkyImage.active());
    }

    @Test
    void cloudsFollowTheStyleAndTheirTextureIsGeneratedIntoTheCache() throws Exception {
        c.customSky = true;
        c.skyClouds = false;
        c.skyPreset = "BLOOD";
        // skyClouds false keeps the generated clouds off even while the sky is on.
        assertFalse(SkyClouds.active());
        c.skyClouds = true;
        c.skyCloudStyle = "STORM";
        assertEquals("STORM", SkyClouds.style());
        c.skyPreset = "CLOUDY";                                // the style's own clouds
        assertEquals("FLUFFY", SkyClouds.style());
        c.skyHideVanillaClouds = false;
        assertFalse(SkyClouds.hideVanilla());
        c.skyHideVanillaClouds = true;
        assertTrue(SkyClouds.hideVanilla());

        Path cache = ModConfig.dir().resolve("cache/clouds_fluffy_v2.png");
        Files.deleteIfExists(cache);
        SkyClouds.render();                                   // starts the generator; its upload is GL
        BufferedImage img = null;
        // Polls every 10 ms for up to about 30 s because the generator runs apart from this
        // thread. A read that fails on a partly written file counts as not there yet.
        for (int i = 0; i < 3000 && img == null; i++) {
            Thread.sleep(10);
            try {
                img = Files.exists(cache) ? ImageIO.read(cache.toFile()) : null;
            } catch (Exception partlyWritten) {
                img = null;
            }
        }
        assertNotNull(img);
        // The texture is square, and its alpha band (index 3) holds both fully clear and fully
        // opaque pixels.
        assertEquals(img.getWidth(), img.getHeight());
        int[] alpha = img.getRaster().getSamples(0, 0, img.getWidth(), img.getHeight(), 3, (int[]) null);
        assertTrue(java.util.Arrays.stream(alpha).anyMatch(a -> a == 0) && java.util.Arrays.stream(alpha).anyMatch(a -> a == 255));
    }
}
