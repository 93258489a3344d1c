/*
 * Chooses and draws the look of thrown pearls from the config: the item model (optionally swapped
 * for another item), a procedurally generated orb texture, or a PNG taken from the mod's config
 * directory. render draws ORB and IMAGE as a camera-facing quad. Its textures are cached in static
 * fields and rebuilt only when the orb colour or the file's modification time changes. pickImage
 * opens a file dialog on a background thread and passes the result back to the client thread. tick
 * adds dust particles along the path of nearby moving pearls.
 */
package pl.mc22.mod.feature;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.class_10072;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2390;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Wygląd perły: trzy style + własna grafika.
 *
 *  DEFAULT — vanilla.
 *  EYE     — oko Endu jako model.
 *  ORB     — kula proceduralna: jednolity rdzeń w wybranym kolorze + aureola.
 *  IMAGE   — obrazek pearl.png z katalogu configu moda.
 */
public final class PearlFx {

    /** Style w kolejności z selektora w ustawieniach. */
    public static final String[] STYLE_IDS = {"DEFAULT", "EYE", "ORB", "IMAGE"};
    /**
     * Matches STYLE_IDS index for index, so the value from styleIndex can index either array.
     */
    public static final String[] STYLE_NAMES = {"Zwykła perła", "Oko Endu", "Świecąca kula", "Własny obrazek"};

    private static final class_2960 ORB_ID = class_2960.method_60655("mod22", "pearl_orb");
    private static final class_2960 IMAGE_ID = class_2960.method_60655("mod22", "pearl_image");

    private static class_1043 orbTexture;
    /**
     * After the 24-bit mask, a colour can never equal -1, so the first call always builds the
     * image.
     */
    private static int orbColor = -1;

    private static class_1043 imageTexture;
    /**
     * -2 differs from -1 (no file) and from any real modification time, so the first check always
     * loads. pickImage sets it back to -2 to force a reload.
     */
    private static long imageStamp = -2;

    private PearlFx() {
    }

    /**
     * Gives 0 (DEFAULT) for any style value not in STYLE_IDS, including null.
     */
    public static int styleIndex() {
        for (int i = 0; i < STYLE_IDS.length; i++) {
            if (STYLE_IDS[i].equals(ModConfig.get().pearlStyle)) {
                return i;
            }
        }
        return 0;
    }

    /** Czy własny wygląd dotyczy tego entity. */
    public static boolean affects(class_1297 e) {
        return ModConfig.get().pearlCustom && e instanceof class_1684;
    }

    /**
     * Przedmiot rysowany zamiast perły: dla EYE oko Endu. null = bez podmiany.
     */
    public static class_1799 swapStack() {
        return "EYE".equals(ModConfig.get().pearlStyle) ? new class_1799(class_1802.field_8449) : null;
    }

    // ==== rysowanie ====

    /**
     * Rysuje perłę: dla ORB/IMAGE teksturowany quad obrócony do kamery,
     * w pozostałych przypadkach zwykły model przedmiotu.
     */
    public static void render(class_10072 state, class_4587 m, class_4597 v, int light) {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        float s = c.pearlScale;
        // pełne oświetlenie przy świeceniu
        int l = c.pearlGlow ? 15728880 : light;

        // Pushed here and popped after drawing. The scale and the camera rotation apply to both
        // the quad and the item model.
        m.method_22903();
        m.method_22905(s, s, s);
        m.method_22907(mc.method_1561().method_24197());

        class_2960 tex = switch (c.pearlStyle) {
            case "ORB" -> orbTexture(c.pearlColor);
            case "IMAGE" -> {
                class_2960 id = imageTexture();
                // A missing or unreadable pearl.png falls back to the orb in the configured
                // colour.
                yield id != null ? id : orbTexture(c.pearlColor);
            }
            default -> null;
        };

        if (tex != null) {
            // The quad half-size is 0.34 for the orb, including the IMAGE fallback, and 0.28 for a
            // loaded image.
            float r = ("ORB".equals(c.pearlStyle) || imageTexture == null) ? 0.34f : 0.28f;
            if ("ORB".equals(c.pearlStyle)) {
                // lekkie pulsowanie rozmiaru kuli
                r *= 1.0f + 0.06f * class_3532.method_15374((System.currentTimeMillis() % 100000L) / 120.0f);
            }
            class_4588 vc = v.getBuffer(class_1921.method_23580(tex));
            quad(m, vc, l, r);
        } else {
            // With no texture (DEFAULT or EYE), the item model stored in the render state is drawn
            // with the chosen light.
            state.field_55320.method_65604(m, v, l, class_4608.field_21444);
        }
        m.method_22909();
    }

    /**
     * Emits four white vertices in the XY plane, running from (-r,-r) to (r,r). V is flipped so
     * the top row of the image lands at +y. Every vertex gets the normal (0,1,0) and the given
     * light.
     */
    private static void quad(class_4587 m, class_4588 vc, int light, float r) {
        class_4587.class_4665 e = m.method_23760();
        vc.method_56824(e, -r, -r, 0).method_1336(255, 255, 255, 255).method_22913(0, 1)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, 0, 1, 0);
        vc.method_56824(e, r, -r, 0).method_1336(255, 255, 255, 255).method_22913(1, 1)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, 0, 1, 0);
        vc.method_56824(e, r, r, 0).method_1336(255, 255, 255, 255).method_22913(1, 0)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, 0, 1, 0);
        vc.method_56824(e, -r, r, 0).method_1336(255, 255, 255, 255).method_22913(0, 0)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, 0, 1, 0);
    }

    // ---- ORB: proceduralna, lekko świecąca kula ----

    private static class_2960 orbTexture(int color) {
        // Alpha bits are dropped, so colours that differ only in alpha reuse the cached texture.
        color &= 0xFFFFFF;
        if (orbTexture != null && orbColor == color) {
            return ORB_ID;
        }

        int size = 64;
        class_1011 img = new class_1011(size, size, true);
        float cr = ((color >> 16) & 0xFF) / 255f;
        float cg = ((color >> 8) & 0xFF) / 255f;
        float cb = (color & 0xFF) / 255f;

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixel centres are mapped to [-1,1]. d is the distance from the centre, and every
                // pixel with d ≥ 1 stays fully transparent.
                float dx = (x + 0.5f - size / 2f) / (size / 2f);
                float dy = (y + 0.5f - size / 2f) / (size / 2f);
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d >= 1f) {
                    img.method_61941(x, y, 0);
                    continue;
                }
                // rdzeń: twarda, jednolita bryła; aureola: miękki zanik w przezroczystość.
                float body = class_3532.method_15363((0.58f - d) / 0.06f, 0f, 1f);
                float glow = (float) Math.pow(1f - d, 2.2f) * 0.85f;
                float a = Math.max(body, glow);
                // rozjaśnienie środka i mały połysk przesunięty w lewo/górę.
                float white = class_3532.method_15363(1f - (d / 0.32f), 0f, 1f);
                float hx = dx + 0.22f, hy = dy + 0.22f;
                float shine = class_3532.method_15363(1f - (float) Math.sqrt(hx * hx + hy * hy) / 0.16f, 0f, 1f) * body;
                white = Math.max(white * 0.85f, shine);

                // Each channel is mixed toward white: c + (1−c)·white. For example, c = 0.2 with
                // white = 0.5 gives 0.6, which is 153.
                int r = Math.round(class_3532.method_15363(cr + (1f - cr) * white, 0f, 1f) * 255f);
                int g = Math.round(class_3532.method_15363(cg + (1f - cg) * white, 0f, 1f) * 255f);
                int b = Math.round(class_3532.method_15363(cb + (1f - cb) * white, 0f, 1f) * 255f);
                img.method_61941(x, y, (Math.round(a * 255f) << 24) | (r << 16) | (g << 8) | b);
            }
        }

        // The first build registers the texture under ORB_ID. Later colour changes put the new
        // image into the same texture object and upload it again.
        if (orbTexture == null) {
            orbTexture = new class_1043(img);
            orbTexture.method_4527(true, false);
            class_310.method_1551().method_1531().method_4616(ORB_ID, orbTexture);
        } else {
            orbTexture.method_4526(img);
            orbTexture.method_4527(true, false);
        }
        orbTexture.method_4524();
        orbColor = color;
        return ORB_ID;
    }

    // ---- IMAGE: plik użytkownika pearl.png, przeładowywany po mtime ----

    /** Ścieżka pliku z własną grafiką perły. */
    public static Path imagePath() {
        return ModConfig.dir().resolve("pearl.png");
    }

    private static class_2960 imageTexture() {
        Path p = imagePath();
        long stamp;
        try {
            // The stamp is -1 when the file is missing or its time can't be read. This file check
            // runs on every IMAGE render.
            stamp = Files.exists(p) ? Files.getLastModifiedTime(p).toMillis() : -1;
        } catch (Exception e) {
            stamp = -1;
        }
        if (stamp != imageStamp) {
            imageStamp = stamp;
            if (stamp < 0) {
                // When the file is gone, the registered texture is released and the field is
                // cleared, so render falls back to the orb.
                if (imageTexture != null) {
                    class_310.method_1551().method_1531().method_4615(IMAGE_ID);
                    imageTexture = null;
                }
            } else {
                try (InputStream in = Files.newInputStream(p)) {
                    class_1011 img = class_1011.method_4309(in);
                    // A picture of another size needs new GPU storage, so it gets a new texture.
                    class_1011 old = imageTexture == null ? null : imageTexture.method_4525();
                    if (old == null || old.method_4307() != img.method_4307() || old.method_4323() != img.method_4323()) {
                        imageTexture = new class_1043(img);
                        class_310.method_1551().method_1531().method_4616(IMAGE_ID, imageTexture);
                    } else {
                        imageTexture.method_4526(img);
                    }
                    // The first setting is true only for images wider than 32 pixels.
                    imageTexture.method_4527(img.method_4307() > 32, false);
                    imageTexture.method_4524();
                } catch (Exception e) {
                    Mod22Client.LOGGER.error("Nie udało się wczytać pearl.png", e);
                    // imageStamp has already been updated, so a failed file is not retried until
                    // its modification time changes.
                    imageTexture = null;
                }
            }
        }
        return imageTexture != null ? IMAGE_ID : null;
    }

    /** Czy istnieje plik obrazka. */
    public static boolean hasImage() {
        // Only checks that the file exists, not that it can be loaded.
        return Files.exists(imagePath());
    }

    /**
     * Systemowe okno wyboru pliku w osobnym wątku. Wybrany plik jest
     * kopiowany pod {@link #imagePath()}.
     */
    public static void pickImage(Runnable onDone) {
        // The dialog blocks, so it runs off the client thread. Being a daemon thread, it does not
        // keep the JVM alive.
        Thread t = new Thread(() -> {
            String picked;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // The filter string lives in the stack frame, which stays open until the dialog
                // returns.
                PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png"));
                filters.flip();
                picked = TinyFileDialogs.tinyfd_openFileDialog("Wybierz obrazek perły", null, filters, "Obrazek (.png)", false);
            } catch (Throwable e) {
                Mod22Client.LOGGER.error("Okno wyboru pliku nie działa", e);
                return;
            }
            // null means the dialog was cancelled, and then onDone is not called.
            if (picked == null) {
                return;
            }
            try {
                Files.createDirectories(ModConfig.dir());
                Files.copy(Path.of(picked), imagePath(), StandardCopyOption.REPLACE_EXISTING);
                // State changes and the callback run on the client thread. Resetting the stamp to
                // -2 forces a reload on the next render, whatever the copied file's modification
                // time. The style change is not saved here.
                class_310.method_1551().execute(() -> {
                    imageStamp = -2;
                    ModConfig.get().pearlStyle = "IMAGE";
                    onDone.run();
                });
            } catch (Exception e) {
                Mod22Client.LOGGER.error("Nie udało się skopiować obrazka perły", e);
            }
        }, "22mod-pearl-picker");
        t.setDaemon(true);
        t.start();
    }

    // ==== ślad lotu ====

    public interface PearlState {
        boolean mod22$isPearl();

        void mod22$setPearl(boolean pearl);
    }

    /**
     * Co tick: za każdą bliską, lecącą perłą dorzuć kilka cząsteczek pyłu.
     */
    public static void tick(class_310 mc) {
        ModConfig c = ModConfig.get();
        // Needs both the custom look and the trail option enabled, plus a loaded world and player.
        if (!c.pearlCustom || !c.pearlTrail || mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }
        class_2390 dust = new class_2390(c.pearlTrailColor & 0xFFFFFF, 1.1f);
        for (class_1297 e : mc.field_1687.method_18112()) {
            // Skips anything that is not a pearl, anything farther than 128 blocks (compared
            // squared against 16384), and pearls under 2 ticks old.
            if (!(e instanceof class_1684) || e.method_5858(mc.field_1724) > 128 * 128 || e.field_6012 < 2) {
                continue;
            }
            // This is the movement since the previous tick. Under 0.05 blocks (0.05² = 0.0025), no
            // particles are added.
            double mx = e.method_23317() - e.field_6014, my = e.method_23318() - e.field_6036, mz = e.method_23321() - e.field_5969;
            if (mx * mx + my * my + mz * mz < 0.0025) {
                continue;
            }
            // Particles are placed at t = 0, 1/3 and 2/3 between the old and new positions. t = 1
            // is left out because the next tick's t = 0 falls on that point.
            for (int i = 0; i < 3; i++) {
                double t = i / 3.0;
                mc.field_1687.method_8406(dust,
                        class_3532.method_16436(t, e.field_6014, e.method_23317()),
                        class_3532.method_16436(t, e.field_6036, e.method_23318()),
                        class_3532.method_16436(t, e.field_5969, e.method_23321()),
                        0, 0, 0);
            }
        }
    }
}
