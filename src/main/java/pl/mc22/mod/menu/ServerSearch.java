package pl.mc22.mod.menu;

import java.util.Locale;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4267;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_642;

import pl.mc22.mod.config.ModConfig;

/**
 * Wyszukiwarka na ekranie serwerów: pole w miejscu tytułu filtruje wpisy po nazwie i adresie.
 * Filtr przeżywa przebudowę listy (vanilla i ListDragDrop budują ją od nowa).
 */
public final class ServerSearch {

    /**
     * Only one screen holds the box at a time; init of a different server screen resets the query.
     */
    private static class_437 screen;   // ekran, na którym jest pole
    private static String query = "";

    private ServerSearch() {}

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, s, w, h) -> {
            if (!(s instanceof class_500 ms)) return;
            if (!ModConfig.get().serverSearch) {
                // Forgetting the screen makes active() false for it, so its title is drawn again.
                if (s == screen) screen = null;
                return;
            }
            // The query is kept when the same screen is initialised again (resize, return from
            // the edit screen) and cleared for a new one.
            if (s != screen) query = "";
            screen = s;
            // In place of the title (y 20); the server list starts at y 32.
            class_342 box = new class_342(client.field_1772, w / 2 - 100, 12, 200, 16, class_2561.method_43470("Szukaj"));
            // The query is limited to 64 characters.
            box.method_1880(64);
            box.method_47404(class_2561.method_43470("Szukaj serwera...").method_54663(0x6A6A73));
            box.method_1852(query);
            box.method_1863(t -> onQuery(ms, t));
            Screens.getButtons(s).add(box);
            filter(ms);
            // Every frame, so rows added by any rebuild are hidden before they are drawn.
            ScreenEvents.beforeRender(s).register((sc, ctx, mx, my, delta) -> filter(ms));
        });
    }

    /** Pole wyszukiwania jest na tym ekranie (tytuł jest wtedy ukryty). */
    public static boolean active(class_437 s) {
        return s != null && s == screen;
    }

    /** Na tym ekranie działa niepusty filtr; false dla każdego innego ekranu. */
    public static boolean filtering(class_437 s) {
        // q() trims, so a query of only spaces counts as no filter.
        return active(s) && !q().isEmpty();
    }

    private static String q() {
        // "  Sky " becomes "sky" and matches "SkyBlock".
        return query.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean matches(class_642 info, String q) {
        // Case-insensitive substring match on name or address; a null field just does not match.
        return (info.field_3752 != null && info.field_3752.toLowerCase(Locale.ROOT).contains(q))
                || (info.field_3761 != null && info.field_3761.toLowerCase(Locale.ROOT).contains(q));
    }

    private static class_4267 widget(class_437 s) {
        // First list widget among the screen's children, or null when there is none.
        for (class_364 e : s.method_25396()) if (e instanceof class_4267 w) return w;
        return null;
    }

    private static void onQuery(class_500 ms, String text) {
        query = text;
        class_4267 w = widget(ms);
        if (w == null) return;
        class_4267.class_504 sel = w.method_25334();
        // The selection is remembered by its server object rather than its row entry, then looked
        // up again after the rebuild.
        class_642 picked = sel instanceof class_4267.class_4270 se ? se.method_20133() : null;
        // A shorter query must bring rows back, so the list is rebuilt in full and filtered again.
        w.method_20125(ms.method_2529());
        filter(ms);
        class_4267.class_504 again = null;
        for (class_4267.class_504 e : w.method_25396())
            if (e instanceof class_4267.class_4270 se && se.method_20133() == picked) { again = e; break; }
        // again is null when the selected server is now hidden or nothing was selected, which
        // clears the selection.
        ms.method_2531(again);
        // Every query change scrolls back to the top.
        w.method_44382(0);
    }

    /** Ukrywa wiersze serwerów niepasujące do zapytania; wpisy LAN i skanowania zostają. */
    private static void filter(class_500 ms) {
        String q = q();
        class_4267 w = widget(ms);
        if (q.isEmpty() || w == null) return;
        // Only server rows (class_4270) are removed; other entry types stay. Returning when
        // nothing was removed keeps the per-frame call from touching selection or scroll.
        if (!w.method_25396().removeIf(e -> e instanceof class_4267.class_4270 se && !matches(se.method_20133(), q))) return;
        class_4267.class_504 sel = w.method_25334();
        // A selected row that was just hidden is deselected.
        if (sel != null && !w.method_25396().contains(sel)) ms.method_2531(null);
        // Re-clamps the scroll to the shorter list.
        w.method_44382(w.method_44387());
    }
}
