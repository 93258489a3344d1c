package pl.mc22.mod.menu;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_642;

/**
 * Wbudowany serwer partnerski „22MC”: zawsze jeden wpis, zawsze pierwszy na liście serwerów.
 */
public final class PartnerServer {
    public static final String NAME = "22MC";
    // Placeholder host; the sources name no real address.
    public static final String ADDRESS = "22mc.example";

    private PartnerServer() {}

    /** Rozpoznaje wpis po adresie, nie po obiekcie, więc działa też po ponownym wczytaniu servers.dat. */
    public static boolean isPartner(class_642 info) {
        // The stored address is trimmed and lower-cased before comparing, so " 22MC.EXAMPLE "
        // counts as the partner. ADDRESS itself must stay trimmed and lower-case or nothing
        // matches.
        return info != null && info.field_3761 != null
                && info.field_3761.trim().toLowerCase(Locale.ROOT).equals(ADDRESS);
    }

    /** Zostawia dokładnie jeden wpis partnera, na indeksie 0 (tworzy go, gdy go brak). */
    public static void ensure(List<class_642> servers) {
        // The list must be modifiable: the iterator removes entries and add inserts one.
        class_642 keep = null;
        for (Iterator<class_642> it = servers.iterator(); it.hasNext(); ) {
            class_642 s = it.next();
            if (!isPartner(s)) continue;
            // The first copy is kept, so its icon and ping data survive; later copies are dropped.
            if (keep == null) keep = s;
            it.remove();
        }
        // Every partner copy has been removed above, so this insert leaves exactly one, at index
        // 0. A fresh entry uses NAME and ADDRESS.
        servers.add(0, keep != null ? keep : new class_642(NAME, ADDRESS, class_642.class_8678.field_45611));
    }
}
