/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.minecraft.class_9080;

public interface HudLayerRegistrationCallback {
    Event<HudLayerRegistrationCallback> EVENT = Event.create(hs -> d -> hs.forEach(h -> h.register(d)));

    void register(LayeredDrawerWrapper drawer);

    /** The HUD as an ordered list of named layers; the stand-in client renders them in order. */
    final class LayeredDrawerWrapper {
        private final List<class_2960> ids = new ArrayList<>();
        private final List<class_9080.class_9081> layers = new ArrayList<>();

        public LayeredDrawerWrapper() {
            // Only one empty layer stands for the vanilla HUD here, while Fabric's wrapper holds
            // every vanilla HUD layer.
            ids.add(IdentifiedLayer.HOTBAR_AND_BARS);
            layers.add((ctx, tick) -> { });
        }

        public LayeredDrawerWrapper attachLayerAfter(class_2960 after, class_2960 id, class_9080.class_9081 layer) {
            int i = ids.indexOf(after);
            ids.add(i + 1, id);
            layers.add(i + 1, layer);
            return this;
        }

        public void render(class_332 ctx, class_9779 tick) {
            for (class_9080.class_9081 layer : layers) layer.render(ctx, tick);
        }
    }
}
