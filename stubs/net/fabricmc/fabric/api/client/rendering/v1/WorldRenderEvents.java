/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Last> LAST = Event.create(hs -> c -> hs.forEach(h -> h.onLast(c)));

    private WorldRenderEvents() {
    }

    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
