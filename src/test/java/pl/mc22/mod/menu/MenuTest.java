/*
 * Drives the multiplayer menus of the shared client: the extra pause-screen buttons, the server
 * search box, the pinned partner server, drag-and-drop reordering and the country lookup for
 * server rows. Widgets are found by their message text and clicked just inside their top-left
 * corner. Server lists are seeded by writing them to storage through store, then read back with a
 * fresh class_641 and method_2981. After each test, the pause buttons are switched back on and the
 * open screen is cleared, so one test's screen or setting does not leak into the next.
 */
package pl.mc22.mod.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_433;
import net.minecraft.class_4267;
import net.minecraft.class_500;
import net.minecraft.class_641;
import net.minecraft.class_642;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.MainScreen;

class MenuTest {
    /**
     * The server type given to every server this test creates, both in store and for the partner
     * copy.
     */
    private static final class_642.class_8678 OTHER = class_642.class_8678.field_45611;

    @AfterEach
    void close() {
        ModConfig.get().pauseButtons = true;
        Game.client().method_1507(null);
    }

    private static class_339 widget(List<? extends class_364> children, String label) {
        for (class_364 e : children)
            if (e instanceof class_339 w && w.method_25369() != null && label.equals(w.method_25369().getString())) return w;
        return null;
    }

    private static void clickOn(class_339 w, class_310 mc) {
        // Sends button 0 through the current screen in field_1755, two pixels inside the widget's
        // corner, so the point falls within the widget and not on its border.
        mc.field_1755.click(w.method_46426() + 2, w.method_46427() + 2, 0);
    }

    /** Stores servers.dat holding these servers (name, address pairs). */
    private static void store(class_310 mc, String... nameAddress) {
        // The stored list is cleared first so servers from an earlier test do not remain in it.
        // The whole list is then written once by method_2987.
        class_641.clearStored();
        class_641 list = new class_641(mc);
        // Steps by two: nameAddress[i] is the name and nameAddress[i + 1] its address. An odd
        // count of arguments throws at the last name.
        for (int i = 0; i < nameAddress.length; i += 2) list.method_2988(new class_642(nameAddress[i], nameAddress[i + 1], OTHER), false);
        list.method_2987();
    }

    private static List<String> names(class_641 list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.method_2984(); i++) out.add(list.method_2982(i).field_3752);
        return out;
    }

    private static List<String> rows(class_500 ms) {
        List<String> out = new ArrayList<>();
        // Only rows of type class_4270 carry a server, and other row kinds are skipped. The result
        // is the server names shown, in row order.
        for (class_4267.class_504 e : ms.field_3043.method_25396())
            if (e instanceof class_4267.class_4270 se) out.add(se.method_20133().field_3752);
        return out;
    }

    /** ServerList's entries, as ServerListMixin's @Shadow field sees them. */
    @SuppressWarnings("unchecked")
    private static List<class_642> entries(class_641 list) throws Exception {
        // Reads the private field by reflection, so PartnerServer works on the very list object
        // that class_641 saves and reads.
        Field f = class_641.class.getDeclaredField("field_3749");
        f.setAccessible(true);
        return (List<class_642>) f.get(list);
    }

    @Test
    void pauseScreenButtonsOpenServerListAndSettingsAndAreGoneWhenOff() {
        class_310 mc = Game.client();
        class_433 pause = new class_433(true);
        mc.method_1507(pause);
        clickOn(widget(pause.method_25396(), "Server List"), mc);
        // The server list opened from pause holds that same pause screen in field_3049.
        assertSame(pause, assertInstanceOf(class_500.class, mc.field_1755).field_3049);

        mc.method_1507(pause);
        clickOn(widget(pause.method_25396(), "22 Settings"), mc);
        // Closing the settings screen with method_25419 must bring back the pause screen it was
        // opened from.
        assertInstanceOf(MainScreen.class, mc.field_1755).method_25419();
        assertSame(pause, mc.field_1755);

        class_433 menuless = new class_433(false);   // F3+Esc
        mc.method_1507(menuless);
        // Without the menu, neither extra button is added.
        assertNull(widget(menuless.method_25396(), "Server List"));

        ModConfig.get().pauseButtons = false;
        mc.method_1507(pause);
        // The same pause screen is opened again after the setting changes, and this time neither
        // button appears.
        assertNull(widget(pause.method_25396(), "Server List"));
        assertNull(widget(pause.method_25396(), "22 Settings"));
    }

    @Test
    void searchFiltersByNameOrAddressAndHoldsAfterRebuild() {
        class_310 mc = Game.client();
        store(mc, "Alpha", "alpha.example", "Beta", "play.beta.pl", "Gamma", "g.example");
        class_500 ms = new class_500(null);
        mc.method_1507(ms);
        assertTrue(ServerSearch.active(ms));
        class_342 box = (class_342) ms.method_25396().stream().filter(e -> e instanceof class_342).findFirst().orElseThrow();
        clickOn(box, mc);
        // '.PL' matches only Beta, through its address play.beta.pl; no name contains it. So the
        // match ignores case and checks addresses as well as names.
        Game.type(".PL");
        assertEquals(List.of("Beta"), rows(ms));
        assertTrue(ServerSearch.filtering(ms));

        ms.field_3043.method_20125(ms.method_2529());   // vanilla rebuilds the list
        // Rendering one frame lets the search filter run again over the rebuilt rows before they
        // are read.
        Game.frame();
        assertEquals(List.of("Beta"), rows(ms));

        // Emptying the box brings all three servers back in their stored order and ends filtering.
        box.method_1852("");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), rows(ms));
        assertFalse(ServerSearch.filtering(ms));
        // A screen that is not a class_500 is not reported as filtering.
        assertFalse(ServerSearch.filtering(new class_433(true)));
    }

    @Test
    void partnerStaysSingleAndFirstAfterSaveLoadRemoveAndSwap() throws Exception {
        class_310 mc = Game.client();
        store(mc, "A", "a.example", "B", "b.example");
        class_641 list = new class_641(mc);
        list.method_2981();
        // ensure inserts the partner into the live entries before saving. After the save and
        // reload, the partner is first, with A and B after it.
        PartnerServer.ensure(entries(list));            // saveFile HEAD
        list.method_2987();
        list.method_2981();
        assertEquals(List.of("22MC", "A", "B"), names(list));
        assertTrue(PartnerServer.isPartner(list.method_2982(0)));   // read again: known by address, remove cancelled
        assertFalse(PartnerServer.isPartner(list.method_2982(1)));

        list.method_2985(0, 2);                          // a swap that moved it (saved by swapEntries)
        // A second entry for the partner's address is added, with a leading space and different
        // case. By the end it must be gone, so it is treated as the partner and not kept as a
        // separate server.
        list.method_2988(new class_642("copy", " 22MC.Example", OTHER), false);
        list.method_2987();
        list.method_2981();
        PartnerServer.ensure(entries(list));            // loadFile TAIL
        // The swap gave B, A, 22MC. ensure moves the partner back to first and keeps the others in
        // their swapped order.
        assertEquals(List.of("22MC", "B", "A"), names(list));
    }

    @Test
    void dragAndDropReordersServersBelowThePartner() {
        class_310 mc = Game.client();
        store(mc, "22MC", PartnerServer.ADDRESS, "A", "a.example", "B", "b.example", "C", "c.example");
        class_500 ms = new class_500(null);
        mc.method_1507(ms);
        class_4267 w = ms.field_3043;
        // One fixed x, 100 pixels right of the list's left edge, is used for every press, move and
        // release.
        int x = w.method_25342() + 100;
        drag(mc, ms, x, w.method_25337(3) + 10, w.method_25337(0) + 10);   // C onto the partner's row
        // C, dropped on the partner's row, lands directly below it, so the partner stays first.
        assertEquals(List.of("22MC", "C", "A", "B"), names(ms.method_2529()));
        drag(mc, ms, x, w.method_25337(0) + 10, w.method_25337(2) + 10);   // the partner itself
        // Dragging the partner itself leaves the order as it was.
        assertEquals(List.of("22MC", "C", "A", "B"), names(ms.method_2529()));
        class_641 saved = new class_641(mc);
        saved.method_2981();
        // A fresh read from storage shows that the new order was saved and not only shown.
        assertEquals(List.of("22MC", "C", "A", "B"), names(saved));
    }

    private static void drag(class_310 mc, class_500 ms, int x, int fromY, int toY) {
        // Press on the source row, render one frame with the mouse at the target height, then
        // release there. The drop position comes from these three steps in this order.
        ms.click(x, fromY, 0);
        ms.renderWithEvents(new class_332(mc, ms.field_22789, ms.field_22790), x, toY, 0);
        ms.release(x, toY, 0);
    }

    @Test
    void countryFromTopLevelDomainWithPolishNameAndFlag() {
        class_310 mc = Game.client();
        // The address is in upper case and carries a port. The result is PL with an empty second
        // part, so the domain is read after the port and regardless of case.
        ServerGeo.Geo geo = ServerGeo.get("Play.Example.PL:25565");
        assertEquals(new ServerGeo.Geo("PL", ""), geo);
        assertEquals("Polska", ServerGeo.countryName(geo.cc()));
        // A texture for the flag of that code must be found through method_1531.
        assertNotNull(mc.method_1531().method_4619(ServerGeo.flag(geo.cc())));
        // The partner's address and a bare IP give no country at all: null, not an empty Geo.
        assertNull(ServerGeo.get(PartnerServer.ADDRESS));
        assertNull(ServerGeo.get("127.0.0.1"));
    }
}
