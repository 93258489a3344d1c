/* Stand-in for Fabric API (not served by any registry here): a small working replacement whose events keep handlers in order and invoke them. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

/** The stand-in screen asks these before it handles a click or a release; false stops it. */
public final class ScreenMouseEvents {
    private static final Map<class_437, Event<AllowMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<class_437, Event<AllowMouseRelease>> RELEASE = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return CLICK.computeIfAbsent(screen, s -> Event.create(hs -> (sc, x, y, b) -> {
            for (AllowMouseClick h : hs) if (!h.allowMouseClick(sc, x, y, b)) return false;
            return true;
        }));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) {
        return RELEASE.computeIfAbsent(screen, s -> Event.create(hs -> (sc, x, y, b) -> {
            for (AllowMouseRelease h : hs) if (!h.allowMouseRelease(sc, x, y, b)) return false;
            return true;
        }));
    }

    static void clear(class_437 screen) {
        CLICK.remove(screen);
        RELEASE.remove(screen);
    }

    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button);
    }

    public interface AllowMouseRelease {
        boolean allowMouseRelease(class_437 screen, double mouseX, double mouseY, int button);
    }
}
