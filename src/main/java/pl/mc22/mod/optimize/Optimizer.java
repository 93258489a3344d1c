/*
 * Detects the machine's hardware once, scores it from 0 to 2, and uses that score, or a profile
 * the user picks, to overwrite a fixed set of Minecraft video options. enable() snapshots those
 * options into the config before the first overwrite, and disable() writes the snapshot back and
 * clears it. A separate low-end switch caps the mod's own effect settings and forces the POTATO
 * profile. The render hooks ask cullEntity, cullBlockEntity and maxParticles per frame. tick()
 * feeds a one-sample-per-second FPS ring buffer that supplies the before/after figures shown in
 * the GUI.
 */
package pl.mc22.mod.optimize;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_4494;
import net.minecraft.class_5365;
import net.minecraft.class_7172;
import net.minecraft.class_8113;
import net.minecraft.class_9927;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Inteligentna optymalizacja wydajności.
 *
 * Wykrywa sprzęt (GPU po nazwie, rdzenie CPU, RAM), ocenia
 * mocne/słabe PC i stroi Minecrafta pod gracza:
 *  - presety obniżające grafikę (chmury, particle, odległości),
 *  - ustalanie dystansu widoku na podstawie RAM (mało RAM = krótszy dystans),
 *  - rekomendacja ilości RAM dla launchera,
 *  - pomiar własnego FPS i porównanie przed/po włączeniu.
 *
 * Wszystko odwracalne: przy włączeniu zapisuje obecne ustawienia, wyłączenie
 * je przywraca.
 */
public final class Optimizer {
    private Optimizer() {}

    // ===== Profile =====
    public enum Profile {
        /**
         * AUTO is never applied directly: effectiveProfile() replaces it with LOW, BALANCED or
         * QUALITY according to the hardware tier.
         */
        AUTO("Auto (wg komputera)"),
        POTATO("Słaby komputer"),
        LOW("Maks. FPS"),
        BALANCED("Zbalansowany"),
        QUALITY("Jakość + FPS");

        public final String display;

        Profile(String display) {
            this.display = display;
        }

        /**
         * Matches enum names case-insensitively, so "potato" gives POTATO. Any unknown text,
         * including null (equalsIgnoreCase(null) is false), falls back to AUTO.
         */
        public static Profile of(String s) {
            for (Profile p : values()) {
                if (p.name().equalsIgnoreCase(s)) return p;
            }
            return AUTO;
        }
    }

    // ===== Wykrywanie sprzętu (raz) =====
    private static String gpu;
    /**
     * gpu and cpu become "?" when the hardware query throws.
     */
    private static String cpu;
    private static int cores;
    private static long allocatedMb;
    private static long totalRamMb;
    /**
     * -1 means detection has not run yet; detect() returns early once this is 0 or more.
     */
    private static int tier = -1;

    /** Wykrywa GPU/CPU/RAM. Bezpieczne wywołać wiele razy. */
    public static void detect() {
        if (tier >= 0) return;

        // Any Throwable is caught so that a failing hardware query still leaves detection able to
        // finish with placeholder names.
        try {
            gpu = class_4494.method_22090();
            cpu = class_4494.method_22089();
        } catch (Throwable t) {
            gpu = "?";
            cpu = "?";
        }

        cores = Runtime.getRuntime().availableProcessors();
        // maxMemory is the heap limit given to the JVM (the launcher's RAM setting), not the
        // machine's physical RAM.
        allocatedMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        try {
            OperatingSystemMXBean os =
                    (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            // The cast relies on the com.sun.management bean; if it is unavailable, totalRamMb
            // stays 0 and memoryInfo() omits the machine total.
            totalRamMb = os.getTotalMemorySize() / (1024 * 1024);
        } catch (Throwable t) {
            totalRamMb = 0;
        }

        int gpuTier = gpuTier(gpu == null ? "" : gpu.toLowerCase(Locale.ROOT));
        // For example, 4 cores gives 0, 6 or 8 give 1, and 12 give 2.
        int cpuTier = cores <= 4 ? 0 : (cores <= 8 ? 1 : 2);
        // Mało przydzielonego RAM obniża ocenę komputera.
        int ramTier = allocatedMb < 2500 ? 0 : (allocatedMb < 4000 ? 1 : 2);
        // Adding 1 to the RAM score means RAM can only cap the tier at 1, and only when under 2500
        // MB. Example: RTX GPU (2), 8 cores (1), 2048 MB (ramTier 0, cap 1) gives min(2, 1, 1) =
        // 1.
        tier = Math.min(gpuTier, Math.min(cpuTier, ramTier + 1));

        Mod22Client.LOGGER.info(
                "22MOD Optymalizacja: GPU={}, CPU={}, rdzenie={}, RAM={}MB, tier={}",
                gpu, cpu, cores, allocatedMb, tier);
    }

    /** 0 = słaby, 1 = średni, 2 = mocny. */
    private static int gpuTier(String g) {
        // The weak list is checked first, so a name matching both lists, such as one containing
        // "iris" and "rtx", scores 0. Names are lower-cased by the caller, and "r5 " and "r7 "
        // keep a trailing space to narrow the match.
        for (String w : new String[]{
                "intel(r) hd", "uhd graphics", "hd graphics", "iris", "microsoft basic",
                "llvmpipe", "gdi generic", "radeon(tm) graphics", "radeon graphics",
                "vega 3", "vega 6", "vega 8", // iGPU AMD
                "gt 710", "gt 730", "gt 1030", "mx110", "mx130", "mx150", "mx230",
                "mx250", "mx330", "mx350", "mali", "adreno", "r5 ", "r7 "})
            if (g.contains(w)) return 0;
        for (String w : new String[]{
                "rtx", "rx 6", "rx 7", "rx 9", "arc a7", "gtx 1070", "gtx 1080",
                "radeon pro", "apple m"})
            if (g.contains(w)) return 2;
        // Any GPU string matching neither list, including "?" or an empty name, is rated medium.
        return 1;
    }

    public static int tier() {
        detect();
        return tier;
    }

    public static String tierName() {
        return switch (tier()) {
            case 0 -> "Słaby";
            case 1 -> "Średni";
            default -> "Mocny";
        };
    }

    // ===== Info textem do GUI =====
    public static String gpu() {
        detect();
        return gpu;
    }

    public static String cpu() {
        detect();
        return cpu;
    }

    public static String memoryInfo() {
        detect();
        // Rounds to whole gigabytes: 16 384 MB gives 16.0, shown as "16 GB". A value of 0 means
        // the total is unknown, and the part is dropped.
        String total = totalRamMb > 0 ? " (komputer: " + Math.round(totalRamMb / 1024.0) + " GB)" : "";
        return cores + " rdzeni  |  RAM dla MC: " + allocatedMb + " MB" + total;
    }

    public static boolean sodium() {
        return FabricLoader.getInstance().isModLoaded("sodium");
    }

    /**
     * Both checks use the JVM heap limit, so the advice reflects the launcher allocation, not the
     * installed RAM.
     */
    public static String ramAdvice() {
        detect();
        if (allocatedMb < 2000)
            return "Za mało RAM dla MC! Ustaw 3-4 GB w launcherze.";
        if (allocatedMb > 10000)
            return "Dużo RAM (>10 GB) potrafi powodować lagi - 4-6 GB wystarczy.";
        return "RAM ustawiony dobrze.";
    }

    public static Profile effectiveProfile() {
        Profile p = Profile.of(ModConfig.get().optProfile);
        if (p != Profile.AUTO) return p;
        // Tier 0 maps to LOW rather than POTATO; POTATO is reached only by choosing it explicitly
        // or through setLowEnd(true).
        return switch (tier()) {
            case 0 -> Profile.LOW;
            case 1 -> Profile.BALANCED;
            default -> Profile.QUALITY;
        };
    }

    // ===== Włączanie / wyłączanie =====
    public static void enable() {
        ModConfig c = ModConfig.get();
        class_315 opts = class_310.method_1551().field_1690;

        // The snapshot is taken only when none exists, so re-enabling or switching profiles never
        // overwrites the user's original settings with already-optimized values.
        if (c.optBackup == null) {
            c.optBackup = backup(opts);
        }
        // The FPS average is recorded before the profile is applied, and only when optimization
        // is turned on, so the GUI can show the before/after comparison.
        if (!c.optimization) fpsBefore = averageFps();
        // Applies the profile to the live options object; the config flag and save come after, so
        // a throw inside apply leaves optimization marked off.
        apply(opts, effectiveProfile());

        c.optimization = true;
        ModConfig.save();
    }

    public static void disable() {
        ModConfig c = ModConfig.get();
        class_315 opts = class_310.method_1551().field_1690;
        // Without a snapshot, the current video options are left as they are and only the flag is
        // cleared.
        if (c.optBackup != null) {
            restore(opts, c.optBackup);
            c.optBackup = null;
        }
        c.optimization = false;
        // -1 hides the "before" figure in fpsInfo() until the next enable() records a fresh one.
        fpsBefore = -1;
        ModConfig.save();
    }

    /**
     * Ponownie nakłada bieżący profil, jeśli optymalizacja jest włączona.
     */
    public static void reapply() {
        // Used after a profile change, or when low-end mode is turned off, so the new effective
        // profile takes effect without touching the backup.
        if (ModConfig.get().optimization) {
            apply(class_310.method_1551().field_1690, effectiveProfile());
        }
    }

    private static void apply(class_315 o, Profile p) {
        detect();
        // Only POTATO, LOW and BALANCED use lowRam to shorten the "view" option. QUALITY always
        // sets 12.
        boolean lowRam = allocatedMb < 2500;
        switch (p) {
            case POTATO -> {
                set(o.method_42503(), lowRam ? 3 : 4);
                set(o.method_42510(), 5);
                set(o.method_42534(), class_5365.field_25427);
                set(o.method_42528(), class_4063.field_18162);
                set(o.method_41792(), false);
                set(o.method_42435(), false);
                set(o.method_41805(), 0);
                set(o.method_42475(), class_4066.field_18199);
                set(o.method_42517(), 0.5);
                set(o.method_42563(), 0);
            }
            case LOW -> {
                set(o.method_42503(), lowRam ? 5 : 6);
                set(o.method_42510(), 5);
                set(o.method_42534(), class_5365.field_25427);
                set(o.method_42528(), class_4063.field_18162);
                set(o.method_41792(), false);
                set(o.method_42435(), false);
                set(o.method_41805(), 0);
                set(o.method_42475(), class_4066.field_18198);
                set(o.method_42517(), 0.6);
                set(o.method_42563(), 0);
            }
            case BALANCED -> {
                set(o.method_42503(), lowRam ? 6 : 8);
                set(o.method_42510(), 6);
                set(o.method_42534(), class_5365.field_25427);
                set(o.method_42528(), class_4063.field_18163);
                set(o.method_41792(), true);
                set(o.method_42435(), false);
                set(o.method_41805(), 1);
                set(o.method_42475(), class_4066.field_18198);
                set(o.method_42517(), 0.8);
                set(o.method_42563(), 2);
            }
            // This branch covers QUALITY; AUTO would also land here, but effectiveProfile() never
            // passes it.
            default -> {
                set(o.method_42503(), 12);
                set(o.method_42510(), 8);
                set(o.method_42534(), class_5365.field_25428);
                set(o.method_42528(), class_4063.field_18163);
                set(o.method_41792(), true);
                set(o.method_42435(), true);
                set(o.method_41805(), 2);
                set(o.method_42475(), class_4066.field_18197);
                set(o.method_42517(), 1.0);
                set(o.method_42563(), 4);
            }
        }
        // Wspólne dla wszystkich profili: vsync wyłączony, limit FPS 260, brak rozmycia tła menu, limit FPS przy nieaktywności.
        set(o.method_42433(), false);
        set(o.method_42524(), 260);
        set(o.method_57702(), 0);
        set(o.method_61970(), class_9927.field_52744);
        // Called once, after every option in the batch has been set, both here and in restore().
        o.method_1640();
    }

    private static <T> void set(class_7172<T> opt, T value) {
        // Writes only values that differ from the current one. equals() is called on the new
        // value, so it must not be null.
        if (!value.equals(opt.method_41753())) {
            opt.method_41748(value);
        }
    }

    // ----- kopia zapasowa/przywracanie -----
    private static Map<String, String> backup(class_315 o) {
        // Stores the same fourteen options that apply() sets, as strings: enums by name() and
        // numbers or booleans by String.valueOf. restore() parses each key back with the matching
        // parser.
        Map<String, String> m = new HashMap<>();
        m.put("view", String.valueOf(o.method_42503().method_41753()));
        m.put("sim", String.valueOf(o.method_42510().method_41753()));
        m.put("graphics", o.method_42534().method_41753().name());
        m.put("clouds", o.method_42528().method_41753().name());
        m.put("ao", String.valueOf(o.method_41792().method_41753()));
        m.put("shadows", String.valueOf(o.method_42435().method_41753()));
        m.put("biome", String.valueOf(o.method_41805().method_41753()));
        m.put("particles", o.method_42475().method_41753().name());
        m.put("entityDist", String.valueOf(o.method_42517().method_41753()));
        m.put("mipmap", String.valueOf(o.method_42563().method_41753()));
        m.put("vsync", String.valueOf(o.method_42433().method_41753()));
        m.put("maxFps", String.valueOf(o.method_42524().method_41753()));
        m.put("blur", String.valueOf(o.method_57702().method_41753()));
        m.put("inactive", o.method_61970().method_41753().name());
        return m;
    }

    private static void restore(class_315 o, Map<String, String> m) {
        // A missing key makes parseInt or valueOf throw (parseBoolean returns false on null). In
        // that case, options set before the failure stay changed, the final call is skipped, and
        // only a warning is logged.
        try {
            set(o.method_42503(), Integer.parseInt(m.get("view")));
            set(o.method_42510(), Integer.parseInt(m.get("sim")));
            set(o.method_42534(), class_5365.valueOf(m.get("graphics")));
            set(o.method_42528(), class_4063.valueOf(m.get("clouds")));
            set(o.method_41792(), Boolean.parseBoolean(m.get("ao")));
            set(o.method_42435(), Boolean.parseBoolean(m.get("shadows")));
            set(o.method_41805(), Integer.parseInt(m.get("biome")));
            set(o.method_42475(), class_4066.valueOf(m.get("particles")));
            set(o.method_42517(), Double.parseDouble(m.get("entityDist")));
            set(o.method_42563(), Integer.parseInt(m.get("mipmap")));
            set(o.method_42433(), Boolean.parseBoolean(m.get("vsync")));
            set(o.method_42524(), Integer.parseInt(m.get("maxFps")));
            set(o.method_57702(), Integer.parseInt(m.get("blur")));
            set(o.method_61970(), class_9927.valueOf(m.get("inactive")));
            o.method_1640();
        } catch (Exception e) {
            Mod22Client.LOGGER.warn("Nie udało się przywrócić ustawień: {}", e.toString());
        }
    }

    // ===== Tryb mocno obniżonej wydajności =====
    public static void setLowEnd(boolean on) {
        // The flag is stored before the branches, so it is set even when no game options exist
        // yet.
        ModConfig c = ModConfig.get();
        c.lowEndMode = on;
        if (on) {
            // Wszystko efekciarskie OFF.
            c.motionBlur = false;
            c.aura = false;
            c.trails = false;
            c.swingTrail = false;
            c.fxSwirl = false;
            c.fxLightning = false;
            // Math.min only lowers values; a user value already below the cap (for example, 2
            // spirits) is kept.
            c.fxSpiritCount = Math.min(c.fxSpiritCount, 3);
            c.hitParticleCount = Math.min(c.hitParticleCount, 8);
            c.saturationGlow = 0;
            c.uiBlur = false;
            // Pomijanie dalekich encji i blok-encji oraz limit cząstek.
            c.optEntityCulling = true;
            c.optEntityDistance = Math.min(c.optEntityDistance, 32);
            c.optBlockEntityCulling = true;
            c.optBlockEntityDistance = Math.min(c.optBlockEntityDistance, 24);
            c.optParticleLimit = true;
            c.optMaxParticles = Math.min(c.optMaxParticles, 500);
            // Ograniczenie FPS w tle.
            c.optBackgroundFps = true;
            c.optBackgroundFpsLimit = Math.min(c.optBackgroundFpsLimit, 15);
            // I drastyczne obniżenie samej grafiki Minecrafta.
            c.optProfile = "POTATO";
            // The options object can be null early in startup. In that case, only the config
            // changes and the POTATO profile waits for a later enable().
            if (class_310.method_1551().field_1690 != null) enable();
        } else {
            // Only the forced POTATO profile is undone; a different profile chosen afterwards is
            // kept. The effect flags switched off above are not turned back on.
            if ("POTATO".equals(c.optProfile)) c.optProfile = "AUTO";
            c.uiBlur = true;
            reapply();
        }
        ModConfig.save();
    }

    // ===== Pomijanie dalekich encji =====
    /** Czy daną encję pominąć przy renderze? */
    public static boolean cullEntity(class_1297 e, double camX, double camY, double camZ) {
        ModConfig c = ModConfig.get();
        // Returns false (render) unless both the master switch and entity culling are on.
        if (!c.optimization || !c.optEntityCulling) return false;
        // Gracze i encje class_8113 są zawsze renderowane.
        if (e instanceof class_1657
                || e instanceof class_8113)
            return false;
        class_310 mc = class_310.method_1551();
        // Before any distance check, the entity from method_1560, any entity for which method_5626
        // with field_1724 is true, and any entity with method_5851 true are always kept.
        if (e == mc.method_1560() || e.method_5626(mc.field_1724) || e.method_5851()) return false;
        double d = c.optEntityDistance;
        // Compares squared distances to avoid a square root. With d = 32, the limit is 1024, so an
        // entity 40 blocks away (1600) is culled.
        return e.method_5649(camX, camY, camZ) > d * d;
    }

    /** Czy pominąć daleki blok-entity (skrzynię/piec itd.)? */
    public static boolean cullBlockEntity(class_2586 be) {
        ModConfig c = ModConfig.get();
        if (!c.optimization || !c.optBlockEntityCulling) return false;
        class_243 cam =
                class_310.method_1551().field_1773.method_19418().method_19326();
        double d = c.optBlockEntityDistance;
        // The block position's squared distance to the camera position is checked against d
        // squared. With d = 24, anything beyond 576 squared blocks is skipped.
        return be.method_11016().method_19770(cam) > d * d;
    }

    // ===== Limit cząstek =====
    /** Maksymalna liczba cząstek (bez limitu, gdy wyłączony). */
    public static int maxParticles() {
        ModConfig c = ModConfig.get();
        // Integer.MAX_VALUE acts as "no limit" when optimization or the particle limit is off.
        return (c.optimization && c.optParticleLimit) ? c.optMaxParticles : Integer.MAX_VALUE;
    }

    // ===== Pomiar FPS =====
    private static final int[] FPS_HISTORY = new int[10];
    /**
     * Next slot to write in FPS_HISTORY; wraps from 9 back to 0.
     */
    private static int fpsIndex;
    /**
     * Number of filled slots, saturating at 10, so the average uses only real samples during the
     * first ten seconds.
     */
    private static int fpsCount;
    private static long lastSample;
    /**
     * Average FPS recorded by enable() before it applied a profile; -1 when unknown or after
     * disable().
     */
    private static int fpsBefore = -1;

    public static void tick() {
        long now = System.currentTimeMillis();
        // Called often, but records at most one sample per second of wall-clock time, so the
        // buffer covers roughly the last ten seconds.
        if (now - lastSample < 1000) return;
        lastSample = now;
        FPS_HISTORY[fpsIndex] = class_310.method_1551().method_47599();
        fpsIndex = (fpsIndex + 1) % FPS_HISTORY.length;
        if (fpsCount < FPS_HISTORY.length) fpsCount++;
    }

    /**
     * Before any sample exists, the instantaneous reading from method_47599 is returned instead of
     * an average.
     */
    public static int averageFps() {
        if (fpsCount == 0) {
            return class_310.method_1551().method_47599();
        }
        int sum = 0;
        // Before the buffer is full, slots 0 to fpsCount-1 are exactly the written ones; after
        // that, all ten are summed regardless of order.
        for (int i = 0; i < fpsCount; i++) sum += FPS_HISTORY[i];
        // Integer division floors the result: samples 60, 61 and 63 give 184 / 3 = 61.
        return sum / fpsCount;
    }

    public static String fpsInfo() {
        String now = "Średnie FPS: " + averageFps();
        // The comparison appears only after enable() recorded a positive average; 0 or -1 shows
        // just the current figure.
        if (fpsBefore > 0) {
            now += "  (przed włączeniem: " + fpsBefore + ")";
        }
        return now;
    }
}
