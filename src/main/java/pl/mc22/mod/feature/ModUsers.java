package pl.mc22.mod.feature;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_742;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.mixin.PlayerEntityAccessor;

/**
 * Wykrywanie, które osoby mają 22cik, żeby przy ich nicku wyrenderować plakietkę.
 *
 * Zasada: posiadanie moda jest sygnalizowane bitem 7 w modelParts gracza,
 * odczytywanym z jego tracked data.
 */
public final class ModUsers {

    /** Bit w modelParts oznaczający użytkownika moda. */
    public static final int FLAG = 1 << 7;

    private static final Set<UUID> USERS = ConcurrentHashMap.newKeySet();

    private ModUsers() {
    }

    /** Raz na tick: przeskanuj graczy w świecie w poszukiwaniu flagi. */
    public static void tick(class_310 mc) {
        // With field_1687 null every entry is dropped, so nothing carries over to the next
        // session.
        if (mc.field_1687 == null) {
            USERS.clear();
            return;
        }

        // Only players listed now are updated. A UUID of a player who left stays in the set until
        // field_1687 becomes null.
        for (class_742 p : mc.field_1687.method_18456()) {
            byte parts = p.method_5841().method_12789(PlayerEntityAccessor.mod22$getPlayerModelParts());
            // The byte is sign-extended to int, but bit 7 still tests correctly: (byte) 0x83 is
            // -125, and -125 & 128 = 128.
            if ((parts & FLAG) != 0) {
                USERS.add(p.method_5667());
            } else {
                USERS.remove(p.method_5667());
            }
        }

        // Siebie dodajemy według configu, niezależnie od tracked data.
        if (mc.field_1724 != null && ModConfig.get().modUsersBroadcast) {
            // This runs after the scan, so a self entry removed there for a missing bit is added
            // back in the same tick.
            USERS.add(mc.field_1724.method_5667());
        }
    }

    public static boolean has(UUID uuid) {
        // A null UUID gives false without a lookup.
        return uuid != null && USERS.contains(uuid);
    }

    // ---- nazwa ----

    /** Ikona plakietki z czcionki zasobu mod22:badge. */
    private static final class_2561 BADGE = class_2561.method_43470("\uE022")
            .method_10862(class_2583.field_24360
                    .method_27704(class_2960.method_60655("mod22", "badge"))
                    .method_36139(0xFFFFFF));

    private static final class_2561 SPACE = class_2561.method_43470(" ");

    /** Poprzedza nick ikoną 22cik i spacją. */
    public static class_2561 decorate(class_2561 name) {
        class_5250 out = class_2561.method_43473();
        // The order is fixed: badge, space, then nick. A fresh root is built on each call, and the
        // shared BADGE and SPACE are appended as children.
        out.method_10852(BADGE).method_10852(SPACE).method_10852(name);
        return out;
    }

    /**
     * Wysyła ponownie ustawienia klienta, żeby zmieniona flaga trafiła na
     * serwer, i przy wyłączonym broadcaście usuwa własny wpis.
     */
    public static void resync() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            // Settings are resent only while field_1724 exists.
            mc.field_1690.method_1643();
        }
        // Odznaczenie broadcastu usuwa własny wpis od razu.
        if (!ModConfig.get().modUsersBroadcast && mc.field_1724 != null) {
            // Without this, the entry would stay until the next tick scan sees the cleared bit.
            USERS.remove(mc.field_1724.method_5667());
        }
    }
}
