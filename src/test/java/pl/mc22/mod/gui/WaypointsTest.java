/*
 * Tests waypoints end to end: the list key and editor screen, the quick-add key, death points,
 * in-world beam and label drawing, and the waypoints.json file kept per server or world. setUp
 * sets a multiplayer server entry, clears the in-memory list and puts the player at 10 64 -5, the
 * place new waypoints take their defaults from. tearDown saves an empty list and resets the
 * server, health and position, so no waypoint or file entry leaks into the next test. Saved state
 * is checked by parsing the file on disk rather than only the in-memory list.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_1132;
import net.minecraft.class_286;
import net.minecraft.class_642;
import net.minecraft.class_9801;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.Waypoints;
import pl.mc22.mod.feature.Waypoints.Waypoint;

class WaypointsTest {
    private ModConfig saved;

    @BeforeEach
    void setUp() {
        saved = begin();
        // The address is mixed case, but the file stores it under the lower-case key
        // "mp:play.test.pl".
        mc().currentServerEntry = new class_642("Test", "Play.Test.PL", class_642.class_8678.field_45609);
        Waypoints.all().clear();
        mc().field_1724.method_5814(10, 64, -5);
    }

    @AfterEach
    void tearDown() {
        Waypoints.all().clear();
        // Saving the cleared list leaves the file empty for the next test.
        Waypoints.save();
        mc().currentServerEntry = null;
        mc().server = null;
        mc().field_1724.health = 20;
        mc().field_1724.method_5814(0, 0, 0);
        end(saved);
    }

    private static void hold(int key) {
        // Each press and each release is followed by a frame, so the key is handled by the
        // client's per-frame input step.
        mc().field_1774.method_1466(1L, key, 0, 1, 0);
        Game.frame();
        mc().field_1774.method_1466(1L, key, 0, 0, 0);
        Game.frame();
    }

    /** Replaces the text of a settings row's field: ctrl+A, backspace, then typing. */
    private static void retype(String label, String text) {
        clickControl(label, 0);
        // Both the press and the release carry the modifier flag 2.
        mc().field_1774.method_1466(1L, 65, 0, 1, 2);
        mc().field_1774.method_1466(1L, 65, 0, 0, 2);
        Game.press(259);
        Game.type(text);
    }

    private static JsonObject file() throws Exception {
        // Reads the file from disk, so assertions see what was actually saved.
        return JsonParser.parseString(Files.readString(ModConfig.dir().resolve("waypoints.json"))).getAsJsonObject();
    }

    @Test
    void keyOpensTheListWhereAWaypointIsAddedEditedAndDeletedSavedUnderTheServer() throws Exception {
        hold(75);
        assertInstanceOf(WaypointsScreen.class, mc().field_1755);
        click("+ Dodaj", 0);
        assertTrue(texts().contains("Nowy waypoint"));
        // The name is trimmed on save, leaving "Baza".
        retype("Nazwa", "  Baza ");
        retype("X", "-12x");       // the filter refuses the letter
        retype("Z", "");           // left empty: the old coordinate stays
        click("Zapisz", 0);
        List<String> t = texts();
        assertTrue(t.contains("TWOJE WAYPOINTY (1)") && t.contains("Baza"), t::toString);
        Waypoint w = Waypoints.all().get(0);
        // x comes from the typed value; y and z keep the player's 64 and -5 from setUp.
        assertEquals(List.of(-12, 64, -5), List.of(w.x, w.y, w.z));
        JsonObject saved = file().getAsJsonArray("mp:play.test.pl").get(0).getAsJsonObject();
        assertEquals("Baza", saved.get("name").getAsString());
        assertEquals(-12, saved.get("x").getAsInt());

        click("Baza", 0);
        assertTrue(texts().contains("Edytuj waypoint"));
        retype("Nazwa", "   ");    // blank: the default name
        click("Zapisz", 0);
        assertEquals(1, Waypoints.all().size());
        // Editing rewrites the saved file, not just the list shown on screen.
        assertEquals("Waypoint", file().getAsJsonArray("mp:play.test.pl").get(0).getAsJsonObject().get("name").getAsString());

        click("Waypoint", 0);
        // Scrolls ten notches so the delete button is drawn where click() can find it.
        mc().field_1755.method_25401(400, 240, 0, -10);
        click("Usuń", 0);
        t = texts();
        assertTrue(t.contains("Brak waypointów - kliknij \"+ Dodaj\"."), t::toString);
        // After deleting, the server's array is still in the file, only empty.
        assertEquals(0, file().getAsJsonArray("mp:play.test.pl").size());
    }

    @Test
    void quickKeyAddsAtThePlayerAndDeathKeepsOnlyTheLastDeathPoint() {
        ModConfig c = ModConfig.get();
        c.waypointQuickKey = 66;
        hold(66);
        hold(66);
        // Each quick add takes the next number in its name.
        assertEquals(List.of("Waypoint 1", "Waypoint 2"), Waypoints.all().stream().map(w -> w.name).toList());
        // The second waypoint takes the second palette colour, so colours follow the order of
        // adding.
        assertEquals(Waypoints.COLORS[1], Waypoints.all().get(1).color);
        // Quick adding opens no screen.
        assertNull(mc().field_1755);

        mc().field_1724.health = 0;
        Game.frame();
        mc().field_1724.health = 20;
        mc().field_1724.method_5814(100, 70, 100);
        // Reviving and moving between deaths makes the second death land at x 100.
        Game.frame();
        mc().field_1724.health = 0;
        Game.frame();
        List<Waypoint> deaths = Waypoints.all().stream().filter(w -> w.death).toList();
        // A new death replaces the old death point, so only one ever exists.
        assertEquals(1, deaths.size());
        assertEquals(List.of("Śmierć", 100), List.of(deaths.get(0).name, deaths.get(0).x));

        mc().field_1724.health = 20;
        Game.frame();
        c.waypointDeath = false;
        mc().field_1724.health = 0;
        Game.frame();
        // With death points off, dying adds nothing: two quick waypoints plus the one death point
        // make 3.
        assertEquals(3, Waypoints.all().size());
    }

    @Test
    void beamAndLabelAreDrawnForTheCurrentDimensionUnderTheirSwitches() {
        ModConfig c = ModConfig.get();
        Waypoint w = new Waypoint();
        w.name = "Wieża";
        w.x = 0;
        w.y = -1;
        w.z = -20;
        Waypoints.add(w);
        mc().field_1724.method_5814(0, -1, -15);   // camera stays at 0 0 0, matrices are identity
        Game.frame();
        class_286.drawn.clear();
        List<String> t = Game.frame().texts();
        // The player at z -15 is 5 blocks from the waypoint at z -20, drawn as "5 m".
        assertTrue(t.contains("Wieża") && t.contains("5 m"), t::toString);
        // Beam geometry shows up as a buffer of 16 or 112 vertices.
        assertTrue(class_286.drawn.stream().mapToInt(class_9801::vertexCount).anyMatch(n -> n == 16 || n == 112));

        c.waypointBeam = false;
        c.waypointShowDistance = false;
        class_286.drawn.clear();
        t = Game.frame().texts();
        assertTrue(t.contains("Wieża") && !t.contains("5 m"));
        // With the beam off, no buffer of either beam size is drawn.
        assertTrue(class_286.drawn.stream().mapToInt(class_9801::vertexCount).noneMatch(n -> n == 16 || n == 112));

        w.dim = "minecraft:the_nether";
        // A waypoint in another dimension is not drawn.
        assertFalse(Game.frame().texts().contains("Wieża"));
        c.waypointLabels = false;
        w.dim = "minecraft:overworld";
        // With labels off, even a waypoint in the current dimension draws no name.
        assertFalse(Game.frame().texts().contains("Wieża"));
    }

    @Test
    void fileIsReadBackPerServerAndWorldWithMissingFieldsFilled() throws Exception {
        // The file mixes a null entry, an entry missing its name and with a null dimension, and a
        // null list, to check that loading tolerates each.
        Files.writeString(ModConfig.dir().resolve("waypoints.json"), """
                {"mp:play.test.pl": [{"name": "Spawn", "x": 1, "y": 2, "z": 3}, null],
                 "sp:Mój świat": [{"x": 7, "dim": null}],
                 "mp:other": null}""");
        var loaded = Waypoints.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);   // as on a new session

        // The null entry is skipped, and only the valid waypoint is loaded.
        assertEquals(List.of("Spawn"), Waypoints.all().stream().map(w -> w.name).toList());
        // A local world takes over from the server entry that is still set, and its waypoints are
        // read from the "sp:" key.
        mc().server = new class_1132("Mój świat");
        Waypoint sp = Waypoints.all().get(0);
        // A missing name becomes "Waypoint" and a null dimension becomes the overworld.
        assertEquals(List.of("Waypoint", "minecraft:overworld", 7), List.of(sp.name, sp.dim, sp.x));
        mc().server = null;
        mc().currentServerEntry = null;
        assertTrue(Waypoints.all().isEmpty());    // no server, no world: "inne"

        // A truncated JSON document that cannot be parsed.
        Files.writeString(ModConfig.dir().resolve("waypoints.json"), "{\"mp:play.test.pl\": [{\"name\": \"Spawn\",");
        loaded.setBoolean(null, false);           // a broken hand edit, then a new waypoint
        Waypoints.add(Waypoints.draftAtPlayer());
        // Before saving over the unreadable file, its content is kept as waypoints.json.bak.
        assertTrue(Files.readString(ModConfig.dir().resolve("waypoints.json.bak")).contains("Spawn"));
        // Removed so the backup does not carry over into later tests.
        Files.delete(ModConfig.dir().resolve("waypoints.json.bak"));
    }
}
