/*
 * Tests the profiles and clipboard tools on the config screen. Two profile files are deleted
 * before and after each test so leftovers cannot change the list. One of them is written with
 * non-JSON content to check the load-failure message. Buttons on a profile row are clicked by
 * offset from its right edge: 63 px in loads and 17 px in deletes.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ConfigProfiles;
import pl.mc22.mod.config.ModConfig;

class ProfilesTest {
    private ModConfig saved;
    private ModConfig c;
    /**
     * The typed name Test/i12a is saved without its slash, so this is the file the save must
     * create.
     */
    private final Path file = ConfigProfiles.dir().resolve("Testi12a.json");
    private final Path broken = ConfigProfiles.dir().resolve("Zepsuty i12a.json");

    @BeforeEach
    void setUp() throws Exception {
        saved = begin();
        c = ModConfig.get();
        Files.deleteIfExists(file);
        Files.deleteIfExists(broken);
    }

    @AfterEach
    void tearDown() throws Exception {
        Files.deleteIfExists(file);
        Files.deleteIfExists(broken);
        end(saved);
    }

    @Test
    void profileIsSavedUnderASafeNameListedLoadedAndDeletedOnASecondClick() {
        c.hitboxes = true;
        open(new MainScreen(null));
        click("Konfiguracja", 0);
        assertInstanceOf(ConfigScreen.class, mc().field_1755);
        clickControl("Nazwa profilu", 0);
        Game.type("Test/i12a");
        click("Zapisz", 0);
        assertTrue(texts().contains("Zapisano profil \"Testi12a\"."));
        assertTrue(Files.exists(file));

        c.hitboxes = false;
        int[] r = row("Testi12a");
        click(r[0] + r[2] - 63, r[1] + 18, 0);
        assertTrue(c.hitboxes);
        assertTrue(texts().contains("Wczytano profil \"Testi12a\"."));

        r = row("Testi12a");
        click(r[0] + r[2] - 17, r[1] + 18, 0);
        // The first delete click only asks for confirmation; the second removes the file and its
        // row.
        assertTrue(Files.exists(file));
        click(r[0] + r[2] - 17, r[1] + 18, 0);
        assertFalse(Files.exists(file));
        assertFalse(texts().contains("Testi12a"));
    }

    @Test
    void copiedSettingsPastedBackApply() {
        c.hitboxes = true;
        c.lyricsUrl = "http://127.0.0.1:9/api/";
        open(new ConfigScreen(null));
        click("Kopiuj", 0);
        // The copied JSON carries the _22mod marker and leaves lyricsUrl out.
        assertTrue(mc().field_1774.method_1460().contains("\"_22mod\": 1"));
        assertFalse(mc().field_1774.method_1460().contains("lyricsUrl"));
        c.hitboxes = false;
        click("Wklej", 0);
        assertTrue(c.hitboxes);
        assertEquals("http://127.0.0.1:9/api/", c.lyricsUrl);   // endpoints stay this machine's
        c.lyricsUrl = "https://lrclib.net/api/";
        assertTrue(texts().contains("Wczytano ustawienia ze schowka."));
    }

    @Test
    void emptyNameEmptyOrForeignClipboardAndBrokenProfileAreReported() throws Exception {
        Files.createDirectories(ConfigProfiles.dir());
        Files.writeString(broken, "nope");
        open(new ConfigScreen(null));
        click("Zapisz", 0);
        assertTrue(texts().contains("Wpisz nazwę profilu."));
        // A clipboard holding just a space counts as empty.
        mc().field_1774.method_1455(" ");
        click("Wklej", 0);
        assertTrue(texts().contains("Schowek jest pusty - najpierw skopiuj ustawienia."));
        // Valid JSON without the _22mod marker is reported as not this mod's settings.
        mc().field_1774.method_1455("{\"speed\": 1}");
        click("Wklej", 0);
        assertTrue(texts().contains("W schowku nie ma ustawień 22MOD."));
        int[] r = row("Zepsuty i12a");
        click(r[0] + r[2] - 63, r[1] + 18, 0);
        assertTrue(texts().contains("Nie udało się wczytać profilu."));
    }

    @Test
    void resetToDefaultsAsksForASecondClick() {
        c.hitboxes = true;
        open(new ConfigScreen(null));
        reveal("Resetuj");
        click("Resetuj", 0);
        // The first click on "Resetuj" only asks again; nothing is reset yet.
        assertTrue(c.hitboxes);
        click("Na pewno? Kliknij", 0);
        assertFalse(c.hitboxes);
        c.uiAnimations = false;
        mc().field_1755.method_25401(400, 240, 0, 20); // the banner sits on top of the list
        assertTrue(texts().contains("Przywrócono ustawienia domyślne."));
    }
}
