/*
 * Stand-in for a game server running 22MOD's server plug-in (a host program, not served by any
 * registry here): on each connection it registers the plug-in's channels mod22:cape and
 * mod22:capes with the client, as the real server does on join, so the client may send on them;
 * each player's mod22:cape payload (design, spec) goes to every OTHER player as a one-entry
 * mod22:capes batch. Payloads are encoded and decoded through the codecs the mod registered in
 * PayloadTypeRegistry, over class_9129 buffers, as on the wire. In-process only (no socket).
 */
package mod22.services;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class CapeRelayServer {
    public static final class_2960 CAPE = class_2960.method_60655("mod22", "cape");
    public static final class_2960 CAPES = class_2960.method_60655("mod22", "capes");

    /** Each connected player and where the payloads the server sends him go. */
    private final Map<UUID, Consumer<class_8710>> players = new ConcurrentHashMap<>();

    /**
     * Connects a client's network handler as the given player; the server's payloads to him go to
     * deliver (for the mod's client: ClientPlayNetworking::receive).
     */
    public void connect(class_634 handler, UUID player, Consumer<class_8710> deliver) {
        handler.serverChannels.add(CAPE);
        handler.serverChannels.add(CAPES);
        handler.server = payload -> received(player, payload);
        players.put(player, deliver);
    }

    public void disconnect(class_634 handler, UUID player) {
        handler.serverChannels.remove(CAPE);
        handler.serverChannels.remove(CAPES);
        handler.server = payload -> { };
        players.remove(player);
    }

    @SuppressWarnings("unchecked")
    private void received(UUID from, class_8710 payload) {
        if (!CAPE.equals(payload.method_56479().comp_2242())) return;
        class_9129 in = new class_9129();
        ((class_9139<class_9129, class_8710>) PayloadTypeRegistry.playC2S().codec(CAPE)).encode(in, payload);
        String design = in.method_10800(32767), spec = in.method_10800(32767);
        players.forEach((player, deliver) -> {
            if (player.equals(from)) return;
            class_9129 out = new class_9129();
            out.method_10804(1).method_10797(from).method_10814(design).method_10814(spec);
            deliver.accept(PayloadTypeRegistry.playS2C().codec(CAPES).decode(out));
        });
    }
}
