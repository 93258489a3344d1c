/*
 * Each tick, reads the key code set in the config for each toggleable option and flips that option
 * only on a press edge, meaning the key is down now but was up on the previous check. Edges are
 * found by comparing against the last state stored per module name in WAS_DOWN. After a flip, the
 * config is saved and a coloured message with the new state is shown, so each press toggles
 * exactly once however long it is held.
 */
package pl.mc22.mod.feature;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import pl.mc22.mod.config.ModConfig;

/**
 * Moduły przełączane klawiszami.
 *
 * Mapa {@code WAS_DOWN} trzyma poprzedni stan klawisza osobno dla każdego
 * modułu, żeby przełączać tylko na zboczu wciśnięcia.
 */
public final class ModuleKeys {

    /**
     * Keyed by module name, so two modules given the same name would share one edge state; a name
     * with no entry yet counts as not held.
     */
    private static final Map<String, Boolean> WAS_DOWN = new HashMap<>();

    private ModuleKeys() {
    }

    public static void tick(class_310 mc) {
        ModConfig c = ModConfig.get();
        check(mc, "Fullbright", () -> c.fullbrightKey, () -> c.fullbright, v -> c.fullbright = v);
        check(mc, "Hitboxy", () -> c.hitboxKey, () -> c.hitboxes, v -> c.hitboxes = v);
    }

    private static void check(class_310 mc, String name, IntSupplier key,
                              BooleanSupplier get, Consumer<Boolean> set) {
        int k = key.getAsInt();
        // A negative key code means no key is bound. In that case WAS_DOWN is not updated, and
        // neither is it while there is no window.
        if (k < 0 || mc.method_22683() == null) {
            return;
        }
        boolean down = class_3675.method_15987(mc.method_22683().method_4490(), k);
        boolean was = WAS_DOWN.getOrDefault(name, false);
        // The state is stored even while a screen is open, so a key held while a screen closes
        // does not toggle anything on the next tick.
        WAS_DOWN.put(name, down);
        // Przełączamy tylko, gdy żaden ekran nie jest otwarty.
        if (down && !was && mc.field_1755 == null && mc.field_1724 != null) {
            boolean on = !get.getAsBoolean();
            set.accept(on);
            ModConfig.save();
            // The message reads, for example, "Hitboxy: WŁ", with the name in one colour and the
            // state in a colour chosen by the new value.
            mc.field_1724.method_7353(class_2561.method_43470(name + ": ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(on ? "WŁ" : "WYŁ")
                            .method_27692(on ? class_124.field_1060 : class_124.field_1061)), true);
        }
    }
}
