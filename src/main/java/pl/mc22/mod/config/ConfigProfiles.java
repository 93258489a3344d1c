package pl.mc22.mod.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.optimize.Optimizer;
import pl.mc22.mod.render.PostFx;

/**
 * Profile konfiguracji: zapis, wczytanie i usuwanie plików JSON, kopiowanie/wklejanie ustawień przez
 * schowek oraz reset do domyślnych. UI tylko wywołuje tutejsze metody.
 */
public final class ConfigProfiles {

    /** Zapisany profil: nazwa + plik + data modyfikacji. */
    public record Profile(String name, Path path, long modified) {}

    private ConfigProfiles() {}

    public static Path dir() {
        return ModConfig.dir().resolve("profiles");
    }

    /** Lista zapisanych profili, posortowana po nazwie (wielkość liter obojętna). */
    public static List<Profile> list() {
        List<Profile> out = new ArrayList<>();
        try {
            if (!Files.isDirectory(dir())) return out;
            try (Stream<Path> s = Files.list(dir())) {
                s.filter(p -> p.getFileName().toString().endsWith(".json")).forEach(p -> {
                    String n = p.getFileName().toString();
                    long t;
                    try {
                        t = Files.getLastModifiedTime(p).toMillis();
                    } catch (Exception e) {
                        // An unreadable timestamp becomes 0 so one bad file does not drop the
                        // whole listing.
                        t = 0;
                    }
                    // Strips the 5-character ".json" suffix, e.g. "pvp.json" becomes profile
                    // "pvp".
                    out.add(new Profile(n.substring(0, n.length() - 5), p, t));
                });
            }
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się wczytać listy profili", e);
        }
        // Sorting happens even after an error, so a partial list is still returned in order.
        out.sort(Comparator.comparing(p -> p.name().toLowerCase()));
        return out;
    }

    /** Uprzątnięta nazwa pliku profilu (bez rozszerzenia, maks. 32 znaki). */
    public static String safeName(String name) {
        // Only letters, digits, space, '_', '.' and '-' survive, which keeps path separators out
        // of the file name; a null or fully stripped name yields "" and save refuses it.
        String n = name == null ? "" : name.trim()
                .replaceAll("[^\\p{L}\\p{N} _.-]", "")
                .replaceAll("\\s+", " ");
        // Trimming again after the cut drops a trailing space left by the 32-character limit.
        if (n.length() > 32) n = n.substring(0, 32).trim();
        return n;
    }

    public static boolean save(String name) {
        String n = safeName(name);
        if (n.isEmpty()) return false;
        try {
            Files.createDirectories(dir());
            Files.writeString(dir().resolve(n + ".json"), ModConfig.exportJson(),
                    StandardCharsets.UTF_8);
            return true;
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się zapisać profilu {}", n, e);
            return false;
        }
    }

    public static boolean load(Profile p) {
        try {
            apply(ModConfig.parse(Files.readString(p.path(), StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się wczytać profilu {}", p.name(), e);
            return false;
        }
    }

    public static void delete(Profile p) {
        try {
            Files.deleteIfExists(p.path());
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się usunąć profilu {}", p.name(), e);
        }
    }

    public static void copyToClipboard() {
        class_310.method_1551().field_1774.method_1455(ModConfig.exportJson());
    }

    /**
     * Wkleja ustawienia ze schowka. Zwraca null przy sukcesie albo komunikat o niepowodzeniu
     * (pusty schowek / nieprawidłowe ustawienia). Wklejony JSON przechodzi tym samym aplikowaniem co wczytanie pliku.
     */
    public static String pasteFromClipboard() {
        String text = class_310.method_1551().field_1774.method_1460();
        // A blank clipboard gets its own message, separate from text that fails to parse.
        if (text == null || text.isBlank()) return "Schowek jest pusty - najpierw skopiuj ustawienia.";
        try {
            apply(ModConfig.parse(text));
            return null;
        } catch (Exception e) {
            // Any parse or apply failure is reported with the same message, without logging.
            return "W schowku nie ma ustawień 22MOD.";
        }
    }

    /** Przywraca domyślne wszystkie ustawienia. */
    public static void resetAll() {
        apply(new ModConfig());
    }

    /**
     * Jedyna droga wymiany całej konfiguracji (wczytanie pliku, wklejenie ze schowka, reset). Pole
     * optymalizacji nie jest kopiowane wprost — zmianę jej stanu wykonuje Optimizer.enable/disable.
     * Zmiana packsOverServer przeładowuje zasoby.
     */
    public static void apply(ModConfig next) {
        ModConfig cur = ModConfig.get();
        boolean wasOpt = cur.optimization;
        boolean wantOpt = next.optimization;
        boolean packsBefore = cur.packsOverServer;
        // The incoming optimization flag is overwritten with the current one so applyFrom leaves
        // it unchanged; only Optimizer.enable/disable below may flip it, and optBackup is kept so
        // a later disable still has the saved state.
        next.optimization = wasOpt;
        next.optBackup = cur.optBackup;
        cur.applyFrom(next);
        // Runs after applyFrom so the optimizer sees the new settings; when wanted and current
        // state match, nothing is called.
        if (wantOpt && !wasOpt) Optimizer.enable();
        else if (!wantOpt && wasOpt) Optimizer.disable();
        PostFx.resetHistory();
        ModConfig.save();
        // packsBefore is read before applyFrom, because comparing afterwards would always see
        // equal values and never reload resources.
        if (packsBefore != cur.packsOverServer) class_310.method_1551().method_1521();
    }
}
