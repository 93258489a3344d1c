/* Stand-in for Fabric API (not served by any registry here): a small working replacement. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

/**
 * Payloads go through the client's network handler (class_634 stand-in): it knows the channels
 * the server registered and carries sent payloads to it; received ones come back through receive.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        class_634 h = class_310.method_1551().method_1562();
        return h != null && h.canSend(id.comp_2242());
    }

    public static void send(class_8710 payload) {
        class_634 h = class_310.method_1551().method_1562();
        if (h == null || !h.canSend(payload.method_56479().comp_2242())) throw new IllegalStateException("cannot send " + payload);
        h.send(payload);
    }

    /** Hands a payload from the server to its receiver, on the client thread. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> h = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (h != null) h.receive(payload, () -> class_310.method_1551());
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
    }
}
