package pl.mc22.mod.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;

/**
 * Synchronizacja peleryny (design + spec) z innymi graczami przez pakiety sieciowe odbierane
 * globalnym odbiorcą Fabric API.
 *
 * Działa tylko, gdy serwer obsługuje kanał peleryn: bez tego {@link #serverSupported()}
 * daje {@code false} i nie wysyłamy niczego.
 *
 * Wysyłkę throttlujemy (co 10 ticków, tylko przy zmianie designu/speca).
 */
public final class CapeSync {

    private static final Map<UUID, Entry> REMOTE = new ConcurrentHashMap<>();
    private static String lastSent; // "design|spec" ostatnio wysłanego – by nie spamować
    private static int ticks;

    private CapeSync() {
    }

    /** Rejestruje payloady, odbiorcę i czyszczenie przy wejściu/wyjściu. */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(CapeC2S.ID, CapeC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(CapesS2C.ID, CapesS2C.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(CapesS2C.ID, (payload, context) -> receive(payload));
        // Clearing the last sent key on join makes the next eligible tick resend the own cape to
        // the new server.
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> lastSent = null);
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            REMOTE.clear();
            lastSent = null;
        });
    }

    // ─── odbiór ─────────────────────────────────────────────────────────────

    /** Scala partię wpisów. Pusty design i spec "-" = gracz zdjął pelerynę → usuń. */
    public static void receive(CapesS2C payload) {
        for (Entry e : payload.entries()) {
            // Only the exact pair of an empty design with spec "-" removes an entry; an empty
            // design with any other spec is stored as it is.
            if (e.design().isEmpty() && "-".equals(e.spec())) REMOTE.remove(e.uuid());
            else REMOTE.put(e.uuid(), e);
        }
    }

    /** Najnowsza znana peleryna gracza (lub null). Czyszczone przy wyjściu z serwera. */
    public static Entry get(UUID uuid) {
        return uuid == null ? null : REMOTE.get(uuid);
    }

    /** Czy aktualny serwer obsługuje kanał peleryn. */
    public static boolean serverSupported() {
        class_310 mc = class_310.method_1551();
        // Requires an active connection and a server that has registered the cape channel, so
        // nothing is sent to servers without support.
        return mc.method_1562() != null && ClientPlayNetworking.canSend(CapeC2S.ID);
    }

    // ─── wysyłka ────────────────────────────────────────────────────────────

    /** Co 10 ticków wysyła swoją własną konfigurację (peleryna + spec), jeśli coś się zmieniło. */
    public static void tick(class_310 mc) {
        if (mc.field_1724 == null) return;
        // The counter is only incremented while a player exists, so throttling runs on ticks spent
        // in a world; at most one packet every 10 of those ticks.
        if (++ticks % 10 != 0) return;
        if (!serverSupported()) return;

        ModConfig c = ModConfig.get();
        // With the cape switched off both parts are empty, so the key becomes "|" and one more
        // send tells others the cape was removed.
        String design = c.cape22 ? c.capeDesign : "";
        // The spec is only attached for the CUSTOM design; every other design sends an empty spec.
        String spec = (c.cape22 && "CUSTOM".equals(design)) ? Cape22.customSpecJson() : "";
        String key = design + "|" + spec;
        // The key is set before sending and is reset only on join, so a send that fails is not
        // repeated until the design or spec changes.
        if (key.equals(lastSent)) return;
        lastSent = key;
        ClientPlayNetworking.send(new CapeC2S(design, spec));
    }

    // ─── pakiety ────────────────────────────────────────────────────────────

    public record Entry(UUID uuid, String design, String spec) {
    }

    /** C2S: mój design + spec JSON (dla CUSTOM). */
    public record CapeC2S(String design, String spec) implements class_8710 {
        public static final class_8710.class_9154<CapeC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655("mod22", "cape"));
        public static final class_9139<class_9129, CapeC2S> CODEC = class_9139.method_56435(
                class_9135.field_48554, CapeC2S::design,
                class_9135.field_48554, CapeC2S::spec,
                CapeC2S::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: partia wpisów innych graczy. */
    public record CapesS2C(List<Entry> entries) implements class_8710 {
        public static final class_8710.class_9154<CapesS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655("mod22", "capes"));
        public static final class_9139<class_9129, CapesS2C> CODEC = class_9139.method_56438(
                (payload, buf) -> {
                    buf.method_10804(payload.entries().size());
                    for (Entry e : payload.entries()) {
                        buf.method_10797(e.uuid());
                        buf.method_10814(e.design());
                        buf.method_10814(e.spec());
                    }
                },
                buf -> {
                    int n = buf.method_10816();
                    // The count comes from the server and presizes the list, so values outside
                    // 0..2000 are rejected before allocation.
                    if (n < 0 || n > 2000) throw new IllegalArgumentException("za du\u017co peleryn: " + n);
                    List<Entry> l = new ArrayList<>(n);
                    for (int i = 0; i < n; i++)
                        l.add(new Entry(buf.method_10790(), buf.method_10800(32), buf.method_10800(4096)));
                    return new CapesS2C(l);
                });

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
