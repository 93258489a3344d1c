/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    public static final Event<ClientStopping> CLIENT_STOPPING = Event.create(hs -> c -> hs.forEach(h -> h.onClientStopping(c)));

    private ClientLifecycleEvents() {
    }

    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
