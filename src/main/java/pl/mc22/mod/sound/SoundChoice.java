/*
 * Maps the names stored in the config to vanilla sound events, with suppliers that look up the
 * event only when event() is called. CUSTOM has no supplier, so its event is null and callers must
 * play the file themselves. of() matches names ignoring case and falls back to XP.
 */
package pl.mc22.mod.sound;

import java.util.function.Supplier;

import net.minecraft.class_3414;
import net.minecraft.class_3417;

public enum SoundChoice {
    XP("Orb (XP)", () -> class_3417.field_14627),
    DING("Ding (strzała)", () -> class_3417.field_15224),
    /**
     * Some constants are wrapped in a holder; the class_3414 is its comp_349() value.
     */
    PLING("Pling", () -> class_3417.field_14622.comp_349()),
    BELL("Dzwonek", () -> class_3417.field_14793.comp_349()),
    CHIME("Ametyst", () -> class_3417.field_26980),
    HAT("Hi-hat", () -> class_3417.field_15204.comp_349()),
    BASS("Bęben", () -> class_3417.field_15047.comp_349()),
    ANVIL("Kowadło", () -> class_3417.field_14833),
    LEVELUP("Level Up", () -> class_3417.field_14709),
    TOTEM("Totem (vanilla)", () -> class_3417.field_14931),
    CUSTOM("Własny plik", null);

    public final String display;
    private final Supplier<class_3414> event;

    SoundChoice(String display, Supplier<class_3414> event) {
        this.display = display;
        this.event = event;
    }

    /**
     * Returns null only for CUSTOM.
     */
    public class_3414 event() {
        return event == null ? null : event.get();
    }

    /**
     * "pling" gives PLING; an unknown name or null gives XP, because equalsIgnoreCase(null) is
     * false.
     */
    public static SoundChoice of(String name) {
        for (SoundChoice c : values()) {
            if (c.name().equalsIgnoreCase(name)) {
                return c;
            }
        }
        return XP;
    }
}
