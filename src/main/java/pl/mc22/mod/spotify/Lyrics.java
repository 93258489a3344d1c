/*
 * Looks up time-synced lyrics for the track given to load, turns the service's LRC text into Line
 * records sorted by time, and answers which line belongs to a playback position. load runs fetch
 * on a daemon thread. fetch tries an exact get query, then two title searches, then a free-text
 * search, and stops at the first non-empty result. Results, including empty ones, go into CACHE by
 * track key, so a later load of that key is answered without a request. The static lines, state
 * and currentKey fields are shared with the worker, which publishes only if the key it started for
 * is still current.
 */
package pl.mc22.mod.spotify;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Fetches time-synced lyrics from LRCLIB (no key) and parses them to timestamped lines.
 * All network work happens on a background thread; results are cached.
 */
public final class Lyrics {
    /**
     * One lyric line: timeMs is its start position in milliseconds, and text may be blank to mark
     * an instrumental gap.
     */
    public record Line(long timeMs, String text) {}

    /**
     * Set by load and its worker: LOADING while the worker runs, FOUND or NOT_FOUND depending on
     * whether the parsed list is empty, and ERROR when fetch throws.
     */
    public enum State {
        NONE,     // no track
        LOADING,
        FOUND,
        NOT_FOUND,
        ERROR
    }

    /**
     * Matches one LRC tag such as [01:23.45]. Group 1 holds the minutes; group 2 holds the seconds
     * with an optional fraction after a dot or colon, so [01:23:45] is read as 23.45 seconds.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:[.:]\\d+)?)]");
    /**
     * One client is reused for every request; its 6 s connect timeout is separate from the 10 s
     * per-request timeout set in get.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Maps Track.key() to its parsed lines, where an empty list records that nothing synced was
     * found. It is concurrent because worker threads write to it while load reads.
     */
    private static final Map<String, List<Line>> CACHE = new ConcurrentHashMap<>();
    /**
     * Key of the track that lines and state belong to; a worker compares against it, so a late
     * result for an earlier track is cached but not shown.
     */
    private static volatile String currentKey;
    /**
     * Always replaced as a whole with an unmodifiable list; readers copy the reference into a
     * local first, so one call works on a single list.
     */
    private static volatile List<Line> lines = List.of();
    private static volatile State state = State.NONE;

    private Lyrics() {}

    public static State state() { return state; }
    public static int lineCount() { return lines.size(); }

    /** Kicks off a fetch for the given track (no-op if already loaded for it). */
    public static void load(MediaWatcher.Track track) {
        // A null track resets to NONE and forgets the key, so loading the same track again
        // afterwards starts over.
        if (track == null) {
            currentKey = null;
            lines = List.of();
            state = State.NONE;
            return;
        }
        String key = track.key();
        // Repeated calls for the current track return here, so callers may call load repeatedly
        // without restarting a fetch.
        if (key.equals(currentKey)) return;
        currentKey = key;

        List<Line> cached = CACHE.get(key);
        if (cached != null) {
            lines = cached;
            state = cached.isEmpty() ? State.NOT_FOUND : State.FOUND;
            return;
        }

        // Clear the previous track's lines first, so lineAt returns null instead of old lyrics
        // while loading.
        lines = List.of();
        state = State.LOADING;
        Thread t = new Thread(() -> {
            List<Line> result;
            try {
                result = fetch(track);
            } catch (Exception e) {
                Mod22Client.LOGGER.warn("Lyrics: {}", e.toString());
                // Errors are not cached, so switching away and back to this track retries the
                // fetch.
                if (key.equals(currentKey)) state = State.ERROR;
                return;
            }
            // Cached even when the key is no longer current, so a later load of that track needs
            // no request.
            CACHE.put(key, result);
            if (key.equals(currentKey)) {
                lines = result;
                state = result.isEmpty() ? State.NOT_FOUND : State.FOUND;
            }
        }, "22mod-lyrics");
        // Daemon, so a pending request does not keep the JVM alive at exit.
        t.setDaemon(true);
        t.start();
    }

    /** Index of the active line at a given playback position, or -1 if none yet. */
    public static int indexAt(long posMs) {
        List<Line> l = lines;
        // Binary search for the last line whose timeMs is at or before posMs. For example, times
        // 0, 5000 and 9000 with posMs 7000 give index 1, and a posMs before the first time gives
        // -1.
        int lo = 0, hi = l.size() - 1, idx = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (l.get(mid).timeMs <= posMs) {
                idx = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return idx;
    }

    /** Non-blank text of the line at an index, or null if it's empty/out of range. */
    public static String textAt(int i) {
        List<Line> l = lines;
        if (i < 0 || i >= l.size()) return null;
        String t = l.get(i).text;
        return t.isBlank() ? null : t;
    }

    /** Current line to show for a given playback position, or null if there should be none. */
    public static String lineAt(long posMs) {
        // Repeats indexAt's search on one local snapshot, so the index and the text come from the
        // same list.
        List<Line> l = lines;
        if (l.isEmpty()) return null;
        int lo = 0, hi = l.size() - 1, idx = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (l.get(mid).timeMs <= posMs) {
                idx = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        if (idx < 0) return null;
        // Blank lines mark instrumental gaps; nothing is shown for them.
        String text = l.get(idx).text;
        return text.isBlank() ? null : text;
    }

    // --- Networking -------------------------------------------------

    private static List<Line> fetch(MediaWatcher.Track t) throws Exception {
        // Only the first credited artist is sent; for example, "A, B feat. C" becomes "A".
        String artist = mainArtist(t.artist());

        // 1) Exact match by signature.
        StringBuilder q = new StringBuilder("get?artist_name=").append(enc(artist))
                .append("&track_name=").append(enc(t.title()));
        // Album and duration narrow the exact match; each is sent only when known. For example,
        // 215600 ms is sent as 216.
        if (!t.album().isEmpty()) q.append("&album_name=").append(enc(t.album()));
        // Duration in whole seconds
        if (t.durationMs() > 0) q.append("&duration=").append(Math.round(t.durationMs() / 1000.0));
        // A 404 makes get return null and falls through to the searches. An exact hit with only
        // plain lyrics parses to empty and also falls through.
        JsonElement exact = get(q.toString());
        if (exact != null && exact.isJsonObject()) {
            List<Line> l = parseObject(exact.getAsJsonObject());
            if (!l.isEmpty()) return l;
        }

        // 2) Search by the original, then the cleaned-up title, picking the version closest in duration.
        for (String title : new String[]{t.title(), cleanTitle(t.title())}) {
            // Any status other than 200 or 404 throws inside get, which aborts the whole fetch
            // instead of trying the next query.
            JsonElement res = get("search?track_name=" + enc(title) + "&artist_name=" + enc(artist));
            List<Line> best = pickBest(res, t.durationMs());
            if (!best.isEmpty()) return best;
        }
        // 3) Free-text last resort.
        JsonElement res = get("search?q=" + enc(artist + " " + cleanTitle(t.title())));
        return pickBest(res, t.durationMs());
    }

    /**
     * Among array entries with synced lyrics, keeps the one whose duration (in seconds) is closest
     * to the track's. For a 200000 ms track, entries of 198 s and 203 s give diffs 2 and 3, so 198
     * wins. With an unknown track duration every diff is 0, and the first qualifying entry wins
     * because ties never replace the current best.
     */
    private static List<Line> pickBest(JsonElement res, long durationMs) {
        if (res == null || !res.isJsonArray()) return List.of();
        JsonArray arr = res.getAsJsonArray();
        JsonObject best = null;
        double bestDiff = Double.MAX_VALUE;
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            if (!o.has("syncedLyrics") || o.get("syncedLyrics").isJsonNull()) continue;
            // A missing or null duration counts as 0 seconds.
            double d = o.has("duration") && !o.get("duration").isJsonNull() ? o.get("duration").getAsDouble() : 0;
            double diff = durationMs > 0 ? Math.abs(d - durationMs / 1000.0) : 0;
            if (diff < bestDiff) {
                bestDiff = diff;
                best = o;
            }
        }
        return best == null ? List.of() : parseObject(best);
    }

    private static List<Line> parseObject(JsonObject o) {
        if (o.has("syncedLyrics") && !o.get("syncedLyrics").isJsonNull()) {
            return parseLrc(o.get("syncedLyrics").getAsString());
        }
        return List.of();
    }

    /**
     * Appends path to the configured base URL. A 404 becomes null, meaning no result; any other
     * status except 200 throws; a 200 body is parsed as JSON.
     */
    private static JsonElement get(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(ModConfig.get().lyricsUrl + path))
                .timeout(Duration.ofSeconds(10))
                .header("User-Agent", "22MOD/1.0 (Minecraft mod)")
                .GET()
                .build();
        HttpResponse<String> resp = HTTP.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (resp.statusCode() == 404) return null;
        if (resp.statusCode() != 200) throw new IllegalStateException("HTTP " + resp.statusCode());
        return JsonParser.parseString(resp.body());
    }

    // --- LRC parsing ------------------------------------------------

    /** Parses LRC text into sorted timestamped lines; handles multiple timestamps per line. */
    public static List<Line> parseLrc(String lrc) {
        List<Line> out = new ArrayList<>();
        // Only tags packed together at the start of a line are read, because each match must begin
        // where the previous one ended. For example, "[00:10.00][01:20.00]Hi" yields lines at
        // 10000 and 80000 ms, both reading "Hi". Lines without a leading time tag, such as
        // [ar:Name], are skipped.
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher m = TIME.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long min = Long.parseLong(m.group(1));
                double sec = Double.parseDouble(m.group(2).replace(':', '.'));
                // For example, [02:03.5] gives 2 * 60000 + round(3.5 * 1000) = 123500 ms.
                times.add(min * 60000L + Math.round(sec * 1000));
                end = m.end();
            }
            if (times.isEmpty()) continue;
            String text = raw.substring(end).trim();
            for (long time : times) out.add(new Line(time, text));
        }
        // The sort is stable, so lines from multi-tag rows fall into timestamp order, while equal
        // times keep their file order.
        out.sort((a, b) -> Long.compare(a.timeMs, b.timeMs));
        // Unmodifiable because the same list is shared through CACHE and lines.
        return Collections.unmodifiableList(out);
    }

    // --- Helpers ----------------------------------------------------

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Keeps only the first artist of a multi-artist string. */
    private static String mainArtist(String artist) {
        // Each separator is applied in turn and cuts at its first occurrence. A match at index 0
        // is ignored, so that cut never leaves an empty name.
        String a = artist;
        for (String sep : new String[]{", ", " & ", " feat. ", " ft. ", " x "}) {
            int i = a.indexOf(sep);
            if (i > 0) a = a.substring(0, i);
        }
        return a.trim();
    }

    /** Removes "(feat. ...)", "[Remaster]", trailing "- Remastered 2009" style suffixes. */
    private static String cleanTitle(String title) {
        // Removes each bracketed or parenthesized group with its leading spaces, then cuts at the
        // first " - ". For example, "Song (feat. X) - Remastered 2009" becomes "Song - Remastered
        // 2009", then "Song".
        String t = title.replaceAll("\\s*[(\\[].*?[)\\]]", "");
        int dash = t.indexOf(" - ");
        if (dash > 0) t = t.substring(0, dash);
        return t.trim();
    }
}
