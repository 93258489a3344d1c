/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The stand-in screen (class_437) fires these from its init, render and removed. */
public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = Event.create(hs -> (c, s, w, h) -> hs.forEach(x -> x.afterInit(c, s, w, h)));
    private static final Map<class_437, Event<BeforeRender>> BEFORE_RENDER = new WeakHashMap<>();
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();
    private static final Map<class_437, Event<Remove>> REMOVE = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<BeforeRender> beforeRender(class_437 screen) {
        return BEFORE_RENDER.computeIfAbsent(screen, s -> Event.create(hs -> (sc, ctx, x, y, d) -> hs.forEach(h -> h.beforeRender(sc, ctx, x, y, d))));
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> Event.create(hs -> (sc, ctx, x, y, d) -> hs.forEach(h -> h.afterRender(sc, ctx, x, y, d))));
    }

    public static Event<Remove> remove(class_437 screen) {
        return REMOVE.computeIfAbsent(screen, s -> Event.create(hs -> sc -> hs.forEach(h -> h.onRemove(sc))));
    }

    /** Re-initialising a screen drops the handlers registered for it, as Fabric does. */
    public static void clear(class_437 screen) {
        BEFORE_RENDER.remove(screen);
        AFTER_RENDER.remove(screen);
        REMOVE.remove(screen);
        ScreenMouseEvents.clear(screen);
    }

    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface BeforeRender {
        void beforeRender(class_437 screen, class_332 ctx, int mouseX, int mouseY, float tickDelta);
    }

    public interface AfterRender {
        void afterRender(class_437 screen, class_332 ctx, int mouseX, int mouseY, float tickDelta);
    }

    public interface Remove {
        void onRemove(class_437 screen);
    }
}
