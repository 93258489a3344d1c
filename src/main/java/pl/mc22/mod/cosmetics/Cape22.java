/*
 * Builds 22MC cape textures entirely in code from a Spec of colours and options, caches one
 * texture per design or remote spec, and swaps it into a player's class_8685 in apply(). spec()
 * turns a design ID into a Spec. On first use, texture() creates and hands over a transparent
 * TEX_W×TEX_H texture; whenever the spec key changes, it starts a daemon thread that runs
 * generate(), which renders the cape frames through frame(), drawFront() and drawInner() and the
 * elytra sheet through elytra(). tick() must be called repeatedly: it picks the current frame from
 * wall-clock time and writes the pixels into the texture. Generator threads share only the Anim
 * passed to them, publishing results mainly through its volatile fields.
 */
package pl.mc22.mod.cosmetics;

import com.google.gson.Gson;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1664;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.gui.LogoArt;
import pl.mc22.mod.net.CapeSync;
import pl.mc22.mod.net.CloudCapes;

/**
 * Peleryna 22MC rysowana w całości w kodzie: przód i wewnętrzna strona
 * peleryny oraz strona elytry trafiają do jednej dynamicznej tekstury.
 */
public final class Cape22 {

    /** ID designów; LOGO22 jest wzorem domyślnym. */
    public static final String[] DESIGN_IDS =
            {"LOGO22", "BLACK", "WHITE", "GREEN", "CUSTOM"};
    /**
     * Display names in the same order as DESIGN_IDS, so an index from designIndex() selects the
     * matching name.
     */
    public static final String[] DESIGN_NAMES =
            {"22MC", "Czarna", "Biała", "Zielona", "Własna"};
    /**
     * Descriptions in the same index order as DESIGN_IDS and DESIGN_NAMES.
     */
    public static final String[] DESIGN_DESCS = {
        "Cała biała, logo 22MC na środku",
        "Czarna z białym drzewkiem",
        "Biała z ciemnym drzewkiem",
        "Zielona z białym drzewkiem",
        "Twój wzór z kreatora"};

    /** Co godło zdobi pelerynę. */
    public static final String[] EMBLEM_IDS =
            {"TREE", "LOGO", "TINT", "IMAGE", "NONE"};
    /**
     * Names in the same index order as EMBLEM_IDS.
     */
    public static final String[] EMBLEM_NAMES =
            {"Drzewko", "Logo 22MC", "Logo w kolorze", "Własny obrazek", "Bez znaku"};

    /** Margines wokół przodu i wnętrza w teksturze. */
    private static final int S = 12;
    /** Cały arkusz tekstury. */
    private static final int TEX_W = 768, TEX_H = 384;
    /** Obszar peleryny (przód + wnętrze) w lewym górnym rogu tekstury. */
    private static final int RW = 264, RH = 204;
    /**
     * Frame count for looping effects (glow, sparkles, aurora); at CYCLE_MS per frame one loop
     * lasts 48 × 50 = 2400 ms, and drawFront's sine terms complete whole periods over it.
     */
    private static final int CYCLE_FRAMES = 48;
    private static final long CYCLE_MS = 50; // 20 klatek na sekundę
    /**
     * Number of sweep frames in shine-only mode; the array holds these plus one static frame at
     * index 0, 25 in total.
     */
    private static final int SHINE_FRAMES = 24;
    private static final long SHINE_MS = 900;   // czas trwania jednego błysku połysku
    private static final long SHINE_PERIOD = 3400; // odstęp między początkami błysków
    /** Strona elytry: położenie w teksturze i wymiary. */
    private static final int EX = 264;
    private static final int EW = 288;
    private static final int EH = 264;

    /**
     * Colours are 0xRRGGBB ints. The record's generated toString covers every component, so it
     * serves as a cache and spec key, and Gson serialises it for other players; animated decides
     * whether generate() produces more than one frame.
     */
    public record Spec(int top, int bottom, boolean border, int borderColor,
                       String emblem, int emblemColor,
                       boolean glow, int glowColor,
                       boolean sparkles, int sparkleColor,
                       boolean shine,
                       boolean aurora, int auroraColor,
                       String text, int textColor, boolean animated) {
    }

    /**
     * Per-cache-key state shared between the calling thread and one generator thread; generating
     * keeps a second thread from starting while one is running.
     */
    private static final class Anim {
        class_2960 id;
        class_1043 texture;
        volatile int[][] frames;
        volatile boolean generating;
        /**
         * -1 means no frame has been uploaded since the last generation or release; ready() and
         * readyForSpec() test for a value of 0 or more.
         */
        int shown = -1;
        int[][] shownFrames; // klatki, z których wgrano shown
        String specKey;      // klucz specu, z którego wygenerowano klatki
        /**
         * Time in ms of the last spec check, used by texture() to throttle checks to one every 250
         * ms.
         */
        long checked;
        /** Piksele strony elytry, wgrywane do tekstury raz po każdej generacji. */
        volatile int[] elytra;
        /**
         * True when frames is one static frame followed by SHINE_FRAMES sweep frames, so tick()
         * times them by SHINE_PERIOD instead of cycling.
         */
        volatile boolean shineOnly;
        /**
         * Set by tick() once the elytra pixels are written; generate() resets it so each new
         * generation writes them once.
         */
        volatile boolean elytraDone;
    }

    /**
     * Keys are design IDs for the local designs and "r" plus a hex hash for remote custom specs;
     * all design IDs are upper case, so the lowercase "r" prefix used by remoteCustom() and
     * releaseUnused() never matches them.
     */
    private static final Map<String, Anim> ANIMS = new HashMap<>();
    /**
     * Loaded lazily by baseLogo() and then reused; it can be first read on a generator thread.
     */
    private static BufferedImage logo;
    public static final String FALLBACK = "LOGO22";

    /**
     * Only static members; no instances.
     */
    private Cape22() {
    }

    /** Wygląd motywu; CUSTOM czyta ustawienia kreatora. */
    public static Spec spec(String design) {
        // Any design without a case, including "BLACK", gets the default dark look; every preset
        // animates unless lowEndMode is on, and CUSTOM also needs capeAnimated.
        ModConfig c = ModConfig.get();
        return switch (design) {
            // White gradient, no border, the 22MC logo and shine with no looping effect, so when
            // animated it gets the shine-only frame layout.
            case "LOGO22" -> new Spec(0xFFFFFF, 0xF2F2F0, false, 0, "LOGO", 0,
                    false, 0, false, 0, true, false, 0, "", 0, !c.lowEndMode);
            case "WHITE" -> new Spec(0xF6F6F4, 0xE6E7E3, true, 0xD3D5D0, "TREE", 0x2A2A2E, false, 0, false, 0, true, false, 0, "", 0, !c.lowEndMode);
            case "GREEN" -> new Spec(0x7FD957, 0x5BB43C, true, 0xB9F094, "TREE", 0xFFFFFF, false, 0, false, 0, true, false, 0, "", 0, !c.lowEndMode);
            // A null capeText becomes "" because drawFront() calls text().isEmpty().
            case "CUSTOM" -> new Spec(
                    c.capeTop, c.capeBottom, c.capeBorder, c.capeBorderColor,
                    c.capeEmblem, c.capeEmblemColor, c.capeGlow, c.capeGlowColor,
                    c.capeSparkles, c.capeSparkleColor, c.capeShine,
                    c.capeAurora, c.capeAuroraColor,
                    c.capeText == null ? "" : c.capeText, c.capeTextColor,
                    c.capeAnimated && !c.lowEndMode);
            // Serves "BLACK" and any unknown string: dark gradient, border and a white tree.
            default -> new Spec(0x1A1A1D, 0x0C0C0E, true, 0x2E2E33, "TREE", 0xFFFFFF,
                    false, 0, false, 0, true, false, 0, "", 0, !c.lowEndMode);
        };
    }

    /**
     * "Zacznijmy od własnej" — skopiuj motyw do kreatora.
     * Puste kolory dostają sensowne wartości domyślne.
     */
    public static void copyToCustom(String design) {
        // Preset Specs use 0 for colours they do not use, so those are replaced with visible
        // defaults; for example, LOGO22's emblemColor 0 becomes 0xFFFFFF. capeAnimated is forced
        // on, while capeDesign and cape22 are left as they are.
        Spec s = spec(design);
        ModConfig c = ModConfig.get();
        c.capeTop = s.top();
        c.capeBottom = s.bottom();
        c.capeBorder = s.border();
        c.capeBorderColor = s.borderColor();
        c.capeEmblem = s.emblem();
        c.capeEmblemColor = s.emblemColor() == 0 ? 0xFFFFFF : s.emblemColor();
        c.capeGlow = s.glow();
        c.capeGlowColor = s.glowColor() == 0 ? 0x5BEA72 : s.glowColor();
        c.capeSparkles = s.sparkles();
        c.capeSparkleColor = s.sparkleColor() == 0 ? 0xFFFFFF : s.sparkleColor();
        c.capeShine = s.shine();
        c.capeAurora = s.aurora();
        c.capeAuroraColor = s.auroraColor() == 0 ? 0x5BEA72 : s.auroraColor();
        c.capeText = s.text();
        c.capeTextColor = s.textColor() == 0 ? 0xFFFFFF : s.textColor();
        c.capeAnimated = true;
    }

    /**
     * Unknown or null designs yield 0, the LOGO22 slot, since equals(null) is false for every ID.
     */
    public static int designIndex(String design) {
        for (int i = 0; i < DESIGN_IDS.length; i++) {
            if (DESIGN_IDS[i].equals(design)) return i;
        }
        return 0;
    }

    /**
     * The key covers everything that changes the pixels: the design, the full Spec (including
     * animated, which follows lowEndMode) and, for the IMAGE emblem, the file's modification time.
     * Replacing cape_logo.png therefore changes the key and triggers regeneration; a missing or
     * unreadable file gives "-".
     */
    private static String specKey(String design) {
        Spec s = spec(design);
        String img = "";
        if ("IMAGE".equals(s.emblem())) {
            try {
                img = String.valueOf(Files.getLastModifiedTime(customImagePath()).toMillis());
            } catch (Exception ignored) {
                img = "-";
            }
        }
        return design + "|" + s + "|" + img;
    }

    /**
     * The file read for the IMAGE emblem and checked for its modification time in specKey().
     */
    public static Path customImagePath() {
        return ModConfig.dir().resolve("cape_logo.png");
    }

    /**
     * Podmienia teksturę peleryny w skórce gracza na pelerynę 22MC,
     * jeśli gracz ją nosi; w przeciwnym razie zwraca oryginał.
     */
    public static class_8685 apply(class_742 player, class_8685 original) {
        // A null original is passed back unchanged.
        if (original == null) return original;
        class_310 mc = class_310.method_1551();
        // The local player is matched by identity or by UUID, so a different instance for the same
        // player still counts as self.
        boolean self = player == mc.field_1724
                || (mc.field_1724 != null && player.method_5667().equals(mc.field_1724.method_5667()));
        ModConfig c = ModConfig.get();
        class_2960 id;
        if (self) {
            // The own cape needs the cape22 switch; the design comes from capeDesign.
            if (!c.cape22) return original;
            id = texture(c.capeDesign);
        } else {
            // Other players' capes appear only when capeShowOthers is on.
            if (!c.capeShowOthers) return original;
            // The cloud entry is preferred over server sync through remoteEntry().
            CapeSync.Entry remote = remoteEntry(player.method_5667());
            if (remote != null) {
                if (remote.design().isEmpty()) return original; // jawnie bez peleryny
                // A remote CUSTOM is rendered from its sanitised JSON spec; any other name goes
                // through texture(), which maps unknown names to BLACK.
                id = "CUSTOM".equals(remote.design())
                        ? remoteCustom(remote.spec())
                        : texture(remote.design());
            } else if (ModUsers.has(player.method_5667()) && player.method_7348(class_1664.field_7559)) {
                id = texture("LOGO22");
            } else {
                return original;        // nie nosi → żadnej peleryny
            }
        }
        // id is null when texture() failed, and the skin is then left untouched.
        if (id == null) return original;
        // Rebuilds the class_8685 from the original's components, with id placed in the third
        // position.
        return new class_8685(original.comp_1626(), original.comp_1911(), id,
                original.comp_1628(), original.comp_1629(), original.comp_1630());
    }

    private static final Gson GSON = new Gson();

    /** Własna peleryna jako JSON Spec. */
    public static String customSpecJson() {
        // The result is what gets shared with others; receivers run it through parseSafe().
        Spec sp = spec("CUSTOM");
        // Własny obrazek jest tylko lokalnie, więc inni zobaczą drzewko.
        if ("IMAGE".equals(sp.emblem())) {
            // Besides swapping IMAGE for TREE, this copy sets animated to true.
            sp = new Spec(sp.top(), sp.bottom(), sp.border(), sp.borderColor(),
                    "TREE", sp.emblemColor(), sp.glow(), sp.glowColor(),
                    sp.sparkles(), sp.sparkleColor(), sp.shine(),
                    sp.aurora(), sp.auroraColor(), sp.text(), sp.textColor(), true);
        }
        return GSON.toJson(sp);
    }

    /** Wpis z chmury ma pierwszeństwo przed wpisem z synchronizacji serwerowej. */
    public static CapeSync.Entry remoteEntry(UUID uuid) {
        // Returns null when neither source knows the UUID.
        CapeSync.Entry e = CloudCapes.get(uuid);
        return e != null ? e : CapeSync.get(uuid);
    }

    /** Spec z obcego JSON-a po oczyszczeniu: znane godło, krótki tekst, kolory 24-bitowe, bez animacji. */
    private static Spec parseSafe(String json) {
        Spec sp;
        // Malformed JSON or a null result gives null; remoteCustom() then falls back to LOGO22,
        // and readyForSpec() and sameAsCustom() report false.
        try { sp = GSON.fromJson(json, Spec.class); }
        catch (Exception e) { return null; }
        if (sp == null) return null;
        // IMAGE, unknown or null emblems become TREE, so a remote spec never reads a local file.
        String emblem = sp.emblem() != null
                && List.of("TREE", "LOGO", "TINT", "NONE").contains(sp.emblem())
                ? sp.emblem() : "TREE";
        // Text longer than 16 characters keeps only its first 16; null becomes "".
        String text = sp.text() == null ? "" : sp.text().length() > 16 ? sp.text().substring(0, 16) : sp.text();
        // Masking drops alpha bits (0xFF123456 becomes 0x123456), and animated is forced false, so
        // a remote spec always generates a single frame.
        return new Spec(
                sp.top() & 0xFFFFFF, sp.bottom() & 0xFFFFFF, sp.border(), sp.borderColor() & 0xFFFFFF,
                emblem, sp.emblemColor() & 0xFFFFFF,
                sp.glow(), sp.glowColor() & 0xFFFFFF, sp.sparkles(), sp.sparkleColor() & 0xFFFFFF,
                sp.shine(), sp.aurora(), sp.auroraColor() & 0xFFFFFF,
                text, sp.textColor() & 0xFFFFFF, false);
    }

    /** Klucz cache tekstury dla zdalnego specu. */
    private static String keyFor(Spec safe) {
        // The "r" prefix marks remote entries for the cap in remoteCustom() and for
        // releaseUnused(); a negative hash prints as eight hex digits.
        return "r" + Integer.toHexString(safe.toString().hashCode());
    }

    /** Tekstura zdalnej własnej peleryny. */
    private static class_2960 remoteCustom(String json) {
        Spec safe = parseSafe(json);
        // An unparseable spec shows the default cape instead.
        if (safe == null) return texture("LOGO22");
        String key = keyFor(safe);
        // Only a new key counts against the cap. Once 16 remote entries exist, further new specs
        // get LOGO22, while existing ones keep being served; releaseUnused() leaves remote entries
        // alone.
        if (!ANIMS.containsKey(key)) {
            long remotes = ANIMS.keySet().stream().filter(k -> k.startsWith("r")).count();
            if (remotes >= 16) return texture("LOGO22"); // twarda granica — pamięć nie rośnie bez końca
        }
        // The sanitised spec's string is stable, so the spec key never changes and the entry is
        // generated only once.
        String sk = safe.toString();
        return texture(key, () -> safe, () -> sk);
    }

    public static class_2960 textureForSpec(String json) { return remoteCustom(json); }

    /** Czy tekstura dla danego specu ma już wyświetloną klatkę. */
    public static boolean readyForSpec(String json) {
        // Uses the same key as remoteCustom(), so this is true once tick() has uploaded a frame
        // for that texture.
        Spec safe = parseSafe(json);
        if (safe == null) return false;
        Anim a = ANIMS.get(keyFor(safe));
        return a != null && a.frames != null && a.shown >= 0;
    }

    /** Czy zdalny spec wygląda tak samo jak własna peleryna (po oczyszczeniu obu). */
    public static boolean sameAsCustom(String json) {
        // Both sides are sanitised the same way (IMAGE to TREE, animated false, text trimmed,
        // colours masked), so they compare equal whenever they would render alike; record equals
        // compares all components.
        Spec safe = parseSafe(json);
        Spec customSafe = parseSafe(customSpecJson());
        return safe != null && safe.equals(customSafe);
    }

    /** "Noszę tę" — kopiuje zdalny spec do kreatora i zakłada pelerynę. */
    public static void wearSpec(String json) {
        // Only sanitised values reach the config, so the emblem is never IMAGE and colours are
        // 24-bit; it also selects CUSTOM and turns the cape on.
        Spec s = parseSafe(json);
        if (s == null) return;
        ModConfig c = ModConfig.get();
        c.capeTop = s.top(); c.capeBottom = s.bottom();
        c.capeBorder = s.border(); c.capeBorderColor = s.borderColor();
        c.capeEmblem = s.emblem(); c.capeEmblemColor = s.emblemColor();
        c.capeGlow = s.glow(); c.capeGlowColor = s.glowColor();
        c.capeSparkles = s.sparkles(); c.capeSparkleColor = s.sparkleColor();
        c.capeShine = s.shine();
        c.capeAurora = s.aurora(); c.capeAuroraColor = s.auroraColor();
        c.capeText = s.text(); c.capeTextColor = s.textColor();
        c.capeAnimated = true;
        c.capeDesign = "CUSTOM";
        c.cape22 = true;
    }

    public static class_2960 texture(String design) {
        // Unknown designs share the BLACK entry. The suppliers are evaluated only when texture()
        // actually checks the spec.
        String d = Arrays.asList(DESIGN_IDS).contains(design) ? design : "BLACK";
        return texture(d, () -> spec(d), () -> specKey(d));
    }

    /**
     * Identyfikator tekstury dla klucza cache; przy zmianie specu klatki
     * generują się na osobnym wątku.
     */
    private static class_2960 texture(String cacheKey,
                                      Supplier<Spec> spec,
                                      Supplier<String> specKey) {
        // On the first request for a key, an Anim is created with id "mod22:cosmetics/cape_" plus
        // the lowercased key and a blank texture, and both are handed to method_4616.
        Anim a = ANIMS.get(cacheKey);
        try {
            if (a == null) {
                a = new Anim();
                a.id = class_2960.method_60655("mod22",
                        "cosmetics/cape_" + cacheKey.toLowerCase(Locale.ROOT));

                // Pusta, przezroczysta tekstura do czasu wygenerowania klatek
                class_1011 img = new class_1011(TEX_W, TEX_H, true);
                img.method_4326(0, 0, TEX_W, TEX_H, 0);
                a.texture = new class_1043(img);
                a.texture.method_4527(true, false);
                class_310.method_1551().method_1531().method_4616(a.id, a.texture);
                // The entry is stored only after setup succeeds; if any step throws, the method
                // returns null and the next call tries again.
                ANIMS.put(cacheKey, a);
            }

            // Spec sprawdzamy najwyżej co 250 ms.
            long now = System.currentTimeMillis();
            // Checks are skipped within 250 ms of the last one unless specKey is null, which is
            // the case for a new entry or one cleared by releaseUnused(). For example, calls at
            // 1000, 1100 and 1300 ms check at 1000 and 1300.
            if (now - a.checked < 250 && a.specKey != null) return a.id;
            a.checked = now;
            String sk = specKey.get();
            // While a generation is running, a changed key is not recorded, so a check after that
            // thread finishes sees the difference and starts another.
            if (!sk.equals(a.specKey) && !a.generating) {
                a.specKey = sk;
                Anim fa = a;
                // The Spec is captured here, so the generator thread works from a fixed snapshot
                // and does not read the config.
                Spec sp = spec.get();
                fa.generating = true;
                // One daemon thread per generation, so it never keeps the JVM alive.
                Thread t = new Thread(() -> generate(fa, sp), "22mod-cape-" + cacheKey);
                t.setDaemon(true);
                t.start();
            }
        } catch (Exception e) {
            // Any failure is logged and yields null, and apply() then keeps the original skin.
            Mod22Client.LOGGER.error("22MOD: tekstura peleryny", e);
            return null;
        }
        return a.id;
    }

    /**
     * Uses the same key as texture(String), that is, the design ID for local designs.
     */
    public static boolean ready(String cacheKey) {
        Anim a = ANIMS.get(cacheKey);
        return a != null && a.frames != null && a.shown >= 0;
    }

    /**
     * Zwalnia klatki nieużywanych motywów; tekstura i wpis zostają,
     * więc motyw wygeneruje się ponownie, gdy znów będzie potrzebny.
     */
    public static void releaseUnused() {
        // Keeps the worn design, LOGO22 (the fallback for remote and mod-user capes), remote
        // entries and any entry still generating, so a running thread's result is not discarded
        // mid-way.
        String keep = ModConfig.get().capeDesign;
        for (var e : ANIMS.entrySet()) {
            if (!e.getKey().equals(keep) && !e.getKey().equals("LOGO22") && !e.getKey().startsWith("r")
                    && !e.getValue().generating) {
                // The texture keeps its last uploaded pixels; tick() skips entries without frames.
                e.getValue().frames = null; // tekstura zostaje by wymienić bez realloc
                e.getValue().specKey = null; // wymuś regenerację gdy znów będzie potrzebny
                e.getValue().shown = -1;
            }
        }
    }

    /** Wgrywa do tekstur bieżącą klatkę animacji, gdy się zmieniła. */
    public static void tick() {
        // Picks the frame index for each entry from the current time, so every entry with the same
        // layout shows the same phase.
        long now = System.currentTimeMillis();
        for (Anim a : ANIMS.values()) {
            int[][] f = a.frames;
            if (f == null || a.texture == null) continue;
            int i;
            // For looping frames, the index is (now / 50) % length; for example, now = 123456
            // gives 2469 % 48 = 21.
            if (f.length == 1) i = 0;
            else if (a.shineOnly) {
                long el = now % SHINE_PERIOD;
                // With 25 frames, el = 450 gives 1 + min(23, 450·24/900 = 12) = 13, and el = 899
                // gives 1 + 23 = 24. From 900 to 3399 ms, frame 0 with no shine is shown.
                i = el < SHINE_MS ? 1 + (int) Math.min(f.length - 2, el * (f.length - 1) / SHINE_MS) : 0;
            } else i = (int) ((now / CYCLE_MS) % f.length);
            // A texture is re-uploaded only when the frame index or the frames change; a
            // single-frame texture uploads once per generation and then stays put.
            if (i == a.shown && f == a.shownFrames) continue;
            // shown is recorded before the upload; generate() sets it back to -1, which guarantees
            // a fresh upload after each generation.
            a.shown = i;
            a.shownFrames = f;
            class_1011 img = a.texture.method_4525();
            // If the texture has no image the loop skips it, but shown was already set, so this
            // frame is not retried until the index or the frames change again.
            if (img == null) continue;
            // Frames are row-major with row length RW, matching the layout of getRGB in frame(),
            // and fill the top-left RW×RH area.
            int[] px = f[i];
            for (int y = 0; y < RH; y++) {
                int row = y * RW;
                for (int x = 0; x < RW; x++) img.method_61941(x, y, px[row + x]);
            }
            // Strona elytry jest statyczna — wgrywana raz po każdej generacji.
            int[] el = a.elytra;
            // Runs only when a frame change triggers an upload; because a new generation always
            // forces one, the elytra is written exactly once per generation.
            if (el != null && !a.elytraDone) {
                for (int y = 0; y < EH; y++) {
                    for (int x = 0; x < EW; x++) {
                        img.method_61941(EX + x, y, el[y * EW + x]);
                    }
                }
                a.elytraDone = true;
            }
            // Called once per changed frame, after all pixel writes for it.
            a.texture.method_4524();
        }
    }

    /** UV przodu peleryny: x, y, szerokość, wysokość oraz wymiary tekstury. */
    public static int[] frontUV() {
        // Matches the rectangle drawFront() is given in frame(); the last two values let callers
        // divide pixel positions by the sheet size.
        return new int[]{S, S, 120, 192, TEX_W, TEX_H};
    }

    /**
     * Runs on the generator thread started by texture(), and on success replaces the entry's
     * frames and elytra.
     */
    private static void generate(Anim a, Spec spec) {
        try {
            BufferedImage emblem = emblemImage(spec);
            boolean loops = spec.glow() || spec.sparkles() || spec.aurora();
            boolean shineOnly = false;
            int[][] out;
            // There are three layouts: 48 looping frames when any looping effect is on, 25
            // shine-only frames when only shine is on, and otherwise a single frame. Specs that
            // are not animated always take the single frame.
            if (spec.animated() && (loops || spec.shine())) {
                if (loops) {
                    out = new int[CYCLE_FRAMES][];
                    for (int i = 0; i < CYCLE_FRAMES; i++) {
                        float t = i / (float) CYCLE_FRAMES;
                        // The shine runs through the first 40 % of the loop; for example, i = 10
                        // gives t ≈ 0.208 and sweep ≈ 0.52. Frames from i = 20 on pass -1, so
                        // about 1000 ms of each 2400 ms loop shows the shine.
                        out[i] = frame(spec, emblem, t, spec.shine() && t < 0.4F ? t / 0.4F : -1.0F);
                    }
                } else {
                    // klatka 0 bez połysku, potem klatki przejścia błysku
                    out = new int[SHINE_FRAMES + 1][];
                    // With t = 0.5, pulse is 0.5 and the aurora and sparkles sit mid-cycle, so
                    // static frames share one fixed look.
                    out[0] = frame(spec, emblem, 0.5F, -1.0F);
                    for (int k = 0; k < SHINE_FRAMES; k++) {
                        // k / 23 runs from exactly 0 to exactly 1, so the band enters and leaves
                        // fully outside the emblem.
                        out[k + 1] = frame(spec, emblem, 0.5F, k / (float) (SHINE_FRAMES - 1));
                    }
                    shineOnly = true;
                }
            } else {
                out = new int[][]{frame(spec, emblem, 0.5F, -1.0F)};
            }
            // shineOnly and elytra are written before the volatile frames field, so a tick() that
            // sees the new frames also sees them.
            a.shineOnly = shineOnly;
            a.elytra = elytra(spec, emblem);
            a.elytraDone = false;
            a.frames = out;
            a.shown = -1;
        } catch (Exception e) {
            // A failed generation leaves the previous frames in place, and specKey already holds
            // the new key.
            Mod22Client.LOGGER.error("22MOD: nie udało się wygenerować peleryny", e);
        } finally {
            // Always cleared, even on failure, so texture() can start the next generation.
            a.generating = false;
        }
    }

    /**
     * Loaded once from the classpath and kept in the static field.
     */
    private static BufferedImage baseLogo() throws Exception {
        if (logo == null) {
            try (InputStream in = Cape22.class.getResourceAsStream("/assets/mod22/textures/cosmetics/logo22mc.png")) {
                logo = ImageIO.read(in);
            }
        }
        return logo;
    }

    /**
     * NONE yields null, and both drawFront() and elytra() then skip the emblem. IMAGE falls back
     * to the 22MC logo when the file is absent. Any emblem without a case, including LOGO, uses
     * the plain logo.
     */
    private static BufferedImage emblemImage(Spec spec) throws Exception {
        BufferedImage image;
        switch (spec.emblem()) {
            case "NONE":
                image = null;
                break;
            case "IMAGE": {
                Path p = customImagePath();
                image = Files.exists(p) ? ImageIO.read(p.toFile()) : baseLogo();
                break;
            }
            case "TINT":
                image = tint(baseLogo(), spec.emblemColor(), 0.55F);
                break;
            case "TREE":
                // An emblem colour of 0 draws a white tree.
                image = LogoArt.treeImage(256, spec.emblemColor() == 0 ? 0xFFFFFF : spec.emblemColor());
                break;
            default:
                image = baseLogo();
                break;
        }
        return image;
    }

    /** Barwi obraz na podany kolor, zachowując część jasności oryginału. */
    private static BufferedImage tint(BufferedImage src, int rgb, float shade) {
        // The new ARGB image starts fully transparent, so skipped pixels stay clear.
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int tr = rgb >> 16 & 0xFF;
        int tg = rgb >> 8 & 0xFF;
        int tb = rgb & 0xFF;
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int c = src.getRGB(x, y);
                int a = c >>> 24;
                // Only pixels with some alpha are recoloured, and each keeps its original alpha.
                if (a != 0) {
                    float lum = ((c >> 16 & 0xFF) * 0.299F + (c >> 8 & 0xFF) * 0.587F + (c & 0xFF) * 0.114F) / 255.0F;
                    // Brightness scales the target colour between 1 - shade and 1. With shade
                    // 0.55, a black pixel gives k = 0.45, so a red channel of 91 becomes 41, while
                    // a white pixel keeps the full colour.
                    float k = 1.0F - shade + shade * lum;
                    int r = Math.min(255, Math.round(tr * k));
                    int g = Math.min(255, Math.round(tg * k));
                    int b = Math.min(255, Math.round(tb * k));
                    out.setRGB(x, y, a << 24 | r << 16 | g << 8 | b);
                }
            }
        }
        return out;
    }

    /** Jedna klatka obszaru peleryny (przód + wnętrze) jako piksele ARGB. */
    static int[] frame(Spec spec, BufferedImage emblem, float t, float sweep) {
        // Produces one RW×RH frame; the front is drawn at (12, 12) and the inside at (144, 12),
        // both 120×192, so 144 + 120 = 264 = RW and 12 + 192 = 204 = RH.
        BufferedImage img = new BufferedImage(RW, RH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The bottom colour fills the margins around both panels.
        g.setColor(new Color(spec.bottom()));
        g.fillRect(0, 0, RW, RH);
        drawFront(g, spec, emblem, S, S, 120, 192, t, sweep);
        drawInner(g, spec, 144, S, 120, 192, t);
        g.dispose();
        // Row-major pixels with scan width RW, the layout tick() indexes.
        return img.getRGB(0, 0, RW, RH, null, 0, RW);
    }

    private static Color alpha(int rgb, int a) {
        // Alpha is clamped to 0 to 255, so callers may pass computed values that go out of range.
        return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, Math.max(0, Math.min(255, a)));
    }

    private static boolean light(int rgb) {
        // Rec. 601 luma above 150: 0xFFFFFF gives 255 and counts as light, while 0x1A1A1D gives
        // about 26 and counts as dark.
        return (rgb >> 16 & 0xFF) * 0.299 + (rgb >> 8 & 0xFF) * 0.587 + (rgb & 0xFF) * 0.114 > 150.0;
    }

    private static void drawFront(Graphics2D g, Spec spec, BufferedImage emblem, int x, int y, int w, int h, float t,
                                  float sweepIn) {
        // The caller's clip is saved and restored at the end, so the border is drawn after the
        // clip is released.
        Shape clip = g.getClip();
        g.setClip(x, y, w, h);
        double tau = 6.283185307179586;
        g.setPaint(new GradientPaint(x, y, new Color(spec.top()), x, y + h, new Color(spec.bottom())));
        g.fillRect(x, y, w, h);
        if (spec.aurora()) {
            // Three waves with stroke widths 31.2, 24 and 16.8, alpha 30, 22 and 14, centred at 62
            // %, 73 % and 84 % of the height with a 19.2 px amplitude. The phase advances one full
            // turn as t goes from 0 to 1, so the loop closes.
            for (int band = 0; band < 3; band++) {
                float phase = (float) (t * tau + band * 2.1);
                g.setStroke(new BasicStroke(12.0F * (2.6F - band * 0.6F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.setColor(alpha(spec.auroraColor(), 30 - band * 8));
                Path2D p = new Path2D.Float();
                for (int i = 0; i <= 24; i++) {
                    // Points run from 12 px left of the panel to 12 px right of it, so the rounded
                    // ends fall outside the clip.
                    float px = x - 12 + (w + 24) * i / 24.0F;
                    float py = y + h * (0.62F + band * 0.11F) + (float) Math.sin(phase + i * 0.45) * 12.0F * 1.6F;
                    if (i == 0) {
                        p.moveTo(px, py);
                    } else {
                        p.lineTo(px, py);
                    }
                }
                g.draw(p);
            }
        }
        // Ranges from 0 to 1 over one sine period per loop; at t = 0.5 it is 0.5.
        float pulse = (float) (0.5 + 0.5 * Math.sin(t * tau));
        float cx = x + w / 2.0F;
        // The emblem centre moves up from 45 % to 40 % of the height when text is shown, leaving
        // room at the bottom.
        float cy = y + h * (spec.text().isEmpty() ? 0.45F : 0.4F);
        if (spec.glow()) {
            // For w = 120, the radius swings between 62.4 and 69.6 px with the pulse.
            float r = w * (0.52F + 0.06F * pulse);
            g.setPaint(new RadialGradientPaint(new Point2D.Float(cx, cy), r, new float[]{0.0F, 0.55F, 1.0F},
                    new Color[]{alpha(spec.glowColor(), (int) (95.0F + 45.0F * pulse)), alpha(spec.glowColor(), 35),
                            alpha(spec.glowColor(), 0)}, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g.fill(new Ellipse2D.Float(cx - r, cy - r, r * 2.0F, r * 2.0F));
        }
        if (emblem != null) {
            float breathe = spec.glow() ? 0.025F * pulse : 0.0F;
            // The width is 74 % of the panel (88 px at w = 120), and the height follows the
            // emblem's aspect ratio but is capped at 62 % of h. For example, an emblem twice as
            // tall as wide gives 176 > 119.04, so lh = 119 and ls = round(59.5) = 60.
            int ls = (int) (w * (0.74F + breathe));
            float aspect = (float) emblem.getHeight() / emblem.getWidth();
            int lh = Math.round(ls * aspect);
            if (lh > h * 0.62F) {
                lh = Math.round(h * 0.62F);
                ls = Math.round(lh / aspect);
            }
            int lx = (int) (cx - ls / 2.0F);
            int ly = (int) (cy - lh / 2.0F);
            g.drawImage(emblem, lx, ly, ls, lh, null);
            if (spec.shine() && sweepIn >= 0.0F && sweepIn <= 1.0F) {
                // połysk przesuwa się po godle z wygładzonym przyspieszeniem
                float sweep = sweepIn * sweepIn * (3.0F - 2.0F * sweepIn);
                BufferedImage shine = new BufferedImage(ls, lh, BufferedImage.TYPE_INT_ARGB);
                Graphics2D sg = shine.createGraphics();
                sg.drawImage(emblem, 0, 0, ls, lh, null);
                // SrcIn keeps the gradient only where the emblem copy is opaque, so the shine
                // never spills outside its shape.
                sg.setComposite(AlphaComposite.SrcIn);
                // The band moves from -0.6·ls to 1.6·ls, so it starts and ends outside the emblem;
                // one band only, clear on both sides of its bright middle.
                float bx = -ls * 0.6F + sweep * ls * 2.2F;
                // The gradient runs diagonally over 0.18·ls in both x and y, which tilts the band
                // by 45 degrees.
                sg.setPaint(new LinearGradientPaint(bx, 0.0F, bx + ls * 0.18F, ls * 0.18F, new float[]{0.0F, 0.5F, 1.0F},
                        new Color[]{new Color(255, 255, 255, 0), new Color(255, 255, 255, 120), new Color(255, 255, 255, 0)}));
                sg.fillRect(0, 0, ls, lh);
                sg.dispose();
                g.drawImage(shine, lx, ly, null);
            }
        }
        if (spec.sparkles()) {
            // stałe ziarno — iskry są w tych samych miejscach w każdej klatce
            Random rnd = new Random(22L);
            for (int i = 0; i < 28; i++) {
                float px = x + 4 + rnd.nextFloat() * (w - 8);
                float speed = 0.6F + rnd.nextFloat() * 0.9F;
                float phase = rnd.nextFloat();
                // Sparkles rise from the bottom as t grows and wrap back after travelling h + 10
                // px.
                float py = y + h - (phase + t * speed) % 1.0F * (h + 10);
                // Twinkles three times per loop; tw scales both size and alpha (80 to 240).
                float tw = (float) (0.5 + 0.5 * Math.sin((t * 3.0F + phase) * tau));
                float size = (1.2F + rnd.nextFloat() * 2.4F) * (0.6F + 0.4F * tw);
                g.setColor(alpha(spec.sparkleColor(), (int) (80.0F + 160.0F * tw)));
                g.setStroke(new BasicStroke(Math.max(1.0F, size * 0.45F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(new Line2D.Float(px - size, py, px + size, py));
                g.draw(new Line2D.Float(px, py - size, px, py + size));
            }
        }
        if (!spec.text().isEmpty()) {
            // Bold 13 pt text, centred horizontally with its baseline 15.6 px above the panel
            // bottom; its alpha follows the pulse, from 170 to 220.
            g.setFont(new Font("SansSerif", Font.BOLD, 13));
            String txt = spec.text();
            int tw = g.getFontMetrics().stringWidth(txt);
            g.setColor(alpha(spec.textColor(), (int) (170.0F + 50.0F * pulse)));
            g.drawString(txt, x + (w - tw) / 2, y + h - 15.599999F);
        }
        // winieta — słabsza na jasnym tle
        int vig = light(spec.top()) ? 14 : 45;
        g.setPaint(new RadialGradientPaint(new Point2D.Float(cx, y + h / 2.0F), h * 0.75F, new float[]{0.6F, 1.0F},
                new Color[]{new Color(0, 0, 0, 0), new Color(0, 0, 0, vig)}, MultipleGradientPaint.CycleMethod.NO_CYCLE));
        g.fillRect(x, y, w, h);
        g.setClip(clip);
        if (spec.border()) {
            g.setColor(new Color(spec.borderColor()));
            // The 5.4 px stroke is centred on a rectangle inset 3 px, so it covers roughly 0.3 to
            // 5.7 px inside each edge.
            g.setStroke(new BasicStroke(5.3999996F));
            g.drawRect(x + 3, y + 3, w - 6, h - 6);
        }
    }

    /** Statyczna strona elytry: dwa skrzydła z obwódką i godłem. */
    private static int[] elytra(Spec spec, BufferedImage emblem) {
        // One vertical gradient spans the whole EW×EH sheet. The two 120×240 panels start at x =
        // 24 and x = 168, y = 24, ending exactly at EH = 264 and EW = 288.
        BufferedImage img = new BufferedImage(EW, EH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setPaint(new GradientPaint(0.0F, 0.0F, new Color(spec.top()), 0.0F, EH, new Color(spec.bottom())));
        g.fillRect(0, 0, EW, EH);
        for (int wx : new int[]{24, 168}) {
            int wy = 24;
            int ww = 120;
            int wh = 240;
            if (spec.border()) {
                g.setColor(new Color(spec.borderColor()));
                g.setStroke(new BasicStroke(5.3999996F));
                g.drawRect(wx + 3, wy + 3, ww - 6, wh - 6);
            }
            if (emblem != null) {
                // The emblem is 84 px wide with its height taken from the aspect ratio, placed 36
                // px below the panel top; unlike the front, its height is not capped.
                int ls = (int) (ww * 0.7F);
                int lh = Math.round((float) (ls * emblem.getHeight()) / emblem.getWidth());
                g.drawImage(emblem, wx + (ww - ls) / 2, wy + 36, ls, lh, null);
            }
        }
        g.dispose();
        return img.getRGB(0, 0, EW, EH, null, 0, EW);
    }

    /** Wewnętrzna strona peleryny: przyciemniony gradient motywu. */
    private static void drawInner(Graphics2D g, Spec spec, int x, int y, int w, int h, float t) {
        // Fills the inner panel with the Spec's top and bottom colours, each darkened by
        // Color.darker(); its own clip keeps the fill inside the panel.
        Shape clip = g.getClip();
        g.setClip(x, y, w, h);
        g.setPaint(new GradientPaint(x, y, new Color(spec.top()).darker(), x, y + h, new Color(spec.bottom()).darker()));
        g.fillRect(x, y, w, h);
        g.setClip(clip);
    }
}
