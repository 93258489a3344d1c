/*
 * Copies another client's colour effect into a lookup table through a key-driven state machine
 * advanced each tick. The first key press hides the HUD, turns off this mod's own saturation and
 * motion blur, and grabs a frame a few ticks later. After the player enables the other effect, a
 * second press grabs a matching frame. A daemon thread then compares the two frames and writes the
 * LUT strip and both images. It hands the result back to the client thread, where the copied
 * preset is applied and the settings are restored. The same analysis and preset can also come from
 * two picked screenshots, a ready strip file, or a profile JSON with colour settings.
 */
package pl.mc22.mod.colors;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.minecraft.class_124;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Dwuetapowe kopiowanie kolorow: klawisz robi zdjecie ekranu bez HUD-a i bez efektu,
 * potem gracz wlacza efekt kolorow w swoim kliencie i klika ten sam klawisz drugi raz.
 * Z obu zdjec liczona jest tablica kolorow (LUT), ktora 22MOD potem naklada sam.
 */
public final class ColorCopy {
    /**
     * Incremented by useCopied each time a new copied style is applied, so readers can notice that
     * the LUT file changed.
     */
    public static volatile int version = 1;
    /**
     * Written both by the analysis thread and by import callbacks on the client thread, which is
     * why it is volatile.
     */
    public static volatile String status = "";

    private static int stage;  // 0 bezczynny, 1 pierwsze zdjecie, 2 czeka na 'z efektem', 3 drugie zdjecie, 4 liczenie
    /**
     * Countdown of ticks before the pending capture in stages 1 and 3; set by start and
     * decremented in tick.
     */
    private static int captureTicks;
    /**
     * First frame, held from stage 1 until the second capture starts; it is dropped on timeout or
     * when handed to the analysis.
     */
    private static BufferedImage capA;
    /**
     * Each of these values is saved in start and restored once the capture ends, is cancelled or
     * fails.
     */
    private static boolean hudWas;
    private static boolean satWas;
    private static boolean blurWas;
    /** chwila w ktorej skonczyl sie etap 1 - gracz potrzebuje czasu zeby wlaczyc efekt w swoim kliencie */
    private static long stageAt;
    /** stan klawisza z poprzedniego ticka - reagujemy tylko na wcisniecie, nie na trzymanie */
    private static boolean keyWasDown;

    private ColorCopy() {}

    public static volatile boolean suspend;

    /**
     * All copied-colour files live in a colors subfolder of the config directory; hasStyle only
     * checks that the LUT strip file exists.
     */
    public static java.nio.file.Path dir() { return ModConfig.dir().resolve("colors"); }
    public static java.nio.file.Path lutPath() { return dir().resolve("skopiowany_styl.png"); }
    public static boolean hasStyle() { return java.nio.file.Files.exists(lutPath()); }

    /**
     * If the world or player disappears mid-capture, the hidden HUD and the saturation and blur
     * settings saved in stage 1 are restored. The state then resets, except during stage 4, whose
     * async callback resets it itself.
     */
    public static void tick(class_310 mc) {
        ModConfig c = ModConfig.get();
        // z zaladowanym modem spofek kopiowanie kolorow jest wylaczone
        if (net.fabricmc.loader.api.FabricLoader.getInstance().isModLoaded("spofek")) return;
        if (mc.field_1687 == null || mc.field_1724 == null) {
            if (stage == 1 || stage == 3) restore(mc);
            if (stage > 0 && stage < 4) { c.saturation = satWas; c.motionBlur = blurWas; }
            if (stage != 4) stage = 0;
            return;
        }
        // Polls the raw key code every tick instead of a key binding; a negative colorCopyKey
        // disables the feature.
        boolean down = c.colorCopyKey >= 0 && class_3675.method_15987(mc.method_22683().method_4490(), c.colorCopyKey);
        if (down && !keyWasDown && mc.field_1755 == null) onKey(mc);
        keyWasDown = down;
        // start sets 3 and this line also runs in the same tick as the press: 3 becomes 2 on the
        // press tick, 1 on the next tick and 0 on the one after, when the frame is grabbed.
        if ((stage == 1 || stage == 3) && --captureTicks <= 0) capture(mc);
        // 180000 ms is three minutes; an abandoned stage 2 drops the first frame and restores the
        // saturation and blur settings saved in stage 1.
        if (stage == 2 && System.currentTimeMillis() - stageAt > 180_000) {
            stage = 0;
            capA = null;
            c.saturation = satWas;
            c.motionBlur = blurWas;
            say(mc, "Kopiowanie kolorów anulowane (minęły 3 minuty).", class_124.field_1080);
        }
    }

    // ---- stan maszyny ----------------------------------------------------------

    private static void onKey(class_310 mc) {
        // Presses in stages 1, 3 and 4 are ignored, so a capture or analysis in progress cannot be
        // restarted.
        if (stage == 0) {
            start(mc, 1);
        } else if (stage == 2) {
            // najpierw WLACZ efekt w CUDZYM kliencie, dopiero potem klikasz. Klik tak szybki
            // po pierwszym oznacza ze gracz jeszcze nic nie wlaczyl - drugie zdjecie byloby bez efektu.
            if (System.currentTimeMillis() - stageAt < 1500) {
                say(mc, "Za szybko! Najpierw WŁĄCZ efekt kolorów w kliencie, potem kliknij "
                        + keyName() + ".", class_124.field_1061);
                return;
            }
            start(mc, 3);
        }
    }

    /**
     * Both stages hide the HUD and remember its previous state, but only stage 1 saves and clears
     * saturation and blur. Those stay off through stage 3, so the second frame also lacks this
     * mod's effects.
     */
    private static void start(class_310 mc, int newStage) {
        ModConfig c = ModConfig.get();
        stage = newStage;
        captureTicks = 3;  // kilka tickow opoznienia przed zdjeciem
        hudWas = mc.field_1690.field_1842;
        mc.field_1690.field_1842 = true;  // zdjecie ma byc BEZ HUD-a

        if (newStage == 1) {
            // pierwsze zdjecie bez wlasnych efektow 22MOD (saturacja, motion blur)
            satWas = c.saturation;
            blurWas = c.motionBlur;
            c.saturation = false;
            c.motionBlur = false;
        }
    }

    private static void restore(class_310 mc) {
        mc.field_1690.field_1842 = hudWas;
    }

    private static void capture(class_310 mc) {
        // The frame is grabbed before the HUD is restored, since the hidden-HUD state only has to
        // last until this grab.
        BufferedImage img = grab(mc);
        restore(mc);
        if (stage == 1) {
            capA = img;
            stage = 2;
            stageAt = System.currentTimeMillis();
            say(mc, "Krok 1/2 zapisany (bez efektu). Teraz WŁĄCZ Color Saturation w swoim kliencie, nie ruszaj się i kliknij "
                    + keyName() + " jeszcze raz.", class_124.field_1054);
            return;
        }
        // Stage 4 blocks further key presses and stops tick from resetting the state; only the
        // analysis callback returns it to 0.
        stage = 4;
        BufferedImage a = capA;
        capA = null;
        say(mc, "Krok 2/2 zapisany - liczę kolory...", class_124.field_1080);
        // Runs on the client thread and always restores blur. On success it leaves saturation on
        // so the copied LUT is visible; on failure it puts back the value saved in stage 1.
        analyzeAsync(a, img, msg -> {
            ModConfig c = ModConfig.get();
            c.motionBlur = blurWas;
            if (msg == null) {
                c.saturation = true;
                say(mc, "Skopiowano kolory! " + status + " Wyłącz efekt w tamtym kliencie - 22MOD robi teraz to samo.",
                        class_124.field_1060);
            } else {
                c.saturation = satWas;
                say(mc, msg, class_124.field_1061);
            }
            stage = 0;
        });
    }

    // ---- przechwycenie ekranu (zamiast Screenshot.take, wiec bez zapisu na dysk) -----

    public static BufferedImage grab(class_310 mc) {
        // Copies the frame pixel by pixel into an RGB image, keeping the low 24 bits of each
        // value, and try-with-resources closes the native frame afterwards. Nothing is written to
        // disk here.
        try (net.minecraft.class_1011 shot = net.minecraft.class_318.method_1663(mc.method_1522())) {
            int w = shot.method_4307(), h = shot.method_4323();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) img.setRGB(x, y, shot.method_61940(x, y) & 0xFFFFFF);
            return img;
        }
    }

    // ---- liczenie (watek w tle) -------------------------------------------------

    private static String keyName() {
        int k = ModConfig.get().colorCopyKey;
        // A negative key gives the generic word "klawisz"; otherwise the key's display name is
        // upper-cased for the chat message.
        return k < 0 ? "klawisz" : class_3675.class_307.field_1668.method_1447(k).method_27445().getString().toUpperCase();
    }

    private static void say(class_310 mc, String msg, class_124 color) {
        // Messages are dropped when there is no player, such as after leaving a world.
        if (mc.field_1724 == null) return;
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470("[22MOD] ").method_27692(class_124.field_1060)
                .method_10852(net.minecraft.class_2561.method_43470(msg).method_27692(color)), false);
    }

    public static void analyzeAsync(BufferedImage a, BufferedImage b, java.util.function.Consumer<String> done) {
        // Analysis and file writes run on a named daemon thread so the client never blocks and
        // shutdown is not held up. The LUT strip is written first, then both source frames.
        Thread t = new Thread(() -> {
            String err = null;
            try {
                ColorMatch.Result r = ColorMatch.analyze(a, b);
                java.nio.file.Files.createDirectories(dir());
                ImageIO.write(ColorMatch.toStrip(r.lut()), "png", lutPath().toFile());
                ImageIO.write(a, "png", dir().resolve("bez_efektu.png").toFile());
                ImageIO.write(b, "png", dir().resolve("z_efektem.png").toFile());
                status = "Dokładność kopii: " + r.accuracy() + "% (" + r.pairs() + " próbek).";
                Mod22Client.LOGGER.info("22MOD: skopiowano kolory - {} | różnica przed {} po {}",
                        status, String.format("%.2f", r.errBefore()), String.format("%.2f", r.errAfter()));
            } catch (Exception e) {
                // Maps the error to a chat message: identical frames get a fixed text,
                // IllegalArgumentException passes its own message through, and anything else is
                // prefixed with a generic failure text.
                err = e instanceof ColorMatch.NoEffectException
                        ? "Oba obrazy wyglądają tak samo - efekt kolorów nie był włączony na drugim. Nic nie zmieniono."
                        : e instanceof IllegalArgumentException ? e.getMessage()
                        : "Nie udało się skopiować kolorów: " + e.getMessage();
                status = err;
                Mod22Client.LOGGER.error("22MOD: kopiowanie kolorów", e);
            }
            // A final copy of err is needed because the lambda below can capture only an
            // effectively final variable.
            String failure = err;
            // Results are returned through execute, so useCopied and the caller's callback run on
            // the client thread; useCopied runs only on success and before done.
            class_310.method_1551().execute(() -> {
                if (failure == null) useCopied();
                done.accept(failure);
            });
        }, "22mod-color-copy");
        t.setDaemon(true);
        t.start();
    }

    /** Wlacza skopiowany styl (preset COPIED) i zapisuje konfiguracje. */
    public static void useCopied() {
        ModConfig c = ModConfig.get();
        c.saturationPreset = "COPIED";
        c.applySaturationPreset("COPIED");
        version++;
        ModConfig.save();
    }

    /** Wczytuje ustawienia Color Saturation z profilu Dawn.
     *  Zwraca komunikat bledu albo null. */
    public static String importDawn() {
        try {
            // Reads the active profile name from current.profile in that configuration folder,
            // trimmed, and falls back to "default" when the file is missing.
            java.nio.file.Path conf = class_310.method_1551().field_1697.toPath()
                    .resolve("feather").resolve("configuration");
            String profile = java.nio.file.Files.exists(conf.resolve("current.profile"))
                    ? java.nio.file.Files.readString(conf.resolve("current.profile")).trim() : "default";
            java.nio.file.Path file = conf.resolve("profiles").resolve(profile + ".json");
            if (!java.nio.file.Files.exists(file)) return "Nie znalazłem profilu Dawn w tym folderze gry.";
            com.google.gson.JsonObject root =
                    com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(file)).getAsJsonObject();
            if (!root.has("colorSaturation")) return "W profilu Dawn nie ma ustawień Color Saturation.";
            com.google.gson.JsonObject cs = root.getAsJsonObject("colorSaturation");
            ModConfig c = ModConfig.get();
            // Missing or unparsable fields become 0 through num, and the DAWN preset is applied
            // with saturation switched on before saving.
            c.dawnSaturation = num(cs, "saturation");
            c.dawnBrightness = num(cs, "brightness");
            c.dawnContrast = num(cs, "contrast");
            c.dawnHue = num(cs, "hue");
            c.saturationPreset = "DAWN";
            c.applySaturationPreset("DAWN");
            c.saturation = true;
            ModConfig.save();
            return null;
        } catch (Exception e) {
            return "Nie udało się wczytać ustawień Dawn: " + e.getMessage();
        }
    }

    private static float num(com.google.gson.JsonObject o, String key) {
        // Each value is read as a string and parsed, so both JSON numbers and numeric strings
        // work; any failure yields 0.
        try { return o.has(key) ? Float.parseFloat(o.get(key).getAsString()) : 0; }
        catch (Exception e) { return 0; }
    }

    /** Alternatywa: gracz wskazuje dwa wlasne screeny, BEZ efektu i Z efektem. */
    public static void importScreenshots(Runnable after) {
        pick("Wybierz 2 screeny: BEZ efektu i Z efektem", true, paths -> {
            // Anything other than exactly two selected files only sets a status message; no
            // analysis starts.
            if (paths.length != 2) {
                status = "Zaznacz dokładnie 2 screeny (Ctrl + klik).";
                after.run();
                return;
            }
            BufferedImage first, second;
            try {
                first = ImageIO.read(java.nio.file.Path.of(paths[0]).toFile());
                second = ImageIO.read(java.nio.file.Path.of(paths[1]).toFile());
                // ten z mniejsza saturacja to zdjecie bez efektu
                BufferedImage plain = saturation(first) <= saturation(second) ? first : second;
                BufferedImage fx = plain == first ? second : first;
                status = "Liczę kolory...";
                after.run();
                analyzeAsync(plain, fx, err -> {
                    // Saturation is switched on after a successful analysis; after an error it
                    // keeps its current value.
                    ModConfig.get().saturation = err == null || ModConfig.get().saturation;
                    after.run();
                });
            } catch (Exception e) {
                status = "Nie udało się wczytać screenów.";
                after.run();
            }
        });
    }

    /** Import gotowego stylu (pasek LUT) z pliku png. */
    public static void importStyle(Runnable after) {
        pick("Wybierz styl kolorów (skopiowany_styl.png)", false, paths -> {
            try {
                // Only the first selected path is read, since this dialog is opened in
                // single-selection mode.
                BufferedImage img = ImageIO.read(java.nio.file.Path.of(paths[0]).toFile());
                // ImageIO.read returns null for unreadable files, which is rejected here together
                // with images that ColorMatch.isStrip does not accept.
                if (img != null && ColorMatch.isStrip(img)) {
                    java.nio.file.Files.createDirectories(dir());
                    ImageIO.write(img, "png", lutPath().toFile());
                    useCopied();
                    ModConfig.get().saturation = true;
                    status = "Wczytano skopiowany styl.";
                } else {
                    status = "To nie jest styl 22MOD/Spofek (powinien mieć 289x17 px).";
                }
            } catch (Exception e) {
                status = "Nie udało się wczytać stylu.";
            }
            after.run();
        });
    }

    /**
     * Averages max minus min of the RGB channels over a sampled grid. With step = width / 200, at
     * least 1, a 1920-pixel-wide image uses step 9, and images under 200 px use every pixel. The
     * Math.max on n avoids dividing by zero for an empty image.
     */
    private static double saturation(BufferedImage img) {
        double s = 0;
        int n = 0;
        int step = Math.max(1, img.getWidth() / 200);
        for (int y = 0; y < img.getHeight(); y += step)
            for (int x = 0; x < img.getWidth(); x += step) {
                int c = img.getRGB(x, y);
                int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                s += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
                n++;
            }
        return s / Math.max(1, n);
    }

    private static void pick(String title, boolean multi, java.util.function.Consumer<String[]> onPicked) {
        // The path ends with the separator so that it names the screenshots folder itself as the
        // dialog's starting point.
        String start = class_310.method_1551().field_1697.toPath().resolve("screenshots").toString()
                + java.io.File.separator;
        Thread t = new Thread(() -> {
            String picked;
            try (org.lwjgl.system.MemoryStack stack = org.lwjgl.system.MemoryStack.stackPush()) {
                // One filter pattern, flipped so the native dialog reads it from the start.
                org.lwjgl.PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png"));
                filters.flip();
                picked = org.lwjgl.util.tinyfd.TinyFileDialogs.tinyfd_openFileDialog(
                        title, start, filters, "Obrazki (.png)", multi);
            } catch (Throwable e) {
                Mod22Client.LOGGER.error("Okno wyboru pliku nie działa", e);
                return;
            }
            if (picked == null) return;
            // Multiple selections come back as one string joined with '|', split here into
            // separate paths.
            String[] paths = picked.split("\\|");
            // The selection is handed to the client thread, since callers change the config and
            // status there.
            class_310.method_1551().execute(() -> onPicked.accept(paths));
        }, "22mod-color-picker");
        t.setDaemon(true);
        t.start();
    }

}
