/*
 * Recolours the sky, fog, clouds, stars and moon and can force the client-side time of day, all
 * according to a preset named in ModConfig. Each hook first checks active(), which needs customSky
 * and a world whose method_28103().method_29992() equals class_5294.class_5401.field_25640;
 * otherwise the hook returns its input unchanged. The colour hooks compute a day factor from the
 * world's method_30274 value, blend the original colour toward a day tint weighted by that factor,
 * then toward a night colour weighted by one minus it. The preset and time mode are read from the
 * config on every call, so changes take effect at once.
 */
package pl.mc22.mod.feature;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5294;
import net.minecraft.class_638;

import org.joml.Vector4f;

import pl.mc22.mod.config.ModConfig;

/** Własne niebo: zestawy kolorów mgły, nieba, chmur, księżyca, poświaty. */
public final class CustomSky {
    public enum Preset {
        STORM("Burzowe niebo"),
        CLOUDY("Piękne chmury"),
        BLOOD("Krwawa noc"),
        REALISTIC("Realistyczne"),
        GOLDEN("Złota godzina"),
        PURPLE("Fioletowa noc");

        public final String display;

        Preset(String d) {
            this.display = d;
        }

        /**
         * Matches the enum name case-insensitively; null or unknown text gives STORM.
         */
        public static Preset of(String s) {
            for (Preset p : values()) {
                if (p.name().equalsIgnoreCase(s)) {
                    return p;
                }
            }
            return STORM;
        }
    }

    private CustomSky() {
    }

    private static boolean active(class_638 w) {
        return ModConfig.get().customSky && w != null
                && w.method_28103().method_29992() == class_5294.class_5401.field_25640;
    }

    public static boolean enabledHere() {
        return active(class_310.method_1551().field_1687);
    }

    /** 0 = noc, 1 = dzień. */
    public static float dayFactor() {
        class_310 mc = class_310.method_1551();
        // Without a world the factor is 1, full day.
        if (mc.field_1687 == null) {
            return 1f;
        }
        return day(mc.field_1687, mc.method_61966().method_60637(false));
    }

    /* ===== Wymuszanie pory dnia (tylko u klienta) ===== */

    public static final String[] TIME_IDS =
            {"AUTO", "SERVER", "DAY", "SUNSET", "NIGHT"};
    /**
     * Same order as TIME_IDS, so one index serves both arrays.
     */
    public static final String[] TIME_NAMES = {"Auto (wg stylu)", "Z serwera",
            "Dzień", "Zachód słońca", "Noc"};

    public static int timeIndex() {
        for (int i = 0; i < TIME_IDS.length; i++) {
            if (TIME_IDS[i].equals(ModConfig.get().skyTime)) {
                return i;
            }
        }
        // A null skyTime also ends up here.
        return 0; // nieznana wartość (np. po ręcznej edycji configu) -> Auto
    }

    /** Wymuszona pora (tiki w cyklu 0..23999) albo -1 = z serwera. */
    private static long forcedTime() {
        // An unknown value counts as AUTO, as in the menu (timeIndex).
        String m = TIME_IDS[timeIndex()];
        // AUTO picks a time from the preset, and -1 means no override.
        if ("AUTO".equals(m)) {
            return switch (preset()) {
                case STORM, CLOUDY, REALISTIC -> -1; // z serwera
                case BLOOD, PURPLE -> 18000L;        // noc
                case GOLDEN -> 12500L;               // zachód słońca
            };
        }
        return switch (m) {
            case "DAY" -> 6000L;      // południe
            case "SUNSET" -> 12500L;  // zachód
            case "NIGHT" -> 18000L;   // północ
            default -> -1;            // SERVER: nie tykamy
        };
    }

    /** Podmiana pory dnia po stronie klienta. */
    public static long overrideTime(long serverTime) {
        class_310 mc = class_310.method_1551();
        // Any failed check leaves the server time untouched, just as -1 from forcedTime does.
        if (mc == null || !mc.method_18854()
                || !active(mc.field_1687)) {
            return serverTime;
        }
        long forced = forcedTime();
        if (forced < 0) {
            return serverTime;
        }
        // zachowaj licznik dni, zmień tylko porę
        long base = Math.floorDiv(serverTime, 24000L) * 24000L;
        return base + forced;
    }

    private static Preset preset() {
        return Preset.of(ModConfig.get().skyPreset);
    }

    private static float day(class_638 w, float tickDelta) {
        // method_30274 is treated as a fraction of a full turn and turned into radians. The result
        // is scaled by 2, offset by 0.5 and kept within 0 to 1, so it sits at the bounds for most
        // of the cycle.
        float ang = w.method_30274(tickDelta) * (float) (Math.PI * 2);
        return class_3532.method_15363(class_3532.method_15362(ang) * 2.0f + 0.5f, 0f, 1f);
    }

    /**
     * Interpolates each 8-bit channel linearly with f clamped to 0 to 1, and drops the alpha. For
     * example, 0x000000 blended toward 0xFF0000 at 0.5 gives 0x800000.
     */
    private static int blend(int rgb, int target, float f) {
        f = class_3532.method_15363(f, 0f, 1f);
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        int tr = target >> 16 & 255, tg = target >> 8 & 255, tb = target & 255;
        return (Math.round(r + (tr - r) * f) << 16)
                | (Math.round(g + (tg - g) * f) << 8)
                | Math.round(b + (tb - b) * f);
    }

    /** Kolor nieba: oryginał ARGB -> nadpisany. */
    public static int skyColor(class_638 w, float tickDelta, int orig) {
        if (!active(w)) {
            return orig;
        }
        float day = day(w, tickDelta);
        float night = 1f - day;
        // Alpha is removed before blending and restored at the return.
        int o = orig & 0xFFFFFF;
        int c = switch (preset()) {
            // At full day the night weight is zero, so only the 78% pull toward grey remains; at
            // full night the grey step is skipped and 90% of the colour becomes near-black.
            case STORM -> blend(blend(o, 0x5E6573, day * 0.78f), 0x07080B, night * 0.90f);
            case CLOUDY -> blend(blend(o, 0x4A8BEF, day * 0.30f), 0x03060E, night * 0.85f);
            // BLOOD changes only the night sky; at full day the original colour is kept.
            case BLOOD -> blend(o, 0x5C0A10, night * 0.92f);
            case REALISTIC -> blend(blend(o, 0x3F7FEA, day * 0.35f), 0x02040C, night * 0.85f);
            case GOLDEN -> blend(blend(o, 0xFF9A66, 0.38f * day), 0x2A1430, night * 0.70f);
            case PURPLE -> blend(blend(o, 0xB9A2FF, 0.18f * day), 0x1C0A36, night * 0.88f);
        };
        return (orig & 0xFF000000) | c;
    }

    /** Kolor mgły horyzontu: float RGB -> nadpisany. */
    public static Vector4f fogColor(Vector4f orig) {
        class_310 mc = class_310.method_1551();
        class_638 w = mc.field_1687;
        if (!active(w) || orig == null) {
            return orig;
        }
        float day = day(w, mc.method_61966().method_60637(false));
        float night = 1f - day;
        // The float components are packed into 8-bit RGB so the same blend helper works; w is
        // carried through unchanged.
        int o = (Math.round(class_3532.method_15363(orig.x(), 0, 1) * 255) << 16)
                | (Math.round(class_3532.method_15363(orig.y(), 0, 1) * 255) << 8)
                | Math.round(class_3532.method_15363(orig.z(), 0, 1) * 255);
        int c = switch (preset()) {
            case STORM -> blend(blend(o, 0x7A808B, day * 0.70f), 0x08090C, night * 0.85f);
            case CLOUDY -> blend(blend(o, 0xCFE2FF, day * 0.25f), 0x04060C, night * 0.80f);
            case BLOOD -> blend(o, 0x3E070B, night * 0.90f);
            case REALISTIC -> blend(blend(o, 0xC4DBFF, day * 0.25f), 0x03050B, night * 0.80f);
            case GOLDEN -> blend(blend(o, 0xFFB38A, day * 0.40f), 0x2A1430, night * 0.60f);
            case PURPLE -> blend(blend(o, 0xCDBBFF, day * 0.15f), 0x251046, night * 0.85f);
        };
        // Converting back to floats loses precision to steps of 1/255.
        return new Vector4f(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f,
                (c & 255) / 255f, orig.w());
    }

    /** Kolor chmur: oryginał ARGB -> nadpisany (krew/noce barwią chmury). */
    public static int cloudsColor(class_638 w, float tickDelta, int orig) {
        if (!active(w)) {
            return orig;
        }
        float day = day(w, tickDelta);
        float night = 1f - day;
        int o = orig & 0xFFFFFF;
        int c = switch (preset()) {
            // Three presets leave the clouds unchanged.
            case STORM -> o;
            case CLOUDY -> o;
            case REALISTIC -> o;
            case BLOOD -> blend(o, 0xA03038, night * 0.75f);
            // GOLDEN uses a fixed 45% tint regardless of the time of day.
            case GOLDEN -> blend(o, 0xFFCFAE, 0.45f);
            // The weight rises from 0.35 at full day to 0.65 at full night.
            case PURPLE -> blend(o, 0xB9A2FF, 0.35f + night * 0.30f);
        };
        return (orig & 0xFF000000) | c;
    }

    /** Widoczność gwiazd: oryginał 0..1 -> skalowany wg stylu. */
    public static float stars(class_638 w, float orig) {
        if (!active(w)) {
            return orig;
        }
        float mul = switch (preset()) {
            case STORM -> 0.25f;
            case CLOUDY -> 1.4f;
            case BLOOD -> 0.80f;
            case REALISTIC -> 1.9f;
            case GOLDEN -> 1.20f;
            case PURPLE -> 2.0f;
        };
        // The user's skyStars also scales the result, which is kept within 0 to 1; 0.5 × 2.0 × 1.5
        // gives 1.
        return class_3532.method_15363(orig * mul * ModConfig.get().skyStars, 0f, 1f);
    }

    public static boolean moonActive() {
        return active(class_310.method_1551().field_1687);
    }

    /**
     * Unlike the colour hooks, this does not check active() itself.
     */
    public static float moonSize() {
        float base = switch (preset()) {
            case STORM, CLOUDY, REALISTIC -> 24f;
            case BLOOD -> 34f;
            case GOLDEN -> 22f;
            case PURPLE -> 26f;
        };
        // For example, BLOOD with skyMoonScale 1.5 gives 51.
        return base * ModConfig.get().skyMoonScale;
    }

    public static int moonColor() {
        // Plain RGB with no alpha byte.
        return switch (preset()) {
            case STORM -> 0xD9DDE6;
            case CLOUDY, REALISTIC -> 0xF6F2E8;
            case BLOOD -> 0xFF4A3C;
            case GOLDEN -> 0xFFE2B4;
            case PURPLE -> 0xDCC6FF;
        };
    }

    public static boolean halo() {
        return ModConfig.get().skyHalo;
    }
}
