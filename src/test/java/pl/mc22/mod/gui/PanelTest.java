/*
 * Tests the main module panel: cards that toggle or open settings, search, category and state
 * tabs, favourites, and the list view. setUp clears the favourites and turns off favourites-only
 * and the list view, so each test starts from the full tile grid. Clicks aimed at icons are placed
 * by offsets from the drawn search label.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import java.util.List;
import net.minecraft.class_332;
import net.minecraft.class_332.Drawn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class PanelTest {
    private ModConfig saved;
    private ModConfig c;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
        c.favoriteModules.clear();
        c.favoritesOnly = false;
        c.moduleListView = false;
    }

    @AfterEach
    void tearDown() {
        end(saved);
    }

    @Test
    void rightShiftOpensThePanelWhereACardTogglesItsModuleAndRightClickOpensItsSettings() {
        c.hitboxes = false;
        // The right-shift key, 344, opens the panel, which becomes the current screen after one
        // frame.
        Game.press(344);
        Game.frame();
        MainScreen panel = assertInstanceOf(MainScreen.class, mc().field_1755);
        click("Hitboxy", 0);
        assertTrue(c.hitboxes);
        // Button 1 on a card opens that module's settings instead of toggling it.
        click("Hitboxy", 1);
        assertInstanceOf(SettingsScreen.class, mc().field_1755);
        assertTrue(texts().contains("Klawisz wł./wył."));
        // Key 256 from the settings returns to the same panel instance, and key 344 then closes
        // it.
        Game.press(256);
        assertSame(panel, mc().field_1755);
        Game.press(344);
        assertNull(mc().field_1755);
    }

    @Test
    void searchMatchesAnyCaseAndTabsFilterByCategoryOrState() {
        c.hitboxes = true;
        c.totemSound = false;
        open(new MainScreen(null));
        // The query is typed in upper case and still matches, under the search-results heading.
        Game.type("PERŁA");
        List<String> t = texts();
        assertTrue(t.contains("Ender Pearl") && t.contains("Wyniki wyszukiwania"));
        assertFalse(t.contains("Hitboxy"));
        // Adding x leaves no match, so the empty-results message is drawn.
        Game.type("x");
        assertTrue(texts().contains("Nic nie znaleziono - spróbuj innej nazwy."));
        click("Dźwięki", 0);
        t = texts();
        assertTrue(t.contains("Dźwięk totemu") && !t.contains("Hitboxy") && !t.contains("Ender Pearl"));
        // The "Włączone" tab shows only modules that are on, so the sound module set to false
        // drops out.
        click("Włączone", 0);
        t = texts();
        assertTrue(t.contains("Hitboxy") && !t.contains("Dźwięk totemu"));
    }

    @Test
    void heartPinsACardFirstAndTheFilterShowsOnlyPinnedUnlessSearching() {
        class_332 f = open(new MainScreen(null));
        Drawn search = find(f, "Szukaj modułu...");
        // The favourites filter sits 136 + 10 px into a bar that starts 20 px left of the search
        // label, and the view switch lies 24 px past it.
        double favX = search.x() - 20 + 136 + 10, viewX = favX + 24, headY = search.y() + 4;
        click(favX, headY, 0);
        assertTrue(texts().contains("Brak ulubionych tutaj - kliknij serduszko na kafelku."));
        click(favX, headY, 0);

        Drawn name = find("Kolory");
        // The card's heart is picked from fills in doubled coordinates: a 36-wide dark fill right
        // of twice the name's x and within 12 of twice its y. The leftmost such fill wins.
        Drawn heart = Game.frame().drawn.stream()
                .filter(d -> d.kind().equals("fill") && d.color() == 0xFF2A2A30 && d.x2() - d.x() == 36
                        && d.x() > 2 * name.x() && Math.abs(d.y() - 2 * name.y()) < 12)
                .min((a, b) -> a.x() - b.x()).orElseThrow();
        // Halving back, with y first lowered by 10, and adding 9 aims at the middle of the heart.
        click(heart.x() / 2.0 + 9, (heart.y() - 10) / 2.0 + 9, 0);
        assertEquals(List.of("Kolory"), c.favoriteModules);
        List<String> t = texts();
        // A pinned card is listed before the others.
        assertTrue(t.indexOf("Kolory") < t.indexOf("Hitboxy"));

        click(favX, headY, 0);
        t = texts();
        assertTrue(c.favoritesOnly && t.contains("Kolory") && !t.contains("Hitboxy"));
        // A search shows matches outside the favourites too.
        Game.type("hitbox");
        assertTrue(texts().contains("Hitboxy"));
        Game.press(256); // leaves the search box, then closes the panel and its query
        Game.press(256);
        assertNull(mc().field_1755);
    }

    @Test
    void viewSwitchTurnsTilesIntoRowsWithDescriptionsThatToggleAndOpenSettingsToo() {
        c.hitboxes = false;
        class_332 f = open(new MainScreen(null));
        Drawn search = find(f, "Szukaj modułu...");
        assertFalse(f.texts().contains("Ramki i kolor zasięgu"));
        click(search.x() - 20 + 160 + 10, search.y() + 4, 0);
        assertTrue(c.moduleListView);
        // Rows show the description text that the tiles leave out.
        assertTrue(texts().contains("Ramki i kolor zasięgu"));
        click("Hitboxy", 0);
        assertTrue(c.hitboxes);
        click("Hitboxy", 1);
        assertInstanceOf(SettingsScreen.class, mc().field_1755);
    }
}
