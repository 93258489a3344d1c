/*
 * Tracks what the Windows media session reports by running the embedded PowerShell script as a
 * child process and parsing its output. tick starts, restarts or stops that process depending on
 * whether watching is wanted and which source mode is chosen, with at most one start attempt per
 * 10 seconds. A daemon reader thread passes each output line to handle, which updates volatile
 * fields that other threads read through the getters. Playback position is kept as an anchor value
 * plus the wall-clock time it was set; position() adds the elapsed time while playing.
 */
package pl.mc22.mod.spotify;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import net.minecraft.class_156;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Reads the currently playing media (the Windows System Media Transport Controls session,
 * which Spotify is part of) through a long-running PowerShell + WinRT process.
 *
 * Roughly every 400 ms the script prints one tab-separated line:
 *   S<TAB>title<TAB>artist<TAB>album<TAB>positionMs<TAB>lastUpdatedEpochMs<TAB>endMs<TAB>playing
 * or a single line "N" when nothing is playing, or "E" if WinRT is unavailable.
 */
public final class MediaWatcher {
    /**
     * durationMs comes from the session's timeline end time and is 0 or less when unknown.
     */
    public record Track(String title, String artist, String album, long durationMs) {
        /** Stable identity for change detection / lyric caching. */
        public String key() {
            // Leaves out album and duration and ignores case, so the same artist and title count
            // as one track; Lyrics uses this as its cache key.
            return (artist + "|" + title).toLowerCase();
        }
    }

    /**
     * Receives this JVM's PID and a mode, and exits once that PID is gone, so the child does not
     * outlive the JVM. In "spotify" mode it reads the first session whose app id contains Spotify
     * instead of the current session. Tabs and line breaks in text are replaced with spaces, so
     * each report stays one line of exactly eight fields.
     */
    private static final String SCRIPT = """
            param([int]$ParentPid, [string]$Mode)
            $ErrorActionPreference = 'SilentlyContinue'
            [Console]::OutputEncoding = [System.Text.Encoding]::UTF8
            Add-Type -AssemblyName System.Runtime.WindowsRuntime
            $asTaskGeneric = ([System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object { $_.Name -eq 'AsTask' -and $_.GetParameters().Count -eq 1 -and $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1' })[0]
            function Await($op, [Type]$type) { $t = $asTaskGeneric.MakeGenericMethod($type).Invoke($null, @($op)); $t.Wait(-1) | Out-Null; $t.Result }
            $null = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager, Windows.Media.Control, ContentType = WindowsRuntime]
            $mgr = Await ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager]::RequestAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager])
            if ($null -eq $mgr) { 'E'; exit 1 }
            function Clean($s) { if ($null -eq $s) { return '' }; return ($s -replace "[`t`r`n]", ' ') }
            while ($true) {
                if (-not (Get-Process -Id $ParentPid -ErrorAction SilentlyContinue)) { exit 0 }
                $s = $null
                if ($Mode -eq 'spotify') {
                    $s = @($mgr.GetSessions()) | Where-Object { $_.SourceAppUserModelId -like '*Spotify*' } | Select-Object -First 1
                } else {
                    $s = $mgr.GetCurrentSession()
                }
                if ($s) {
                    $p = Await ($s.TryGetMediaPropertiesAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties])
                    $t = $s.GetTimelineProperties()
                    $playing = [int]($s.GetPlaybackInfo().PlaybackStatus -eq 'Playing')
                    $upd = 0
                    try { $upd = $t.LastUpdatedTime.ToUnixTimeMilliseconds() } catch { }
                    "S`t" + (Clean $p.Title) + "`t" + (Clean $p.Artist) + "`t" + (Clean $p.AlbumTitle) + "`t" + [long]$t.Position.TotalMilliseconds + "`t" + $upd + "`t" + [long]$t.EndTime.TotalMilliseconds + "`t" + $playing
                } else {
                    'N'
                }
                [Console]::Out.Flush()
                Start-Sleep -Milliseconds 400
            }
            """;

    /**
     * process and runningMode are changed under the class lock, through the synchronized tick and
     * stop, and through start, which only tick calls.
     */
    private static Process process;
    private static String runningMode;
    /**
     * Earliest wall-clock time in ms at which tick may try another start; 0 at first, so the first
     * start is immediate.
     */
    private static long nextStartAttempt;

    // Latest state, written by the reader thread and read from the render thread.
    private static volatile Track track;
    private static volatile boolean playing;
    private static volatile boolean available;
    private static volatile String error;

    // Playback clock: the position is extrapolated from the latest (position, wall-clock time) anchor.
    private static volatile long positionMs;
    private static volatile long positionStamp;
    /**
     * Last raw position reported by the player, used only on the reader thread; a new value forces
     * a re-anchor.
     */
    private static long lastReportedPos = -1;

    private MediaWatcher() {}

    public static boolean supported() {
        return class_156.method_668() == class_156.class_158.field_1133;
    }

    /** Ensures the watcher runs (or runs the specific source) and restarts if needed. */
    public static synchronized void tick(boolean wanted, boolean onlySpotify) {
        // Turning watching off, or an unsupported platform, stops the process and clears the
        // reported track and flags.
        if (!wanted || !supported()) {
            stop();
            return;
        }
        String mode = onlySpotify ? "spotify" : "any";
        // Nothing to do while the process for the requested mode is alive.
        if (process != null && process.isAlive() && mode.equals(runningMode)) return;
        // A mode change stops the old process. A dead process in the same mode is not stopped;
        // start replaces its reference once the delay allows.
        if (process != null && !mode.equals(runningMode)) stop();

        long now = System.currentTimeMillis();
        if (now < nextStartAttempt) return;          // limit how often a start is attempted
        // The delay is set before starting, so both a failed start and a later crash wait 10 s
        // before the next attempt.
        nextStartAttempt = now + 10_000;

        start(mode);
    }

    private static void start(String mode) {
        try {
            Path script = ModConfig.dir().resolve("media.ps1");
            Files.createDirectories(script.getParent());
            // Rewritten on every start, prefixed with a byte-order mark so PowerShell decodes the
            // file as UTF-8.
            Files.writeString(script, "\ufeff" + SCRIPT, StandardCharsets.UTF_8);

            ProcessBuilder pb = new ProcessBuilder(
                    "powershell.exe", "-NoProfile", "-NonInteractive",
                    "-ExecutionPolicy", "Bypass", "-File", script.toAbsolutePath().toString(),
                    "-ParentPid", String.valueOf(ProcessHandle.current().pid()),
                    "-Mode", mode
            );
            // stderr is discarded, so only protocol lines reach the reader and a full error pipe
            // cannot stall the script.
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
            process = pb.start();
            runningMode = mode;
            error = null;
            // The reader holds its own reference, so after a restart an old reader only reads the
            // old process's stream.
            Process p = process;
            Thread reader = new Thread(() -> readLoop(p), "22mod-media");
            reader.setDaemon(true);
            reader.start();
        } catch (Exception e) {
            error = "Nie udało się uruchomić odczytu muzyki";
            Mod22Client.LOGGER.warn("MediaWatcher: {}", e.toString());
        }
    }

    /**
     * destroy ends the child; its reader thread finishes once the output stream closes.
     */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        runningMode = null;
        available = false;
        playing = false;
        track = null;
    }

    /**
     * Runs until the process output ends, then marks media unavailable and not playing, leaving
     * track and error unchanged.
     */
    private static void readLoop(Process p) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                // Byte-order marks are removed, since a leading one would break the "S\t" prefix
                // check.
                handle(line.replace("\ufeff", ""));
            }
        } catch (Exception ignored) {
        }
        available = false;
        playing = false;
    }

    private static void handle(String line) {
        long now = System.currentTimeMillis();
        // "E" only records the error; the script exits right after, which ends the reader loop.
        if (line.equals("E")) {
            error = "Windows nie udostępnia sterowania multimediami";
            return;
        }
        // The session manager works but no session matched, so media counts as available with no
        // track.
        if (line.equals("N")) {
            available = true;
            playing = false;
            track = null;
            return;
        }
        if (!line.startsWith("S\t")) return;

        // Limit -1 keeps trailing empty fields, so a report with empty text fields still splits
        // into 8 parts.
        String[] p = line.split("\t", -1);
        if (p.length < 8) return;

        available = true;
        String title = p[1].trim();
        String artist = p[2].trim();
        String album = p[3].trim();
        long pos = parse(p[4]);
        long upd = parse(p[5]);
        long end = parse(p[6]);
        boolean isPlaying = "1".equals(p[7].trim());

        Track t = new Track(title, artist, album, end);
        Track old = track;
        // A change is judged by key only, so a new album or duration for the same artist and title
        // keeps the clock running.
        boolean changed = old == null || !Objects.equals(old.key(), t.key());
        // An empty title is published as no track, yet the clock below still updates.
        track = title.isEmpty() ? null : t;

        // Without a timeline, position is a local clock: reset to 0 on a track change, frozen at
        // its current value on pause, and restarted from that value on play.
        if (end <= 0 || upd <= 0) {
            // No timeline from the player: just advance a local clock.
            if (changed) {
                positionMs = 0;
                positionStamp = now;
            } else if (playing && !isPlaying) {
                positionMs = position();
                positionStamp = now;
            } else if (!playing && isPlaying) {
                positionStamp = now;
            }
        } else {
            // The player's position dates from upd, so the time elapsed since then is added while
            // playing; pos 30000 reported 1000 ms ago gives 31000. A negative gap counts as 0.
            long estimated = pos + (isPlaying ? Math.max(0, now - upd) : 0);
            // Re-anchor on a track change, a new raw position, pause, or drift over 1.5 s.
            // Otherwise the running clock is kept, so repeated reports of the same position cause
            // no small jumps.
            boolean reanchor = changed
                    || pos != lastReportedPos
                    || !isPlaying
                    || Math.abs(estimated - position()) > 1500;
            if (reanchor) {
                positionMs = estimated;
                positionStamp = now;
            }
            lastReportedPos = pos;
        }
        // Updated last, because position() in the branches above must still see the previous
        // playing flag.
        playing = isPlaying;
    }

    /**
     * Empty or malformed numbers read as 0, which the timeline check treats as unknown.
     */
    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Track track() {
        return track;
    }

    public static boolean playing() {
        return playing;
    }

    public static boolean available() {
        return available;
    }

    public static String error() {
        return error;
    }

    /** Best-estimate playback position in milliseconds. */
    public static long position() {
        // While paused the anchor is returned as is. While playing the time since it was set is
        // added; an anchor of 60000 set 2500 ms ago gives 62500.
        if (!playing) return positionMs;
        return positionMs + (System.currentTimeMillis() - positionStamp);
    }
}
