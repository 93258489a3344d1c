package pl.mc22.mod.services;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import mod22.services.LyricsServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.spotify.Lyrics;
import pl.mc22.mod.spotify.MediaWatcher;
import pl.mc22.mod.spotify.SpotifyText;

/** The media watcher over the powershell.exe stand-in (stubs/bin), and lyrics from the LRCLIB stand-in. */
class MediaLyricsServiceTest {
    private static LyricsServer lrclib;

    @BeforeAll
    static void start() throws Exception {
        Game.client();
        lrclib = new LyricsServer(0, List.of(
                "[ar:Sea]\n[ti:Lilac]\n[al:Blue]\n[length:3:35]\n[00:00.00]one\n[00:10.00]two\n[00:20.00]three",
                "[ar:Sea]\n[ti:Lilac]\n[al:Live]\n[length:4:10]\n[00:00.00]live one\n[00:30.00]live two"));
        ModConfig.get().lyricsUrl = lrclib.url();
        ModConfig.get().spotify = true;
        System.setProperty("mod22.os", "windows");
    }

    @AfterAll
    static void stop() {
        System.clearProperty("mod22.os");
        ModConfig.get().spotify = false;
        ModConfig.get().lyricsUrl = "https://lrclib.net/api/";
        Game.frame();
        lrclib.close();
    }

    @Test
    void watcherReportsTitleAndMovingPosition() throws Exception {
        play("Night", "Sea", 30000, true);
        until(() -> MediaWatcher.track() != null && MediaWatcher.track().title().equals("Night"));
        long first = MediaWatcher.position();
        Thread.sleep(300);
        assertTrue(first >= 30000 && MediaWatcher.position() > first, first + " -> " + MediaWatcher.position());

        play("Night", "Sea", 45000, false);
        until(() -> !MediaWatcher.playing());
        assertEquals(45000, MediaWatcher.position());
        assertTrue(SpotifyText.status().startsWith("Pauza: Night"), SpotifyText.status());

        write("N");
        until(() -> MediaWatcher.track() == null);
        assertEquals("Nie wykryto Spotify - włącz piosenkę.", SpotifyText.status());
    }

    @Test
    void playingTrackGetsSyncedLyricsAndTheLineAtItsPosition() throws Exception {
        play("Lilac", "Sea", 12000, true);
        until(() -> SpotifyText.status().equals("Gra: Lilac - tekst OK (3 linii)"));
        // At 12 s the current line is the one stamped 00:10, which is "two".
        assertEquals("two", Lyrics.textAt(Lyrics.indexAt(MediaWatcher.position())));
    }

    @Test
    void lookupFallsBackToSearchByCleanTitleAndClosestDurationAndReportsErrors() throws Exception {
        // The title has a feat. part and a suffix, and the album is Tour, so no exact get can
        // match. The expected status shows that search picked the live song, whose 250 s is
        // closest to the 252000 ms given.
        write("S\tLilac (feat. Moon) - Live\tSea, Moon\tTour\t31000\t" + System.currentTimeMillis() + "\t252000\t1");
        until(() -> SpotifyText.status().equals("Gra: Lilac (feat. Moon) - Live - tekst OK (2 linii)"));
        assertEquals("live two", Lyrics.textAt(Lyrics.indexAt(MediaWatcher.position())));

        // Port 1 on loopback normally refuses the connection, so the lookup fails and the status
        // must report the download error.
        ModConfig.get().lyricsUrl = "http://127.0.0.1:1/api/";
        try {
            play("Fog", "Sea", 0, true);
            until(() -> SpotifyText.status().equals("Gra: Fog - błąd pobierania tekstu"));
        } finally {
            ModConfig.get().lyricsUrl = lrclib.url();
        }
    }

    private static void play(String title, String artist, long posMs, boolean playing) throws Exception {
        // Fields in order are: S, title, artist, album Blue, position in ms, the time of writing,
        // length 215000 ms, then 1 for playing or 0 for paused. A length of 215000 ms is 3:35,
        // which lies within the 2 s that get allows for the Blue song.
        write("S\t" + title + "\t" + artist + "\tBlue\t" + posMs + "\t" + System.currentTimeMillis() + "\t215000\t" + (playing ? 1 : 0));
    }

    /** Replaces the state the stand-in prints, in one step so it never prints half a line. */
    private static void write(String state) throws Exception {
        Path file = Path.of(System.getenv("MOD22_MEDIA"));
        // The temp file sits beside the target so that the atomic move stays on one file system.
        Path tmp = Files.writeString(file.resolveSibling("media-state.tmp"), state + "\n");
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Runs frames (each a client tick) until the condition holds, for at most 15 s. */
    private static void until(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Game.frame();
        }
    }
}
