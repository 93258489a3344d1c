/*
 * Lets the player pick a .png in a native file dialog, copies it to sky.png in the config
 * directory, and draws it as an equirectangular panorama on a sphere around the camera. pick runs
 * the dialog and the copy on a daemon thread, then on the client thread resets stamp and turns on
 * skyImage and customSky. render draws only when active() is true, and active() calls texture(),
 * which compares the file's modification time with stamp and then loads, re-uploads or unregisters
 * the picture. The static texture and stamp are the state these methods share.
 */
package pl.mc22.mod.feature;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.class_1011;
import net.minecraft.class_10142;
import net.minecraft.class_1043;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_9801;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Panorama nieba jako OBRAZ: gracz wskazuje swój plik .png, mod kopiuje go do
 * katalogu konfiguracji jako sky.png i rysuje go na sferze wokół kamery
 * (equirectangular: u = długość, v = szerokość geograficzna).
 */
public final class SkyImage {

    private static final class_2960 ID = class_2960.method_60655("mod22", "custom_sky");
    private static class_1043 texture;
    /**
     * -1 means the file is missing or its time could not be read, so a missing file is not
     * reloaded on every frame. -2 differs from both, which forces a first load, and pick sets it
     * back to -2 so a copied file always reloads even if its time matches.
     */
    private static long stamp = -2; // mtime wczytanego pliku (-2 = jeszcze nie próbowano)

    private SkyImage() {}

    public static Path path() {
        return ModConfig.dir().resolve("sky.png");
    }

    public static boolean hasImage() {
        return Files.exists(path());
    }

    public static boolean active() {
        ModConfig c = ModConfig.get();
        // texture() comes last in the chain, so the file is checked and loaded only when both sky
        // settings are on and the sky is enabled here.
        return c.customSky && c.skyImage && CustomSky.enabledHere() && texture() != null;
    }

    /** Tekstura z pliku; zmiana pliku (mtime) powoduje przeładowanie. */
    private static class_2960 texture() {
        Path p = path();
        long s;
        try {
            // Any failure to read the time counts as a missing file (-1), which unregisters the
            // texture below.
            s = Files.exists(p) ? Files.getLastModifiedTime(p).toMillis() : -1;
        } catch (Exception e) {
            s = -1;
        }
        // When the time has not changed, a call costs only the file checks above and no decode.
        if (s != stamp) {
            stamp = s;
            class_310 mc = class_310.method_1551();
            if (s < 0) {
                // ID is destroyed in the texture manager only if a texture was registered under it
                // earlier.
                if (texture != null) mc.method_1531().method_4615(ID);
                texture = null;
            } else {
                try (InputStream in = Files.newInputStream(p)) {
                    class_1011 img = class_1011.method_4309(in);
                    // The texture object is reused while the picture keeps its size; a new size
                    // needs new GPU storage, so a new texture replaces the old one under ID.
                    class_1011 old = texture == null ? null : texture.method_4525();
                    if (old == null || old.method_4307() != img.method_4307() || old.method_4323() != img.method_4323()) {
                        texture = new class_1043(img);
                        mc.method_1531().method_4616(ID, texture);
                    } else {
                        texture.method_4526(img);
                    }
                    texture.method_4527(true, false);
                    texture.method_4524();
                } catch (Exception e) {
                    Mod22Client.LOGGER.error("Nie udało się wczytać sky.png", e);
                    // stamp already holds the new time, so a file that fails to decode is not
                    // retried until it changes again or pick resets stamp.
                    texture = null;
                }
            }
        }
        return texture != null ? ID : null;
    }

    /**
     * Sfera z panoramą wokół kamery. Kolor = jasność z konfiguracji (przyciemniona
     * nocą, gdy włączone), przezroczystość z tekstury.
     */
    public static void render() {
        if (!active()) return;
        ModConfig c = ModConfig.get();
        float bright = c.skyImageBrightness;
        // Example: a brightness of 1.0 gives 0.28 when dayFactor is 0 and stays 1.0 when it is 1,
        // so b = round(0.28 × 255) = 71 at night.
        if (c.skyImageNight) bright *= 0.28f + 0.72f * CustomSky.dayFactor();
        // The clamp keeps a brightness above 1 from spilling into the neighbouring colour bytes of
        // col.
        int b = class_3532.method_15340(Math.round(bright * 255), 0, 255);
        int col = 0xff000000 | (b << 16) | (b << 8) | b; // alfa panoramy dochodzi z tekstury

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.setShader(class_10142.field_53880);
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, ID);
        class_287 bb = class_289.method_1348().method_60827(class_293.class_5596.field_27382,
                class_290.field_1575);
        // 48 × 24 quads make cells of 7.5° by 7.5°, for 1152 quads or 4608 vertices per frame.
        int lonSeg = 48, latSeg = 24;
        float r = 90.0f;
        float rot = (float) Math.toRadians(c.skyImageRotation);
        // Siatka szerokość × długość geograficzna; UV wprost z (lon, lat), długość obrócona o rot.
        for (int i = 0; i < latSeg; i++) {
            float v0 = i / (float) latSeg, v1 = (i + 1) / (float) latSeg;
            // v = 0, the top row of the image, gives lat = +π/2, which vert turns into y = +r (the
            // zenith). v = 1 gives the point straight down.
            float lat0 = (float) (Math.PI / 2 - v0 * Math.PI);
            float lat1 = (float) (Math.PI / 2 - v1 * Math.PI);
            for (int j = 0; j < lonSeg; j++) {
                float u0 = j / (float) lonSeg, u1 = (j + 1) / (float) lonSeg;
                // rot shifts only the positions while the UVs stay fixed, so the picture turns
                // around the vertical axis and its u = 0/1 seam turns with it.
                float lon0 = (float) (u0 * Math.PI * 2) + rot;
                float lon1 = (float) (u1 * Math.PI * 2) + rot;
                vert(bb, r, lat0, lon0, u0, v0, col);
                vert(bb, r, lat1, lon0, u0, v1, col);
                vert(bb, r, lat1, lon1, u1, v1, col);
                vert(bb, r, lat0, lon1, u1, v0, col);
            }
        }
        class_9801 built = bb.method_60794();
        if (built != null) class_286.method_43433(built);

        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * Spherical to Cartesian with cos and sin: x = r·cos lat·cos lon, y = r·sin lat, z = r·cos
     * lat·sin lon. For example, lat = 0 and lon = 0 give (90, 0, 0).
     */
    private static void vert(class_287 bb, float r, float lat, float lon, float u, float v, int col) {
        float cl = class_3532.method_15362(lat);
        bb.method_22912(r * cl * class_3532.method_15362(lon), r * class_3532.method_15374(lat),
                        r * cl * class_3532.method_15374(lon))
          .method_22913(u, v).method_39415(col);
    }

    /* ---- wybór pliku ---- */

    public static void pick(Runnable onDone) {
        // The native dialog blocks until the player closes it, so it runs on its own daemon
        // thread. The changes to shared state are posted back through execute.
        Thread t = new Thread(() -> {
            String picked;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png"));
                filters.flip();
                picked = TinyFileDialogs.tinyfd_openFileDialog("Wybierz obrazek nieba (panorama .png)",
                        null, filters, "Obrazek (.png)", false);
            } catch (Throwable e) {
                Mod22Client.LOGGER.error("Okno wyboru pliku nie działa", e);
                picked = null;
            }
            // If the dialog is cancelled or fails, nothing is copied and onDone never runs.
            if (picked == null) return;
            try {
                Files.createDirectories(ModConfig.dir());
                // REPLACE_EXISTING overwrites an earlier sky.png. The file the player picked is
                // only read.
                Files.copy(Path.of(picked), path(), StandardCopyOption.REPLACE_EXISTING);
                class_310.method_1551().execute(() -> {
                    // This runs on the client thread, the same thread on which render and
                    // texture() read and write stamp.
                    stamp = -2;
                    ModConfig.get().skyImage = true;
                    ModConfig.get().customSky = true;
                    onDone.run();
                });
            } catch (Exception e) {
                Mod22Client.LOGGER.error("Nie udało się skopiować obrazka nieba", e);
            }
        }, "22mod-sky-picker");
        t.setDaemon(true);
        t.start();
    }
}
