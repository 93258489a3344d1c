package pl.mc22.mod.feature;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_572;
import net.minecraft.class_746;

import pl.mc22.mod.config.ModConfig;

/**
 * Stan tarczy.
 *
 *  • kolor nakładki zależny od tego, czy tarcza wskazanego gracza jest zbita,
 *    z opcjonalną interpolacją kolorów ENABLED / DISABLED (config).
 *  • dźwięki bloku i zbicia tarczy przy innych graczach.
 *  • opóźniona animacja bloku przez pierwsze ticki podnoszenia tarczy.
 */
public final class ShieldStatus {

    /** Czas zbicia tarczy w tickach. */
    private static final int DISABLE_TICKS = 100;
    /** id encji, której stan tarczy pokazuje nakładka; -1 = brak. */
    public static int current = -1;

    /**
     * Maps entity id to the world time of the break. Entries are removed lazily in disabled() or
     * by clear().
     */
    private static final Map<Integer, Long> BROKEN_AT = new HashMap<>();

    private ShieldStatus() {
    }

    public static void onShieldBreak(class_1297 e) {
        class_310 mc = class_310.method_1551();
        if (e instanceof class_1657 && mc.field_1687 != null) {
            // Only players are recorded. A repeated break overwrites the time and restarts the
            // countdown.
            BROKEN_AT.put(e.method_5628(), mc.field_1687.method_8510());
        }
    }

    public static void clear() {
        BROKEN_AT.clear();
        USE_START.clear();
    }

    // ================= OPÓŹNIONY BLOK =================

    /** id gracza → tick, w którym zauważono, że trzyma podniesioną tarczę. */
    private static final Map<Integer, Long> USE_START = new HashMap<>();

    private static boolean usingShield(class_1657 p) {
        // Checks the stack in the hand currently being used.
        return p.method_6115() && p.method_5998(p.method_6058()).method_7976() == class_1839.field_8949;
    }

    /** Co tick: zapamiętaj, kiedy każdy zaczął stać z tarczą. */
    public static void tick(class_310 mc) {
        if (mc.field_1687 == null) {
            USE_START.clear();
            return;
        }
        long now = mc.field_1687.method_8510();
        // Przebuduj mapę od zera: kto opuścił tarczę, ten znika —
        // przy następnym podniesieniu liczenie zaczyna się od nowa.
        Map<Integer, Long> next = new HashMap<>();
        for (class_1657 p : mc.field_1687.method_18456()) {
            if (usingShield(p)) {
                // Players still blocking keep their original start. Newly blocking players start
                // at now.
                next.put(p.method_5628(), USE_START.getOrDefault(p.method_5628(), now));
            }
        }
        // The map is final, so it is refilled rather than replaced.
        USE_START.clear();
        USE_START.putAll(next);
    }

    /**
     * Poza ramienia z tarczą: blok podczas używania, a przy włączonym
     * opóźnieniu przez pierwsze 5 ticków zwykła poza przedmiotu.
     * null = bez zmian.
     */
    public static class_572.class_573 armPose(class_1657 player, class_1799 stack, class_1268 hand) {
        ModConfig c = ModConfig.get();
        if (!c.shieldFixAnim || stack.method_7960() || stack.method_7976() != class_1839.field_8949) {
            return null;
        }
        if (!player.method_6115() || player.method_6058() != hand) {
            return null;
        }
        if (c.shieldBlockDelay) {
            class_310 mc = class_310.method_1551();
            Long start = USE_START.get(player.method_5628());
            // With no recorded start, ticks counts as 0 and the delayed pose applies.
            long ticks = (start != null && mc.field_1687 != null)
                    ? mc.field_1687.method_8510() - start : 0;
            // Ticks 0–4 give field_3410, and from 5 on field_3406.
            if (ticks < 5) {
                return class_572.class_573.field_3410;
            }
        }
        return class_572.class_573.field_3406;
    }

    /** Odtwarza dźwięk bloku lub zbicia tarczy przy encji innej niż własny gracz. */
    public static void playShieldSound(class_1297 e, boolean broken) {
        class_310 mc = class_310.method_1551();
        // Sounds are never played for the player's own entity.
        if (!ModConfig.get().shieldSounds || mc.field_1687 == null || e == null || e == mc.field_1724) {
            return;
        }
        float pitch = 0.8f + mc.field_1687.field_9229.method_43057() * 0.4f;
        mc.field_1687.method_8486(e.method_23317(), e.method_23318(), e.method_23321(),
                broken ? class_3417.field_15239 : class_3417.field_15150,
                e.method_5634(), broken ? 0.8f : 1.0f, pitch, false);
    }

    /** Pozostała część zbicia tarczy w [0..1]; -1 = tarcza sprawna. */
    private static float disabled(int id) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return -1;
        }
        // The partial tick smooths the progress between ticks.
        float td = mc.method_61966().method_60637(false);

        // Własny gracz: postęp cooldownu tarczy.
        class_746 self = mc.field_1724;
        if (self != null && id == self.method_5628()) {
            // An offhand shield is preferred, then the main hand, else a fresh stack is used only
            // to query the cooldown.
            class_1799 shield = self.method_6079().method_31574(class_1802.field_8255) ? self.method_6079()
                    : self.method_6047().method_31574(class_1802.field_8255) ? self.method_6047()
                    : new class_1799(class_1802.field_8255);
            float p = self.method_7357().method_7905(shield, td);
            // A cooldown of 0 is reported as -1, meaning intact.
            return p > 0 ? p : -1;
        }

        Long at = BROKEN_AT.get(id);
        if (at == null) {
            return -1;
        }
        // Broken at 1000 and now 1050 with td 0.5 gives 1 - 50.5/100 = 0.495.
        float rem = 1.0f - ((mc.field_1687.method_8510() - at + td) / DISABLE_TICKS);
        if (rem <= 0) {
            // An expired entry is removed when it is read.
            BROKEN_AT.remove(id);
            return -1;
        }
        return rem;
    }

    /** Liniowa interpolacja koloru 0xRRGGBB: a przy t=0, b przy t=1. */
    private static int lerp(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // t is not clamped. lerp(0xFF0000, 0x00FF00, 0.5) gives 0x808000, since 127.5 rounds to
        // 128.
        return (Math.round(ar + (br - ar) * t) << 16)
                | (Math.round(ag + (bg - ag) * t) << 8)
                | Math.round(ab + (bb - ab) * t);
    }

    /** Kolor nakładki (ARGB); 0 = brak nakładki. */
    public static int overlayColor() {
        ModConfig c = ModConfig.get();
        if (c.shieldStatus && current >= 0) {
            float f = disabled(current);
            int rgb;
            if (f < 0) {
                // An intact shield with shieldShowEnabled off shows no overlay.
                if (!c.shieldShowEnabled) return 0;
                rgb = c.shieldEnabledColor;
            } else {
                // zbita: od DISABLED (świeżo zbita, f=1) do ENABLED (prawie odzyskana, f→0).
                rgb = c.shieldInterpolate ? lerp(c.shieldEnabledColor, c.shieldDisabledColor, f)
                        : c.shieldDisabledColor;
            }
            // Alpha is held in 8..255, so a drawn overlay is never 0, the no-overlay value.
            // Opacity 0.5 gives 128, and 0 gives 8.
            int alpha = Math.max(8, Math.min(255, Math.round(c.shieldOpacity * 255f)));
            // RGB is masked so the config's top byte cannot change the alpha.
            return (alpha << 24) | (rgb & 0xFFFFFF);
        }
        return 0;
    }
}
