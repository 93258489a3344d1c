/*
 * Polls the keys bound in the configured auto-text entries and sends an entry's text once when its
 * key goes from up to down. WAS_DOWN keeps each key's last state between calls, so tick must be
 * called repeatedly for presses to be detected. lastSent enforces one cooldown shared by all
 * entries, and send trims the text and routes it by a leading slash.
 */
package pl.mc22.mod.feature;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import pl.mc22.mod.config.ModConfig;

/** Popularne komendy / teksty wysyłane skrótem klawiszowym. */
public final class AutoText {
    private static final long COOLDOWN_MS = 400L;
    /**
     * Keyed by key code, so if two entries share a key, only the first one in the list sees the
     * press.
     */
    private static final Map<Integer, Boolean> WAS_DOWN = new HashMap<>();
    private static long lastSent;

    private AutoText() {
    }

    public static void tick(class_310 mc) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.autoText || mc.field_1724 == null || mc.method_22683() == null) {
            return;
        }
        long handle = mc.method_22683().method_4490();
        for (ModConfig.AutoTextEntry e : cfg.autoTexts) {
            // Negative key codes are skipped and never enter WAS_DOWN.
            if (e.key < 0) {
                continue;
            }
            boolean down = class_3675.method_15987(handle, e.key);
            boolean was = WAS_DOWN.getOrDefault(e.key, false);
            // The state is stored before the field_1755 and cooldown checks, so a blocked press
            // does not fire later while the key is still held.
            WAS_DOWN.put(e.key, down);
            // wysyłka przy naciśnięciu (zbocze narastające), nie w ekranie
            if (down && !was && mc.field_1755 == null) {
                long now = System.currentTimeMillis();
                // With lastSent 1000, a press at 1300 is dropped rather than queued, and a press
                // at 1400 is sent.
                if (now - lastSent < COOLDOWN_MS) {
                    continue;
                }
                lastSent = now;
                send(mc, e.text);
            }
        }
    }

    /** Wysyła tekst: z "/" na początku – jako komenda, reszta – jako czat. */
    public static void send(class_310 mc, String text) {
        if (text == null || mc.field_1724 == null) {
            return;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return;
        }
        if (t.startsWith("/")) {
            // The slash is stripped, so "/home" is passed on as "home".
            mc.field_1724.field_3944.method_45730(t.substring(1));
        } else {
            mc.field_1724.field_3944.method_45729(t);
        }
    }
}
