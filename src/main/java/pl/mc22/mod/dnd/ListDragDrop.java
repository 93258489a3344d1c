/*
 * Adds mouse dragging to two kinds of screens: the server list, where a dropped entry is moved in
 * the stored server list, and the pack screen, where a pack is reordered or moved between its two
 * lists. Press, render and release callbacks share static state. A left press on a draggable row
 * arms it, and each rendered frame turns it into a drag once the cursor has moved far enough, then
 * draws the floating row and the drop marker. Release performs the move, and each release as well
 * as closing the screen resets that state.
 */
package pl.mc22.mod.dnd;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4267;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_521;
import net.minecraft.class_5369;
import net.minecraft.class_5375;
import net.minecraft.class_641;
import net.minecraft.class_642;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.menu.PartnerServer;
import pl.mc22.mod.menu.ServerSearch;
import pl.mc22.mod.mixin.PackScreenAccessor;
import pl.mc22.mod.mixin.ResourcePackEntryAccessor;

/**
 * Przeciąganie wpisów myszą na liście serwerów oraz na ekranie pakietów zasobów (w obrębie listy
 * wybranych i między listami dostępnych/wybranych). Serwer partnerski nie jest przesuwany i pozostaje na górze.
 */
public final class ListDragDrop {

    /**
     * Manhattan distance in pixels; e.g. moving 2 right and 1 down (3) is still a click, while 2
     * and 2 starts a drag.
     */
    private static final int DRAG_THRESHOLD = 4;

    /**
     * A non-null entry marks an armed press, and screen ties it to the screen it began on;
     * sourceIndex and the press and grab positions are only read while entry is set, so reset
     * leaves them.
     */
    private static class_437 screen;
    private static class_350<?> sourceList;
    private static class_4280.class_4281<?> entry;
    private static int sourceIndex;
    private static double pressX;
    private static double pressY;
    private static double grabOffsetY;
    private static boolean dragging;

    private ListDragDrop() {}

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, s, w, h) -> {
            if (s instanceof class_500 || s instanceof class_5375) attach(s);
        });
    }

    private static void attach(class_437 s) {
        reset();
        // Both handlers return true, so the screen still handles every click and release itself
        // and dragging only watches alongside.
        ScreenMouseEvents.allowMouseClick(s).register((sc, mx, my, button) -> { onPress(sc, mx, my, button); return true; });
        ScreenMouseEvents.allowMouseRelease(s).register((sc, mx, my, button) -> {
            if (button == 0) onRelease(sc, mx, my);
            return true;
        });
        ScreenEvents.afterRender(s).register(ListDragDrop::onRender);
        ScreenEvents.remove(s).register(sc -> reset());
    }

    private static void reset() {
        screen = null;
        sourceList = null;
        entry = null;
        dragging = false;
    }

    private static List<class_350<?>> lists(class_437 s) {
        // On the pack screen there are two lists, either of which listAt skips if it is null;
        // other screens yield the first child of the server-list widget type, or nothing.
        if (s instanceof class_5375 ps) {
            PackScreenAccessor accessor = (PackScreenAccessor) ps;
            return List.of(accessor.mod22$getAvailable(), accessor.mod22$getSelected());
        }
        for (class_364 e : s.method_25396()) if (e instanceof class_4267 w) return List.of(w);
        return List.of();
    }

    private static class_350<?> listAt(class_437 s, double mx, double my) {
        for (class_350<?> l : lists(s)) if (l != null && l.method_25405(mx, my)) return l;
        return null;
    }

    private static boolean draggable(Object e) {
        return e instanceof class_4267.class_4270 || e instanceof class_521.class_4271;
    }

    /**
     * Row height comes from row 0 alone, so every row is assumed to be as tall as the first.
     */
    private static int itemHeight(class_350<?> l) {
        return l.method_25319(0) - l.method_25337(0);
    }

    /** Ile wpisów od początku listy da się przeciągać; liczenie kończy się na pierwszym nieprzeciągalnym. */
    private static int dropCount(class_350<?> l) {
        // E.g. two draggable rows, then a non-draggable one, then another draggable one gives 2,
        // so drops never land past the first non-draggable row.
        int n = 0;
        for (Object o : l.method_25396()) {
            if (!draggable(o)) break;
            n++;
        }
        return n;
    }

    /** Indeks docelowy wyliczony z pozycji Y, ograniczony do przeciągalnych wpisów. */
    private static int targetIndex(class_350<?> l, double my) {
        int n = dropCount(l);
        if (n == 0) return 0;
        // E.g. row 0 top at 40, rows 36 high and cursor at 120: floor(80/36) = 2; a cursor above
        // the list gives a negative index that clamps to 0, and one below the last draggable row
        // clamps to n - 1.
        int idx = (int) Math.floor((my - l.method_25337(0)) / itemHeight(l));
        return class_3532.method_15340(idx, 0, n - 1);
    }

    private static void onPress(class_437 s, double mx, double my, int button) {
        // Any press discards an earlier armed drag before the new one is checked.
        reset();
        if (button != 0 || !ModConfig.get().dragAndDrop || ServerSearch.filtering(s)) return;
        class_350<?> l = listAt(s, mx, my);
        if (l == null) return;
        Optional<class_364> hovered = l.method_19355(mx, my);
        if (hovered.isEmpty() || !draggable(hovered.get())) return;
        // Klik w pasie ikony (32 px od lewej krawędzi listy) nie rozpoczyna przeciągania.
        if (mx - l.method_25342() <= 32) return;
        class_4280.class_4281<?> e = (class_4280.class_4281<?>) hovered.get();
        int idx = l.method_25396().indexOf(e);
        if (idx < 0) return;
        screen = s;
        sourceList = l;
        entry = e;
        sourceIndex = idx;
        pressX = mx;
        pressY = my;
        // Distance from the row's top to the cursor, kept so the floating copy does not jump when
        // it starts following the mouse.
        grabOffsetY = my - l.method_25337(idx);
    }

    private static void onRender(class_437 s, class_332 ctx, int mouseX, int mouseY, float delta) {
        // The callbacks are registered per screen but the state is static, so frames of any other
        // screen are ignored.
        if (entry == null || s != screen) return;
        if (!dragging) {
            if (Math.abs(mouseX - pressX) + Math.abs(mouseY - pressY) < DRAG_THRESHOLD) return;
            dragging = true; // przekroczono próg — zaczyna się przeciąganie
        }

        class_350<?> target = listAt(s, mouseX, mouseY);
        int ih = itemHeight(sourceList);
        int rowW = sourceList.method_25322();

        class_350<?> scrollList = target != null ? target : sourceList;
        // Within 16 px of the list's top or bottom edge, the list under the cursor (or the source
        // list) scrolls by 4 on each frame.
        if (mouseY < scrollList.method_46427() + 16) scrollList.method_44382(scrollList.method_44387() - 4);
        else if (mouseY > scrollList.method_55443() - 16) scrollList.method_44382(scrollList.method_44387() + 4);

        // przyciemnij źródłowy wpis — jego kopia jest rysowana przy kursorze
        int srcTop = sourceList.method_25337(sourceIndex);
        // Shading is drawn only when the source row overlaps the list's visible band, and it is
        // clipped to that band.
        if (srcTop + ih > sourceList.method_46427() && srcTop < sourceList.method_55443()) {
            ctx.method_25294(sourceList.method_25342() - 2, Math.max(srcTop - 2, sourceList.method_46427()),
                    sourceList.method_25342() + rowW - 2, Math.min(srcTop + ih - 2, sourceList.method_55443()),
                    0xA0000000);
        }

        // znacznik miejsca upuszczenia, rysowany nad listą
        if (target != null) {
            // The marker covers the target row with an opaque fill and a white outline at z 200,
            // above the list but below the dragged copy.
            int ti = targetIndex(target, mouseY);
            int ty = target.method_25337(ti), tx = target.method_25342(), tw = target.method_25322(), tih = itemHeight(target);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 200);
            ctx.method_25294(tx - 2, ty - 2, tx + tw - 2, ty + tih - 2, 0xFF000000);
            ctx.method_49601(tx - 2, ty - 2, tw, tih, 0xFFFFFFFF);
            ctx.method_51448().method_22909();
        }
        // x follows the horizontal cursor movement since the press; y keeps the grab offset, so
        // the grabbed point stays under the cursor.
        int x = (int) (sourceList.method_25342() + (mouseX - pressX)), y = (int) (mouseY - grabOffsetY);

        // przeciągany wpis, rysowany na Z 400, nad listą i znacznikiem
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 400);
        ctx.method_25294(x - 2, y - 2, x + rowW - 2, y + ih - 2, 0xD0202020); // tło
        ctx.method_49601(x - 2, y - 2, rowW, ih, 0xFFBBBBBB);                 // obrys
        entry.method_25343(ctx, sourceIndex, y, x, rowW - 4, ih - 4, mouseX, mouseY, true, delta); // wpis
        ctx.method_51448().method_22909();
    }

    private static void onRelease(class_437 s, double mx, double my) {
        // A release without a started drag is an ordinary click and only clears the state.
        if (entry == null || !dragging || s != screen) { reset(); return; }
        class_350<?> target = listAt(s, mx, my);
        try {
            if (target != null) {
                int ti = targetIndex(target, my);
                // Each screen type handles only its own entry type; a mismatched pair does
                // nothing.
                if (s instanceof class_500 ms && entry instanceof class_4267.class_4270 se)
                    moveServer(ms, (class_4267) sourceList, se.method_20133(), ti);
                else if (s instanceof class_5375 ps && entry instanceof class_521.class_4271 pe)
                    movePack((PackScreenAccessor) ps, pe, target, ti);
            }
        } finally {
            // Reset runs in finally, so a failing move cannot leave a drag armed.
            reset();
        }
    }

    private static void moveServer(class_500 ms, class_4267 widget, class_642 info, int to) {
        class_641 list = ms.method_2529();
        int from = -1;
        // The server is matched by reference, because the widget entry holds the same object as
        // the stored list.
        for (int i = 0; i < list.method_2984(); i++) if (list.method_2982(i) == info) { from = i; break; }
        if (from < 0 || PartnerServer.isPartner(info)) return;       // serwer partnerski się nie przesuwa
        // When the first entry is a partner server the lowest target is 1, so nothing can be
        // dropped above it.
        to = class_3532.method_15340(to, list.method_2984() > 0 && PartnerServer.isPartner(list.method_2982(0))
                ? 1 : 0, list.method_2984() - 1);
        if (from == to) return;
        // Moves by swapping neighbours one step at a time; e.g. from 1 to 3 swaps 1 with 2, then 2
        // with 3, shifting the servers in between up by one.
        while (from < to) { list.method_2985(from, from + 1); from++; }
        while (from > to) { list.method_2985(from, from - 1); from--; }
        list.method_2987();          // zapisz listę serwerów
        // The widget is rebuilt from the saved list, so the moved server is found again through
        // its info object.
        widget.method_20125(list);
        // zaznacz przeniesiony wpis w odświeżonej liście
        for (class_4267.class_504 e : widget.method_25396())
            if (e instanceof class_4267.class_4270 se && se.method_20133() == info) { ms.method_2531(se); break; }
    }

    private static void movePack(PackScreenAccessor ps, class_521.class_4271 pe, class_350<?> target, int to) {
        class_521 selected = ps.mod22$getSelected(), available = ps.mod22$getAvailable();
        class_5369.class_5371 pack = ((ResourcePackEntryAccessor) pe).mod22$getPack();
        String name = pe.method_48279();
        // Three cases by source and target list; a drop within the available list does nothing.
        if (target == selected && sourceList == selected) moveWithin(pack, sourceIndex, to);
        else if (target == selected && sourceList == available) {
            if (!pack.method_29661() || !pack.method_29648().method_14437()) return; // tylko pakiety możliwe do włączenia i zgodne
            pack.method_29656();                     // włącz
            // Enabling rebuilds the selected entries, so the new entry is located by name and
            // moved from its own index to the drop position.
            List<class_521.class_4271> entries = selected.method_25396();
            for (int i = 0; i < entries.size(); i++) if (entries.get(i).method_48279().equals(name)) {
                moveWithin(((ResourcePackEntryAccessor) entries.get(i)).mod22$getPack(), i, to);
                break;
            }
        } else if (target == available && sourceList == selected && pack.method_29662())
            pack.method_29657();                      // wyłącz
    }

    /** Przesuwa pakiet o pojedyncze kroki w górę lub w dół, z limitem kroków. */
    private static void moveWithin(class_5369.class_5371 pack, int from, int to) {
        // The guard is shared by both loops and caps the total at 512 steps; each loop also stops
        // as soon as the pack's check fails.
        int guard = 0;
        while (from > to && pack.method_29663() && guard++ < 512) { pack.method_29658(); from--; }
        while (from < to && pack.method_29664() && guard++ < 512) { pack.method_29659(); from++; }
    }
}
