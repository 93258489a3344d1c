/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(hs -> c -> hs.forEach(h -> h.onEndTick(c)));

    private ClientTickEvents() {
    }

    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
