package pl.mc22.mod.menu;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Kraj serwera z dwuliterowej domeny najwyższego poziomu adresu (bez usług sieciowych) oraz
 * tekstury flag. Flagi to na razie puste zaślepki 32x24, jedna na kod kraju.
 */
public final class ServerGeo {

    /**
     * lookup always leaves provider empty; only cc is filled.
     */
    public record Geo(String cc, String provider) {}

    private static final Locale PL = Locale.forLanguageTag("pl-PL");
    /**
     * Upper-case two-letter codes from the JDK; a TLD outside this set has no country.
     */
    private static final Set<String> COUNTRIES = Set.of(Locale.getISOCountries());
    // Both caches are only touched on the render thread; results are never recomputed.
    private static final Map<String, Optional<Geo>> GEO = new HashMap<>();
    private static final Map<String, class_2960> FLAGS = new HashMap<>();

    private ServerGeo() {}

    /** Kraj dla adresu serwera albo null, gdy domena nie jest krajowa (np. .com, .example, IP). */
    public static Geo get(String address) {
        if (address == null) return null;
        // Misses are cached as empty Optionals, so each address is parsed once. Keys are the raw
        // address, so "A.PL" and "a.pl" are separate entries, and the map never shrinks.
        return GEO.computeIfAbsent(address, ServerGeo::lookup).orElse(null);
    }

    private static Optional<Geo> lookup(String address) {
        String host = address.trim().toLowerCase(Locale.ROOT);
        // IPv6 literals ("[::1]:25565") have no domain; otherwise the port is cut off.
        if (host.startsWith("[")) return Optional.empty();
        // Cuts at the first colon: "play.example.de:25565" gives host "play.example.de", TLD "de",
        // code "DE".
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        // A trailing dot is dropped, so "server.pl." still yields "pl".
        if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
        int dot = host.lastIndexOf('.');
        if (dot < 0) return Optional.empty();
        String tld = host.substring(dot + 1);
        // .uk is the one ccTLD that differs from its ISO code (GB).
        String cc = tld.equals("uk") ? "GB" : tld.toUpperCase(Locale.ROOT);
        // ".com" fails on length; a two-letter TLD must also be a known ISO code.
        if (cc.length() != 2 || !COUNTRIES.contains(cc)) return Optional.empty();
        return Optional.of(new Geo(cc, ""));
    }

    /** Tekstura flagi 32x24 (rysowana jako 12x9) albo null dla pustego kodu. */
    public static class_2960 flag(String cc) {
        if (cc == null || cc.isEmpty()) return null;
        // The key is lower-cased because identifier paths must be lower-case, so "PL" and "pl"
        // share one texture, mod22:flags/pl, registered once.
        return FLAGS.computeIfAbsent(cc.toLowerCase(Locale.ROOT), k -> {
            class_2960 id = class_2960.method_60655("mod22", "flags/" + k);
            // Zaślepka: jasnoszare pole z ciemną ramką
            class_1011 img = new class_1011(32, 24, true);
            img.method_4326(0, 0, 32, 24, 0xFF3A3A3A);
            img.method_4326(2, 2, 28, 20, 0xFFB8B8B8);
            class_310.method_1551().method_1531().method_4616(id, new class_1043(img));
            return id;
        });
    }

    /** Polska nazwa kraju, np. "PL" → "Polska"; sam kod, gdy Java jej nie zna. */
    public static String countryName(String cc) {
        try {
            // setRegion throws for an ill-formed code (e.g. "X1"); the catch and the empty check
            // both fall back to the code itself.
            String name = new Locale.Builder().setRegion(cc).build().getDisplayCountry(PL);
            return name.isEmpty() ? cc : name;
        } catch (RuntimeException e) {
            return cc;
        }
    }
}
