/*
 * Stand-in for LRCLIB (https://lrclib.net/api/, an outside lyrics service, not served by any
 * registry here): its two read calls, GET api/get (the song matching artist_name and track_name,
 * and album_name and duration within 2 s when given; 404 otherwise) and GET api/search (songs
 * matching every word of q, or containing track_name and any artist_name/album_name given), in
 * LRCLIB's JSON, over the LRC files it is given at start; each names its song by its [ar:], [ti:],
 * [al:] and [length:] tags. Loopback only, on a free port (or the one given).
 * By hand: java mod22.services.LyricsServer <port> <file.lrc>...
 */
package mod22.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsServer implements AutoCloseable {
    private static final Pattern TAG = Pattern.compile("\\[(ar|ti|al|length):\\s*(.*?)\\s*]");
    private static final Pattern STAMPS = Pattern.compile("^(\\[\\d+:\\d+(?:[.:]\\d+)?])+");

    private final List<JsonObject> songs = new ArrayList<>();
    private final HttpServer server;

    public LyricsServer(int port, List<String> lrcFiles) throws IOException {
        // Ids are the files' positions counting from 1, whereas LRCLIB's ids are its own record
        // ids.
        for (String lrc : lrcFiles) songs.add(song(songs.size() + 1, lrc));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/get", ex -> answer(ex, get(query(ex))));
        server.createContext("/api/search", ex -> answer(ex, search(query(ex))));
        server.start();
    }

    /** The base URL the mod's lyricsUrl setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static JsonObject song(int id, String lrc) {
        Map<String, String> tags = new HashMap<>();
        StringBuilder synced = new StringBuilder(), plain = new StringBuilder();
        for (String line : lrc.split("\\r?\\n")) {
            Matcher tag = TAG.matcher(line.trim());
            Matcher stamps = STAMPS.matcher(line);
            if (tag.matches()) {
                tags.put(tag.group(1), tag.group(2));
            } else if (stamps.find()) {
                synced.append(line).append('\n');
                plain.append(line.substring(stamps.end()).trim()).append('\n');
            } else if (!line.isBlank()) {
                plain.append(line.trim()).append('\n');
            }
        }
        // The whole record, duration included, comes from the LRC text alone. For example,
        // [length:3:35] gives 3*60 + 35 = 215.0 seconds, and a file without that tag gets 0.
        String[] length = tags.getOrDefault("length", "0:0").split(":");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", tags.getOrDefault("ti", ""));
        o.addProperty("trackName", tags.getOrDefault("ti", ""));
        o.addProperty("artistName", tags.getOrDefault("ar", ""));
        o.addProperty("albumName", tags.getOrDefault("al", ""));
        o.addProperty("duration", Integer.parseInt(length[0].trim()) * 60 + Double.parseDouble(length[1].trim()));
        o.addProperty("instrumental", plain.toString().isBlank());
        o.addProperty("plainLyrics", plain.toString().isBlank() ? null : plain.toString().trim());
        o.addProperty("syncedLyrics", synced.length() == 0 ? null : synced.toString().trim());
        return o;
    }

    private JsonElement get(Map<String, String> q) {
        for (JsonObject o : songs) {
            if (field(o, "trackName").equals(q.get("track_name")) && field(o, "artistName").equals(q.get("artist_name"))
                    && (!q.containsKey("album_name") || field(o, "albumName").equals(q.get("album_name")))
                    && (!q.containsKey("duration")
                        || Math.abs(o.get("duration").getAsDouble() - Double.parseDouble(q.get("duration"))) <= 2)) {
                return o;
            }
        }
        return null;
    }

    private JsonElement search(Map<String, String> q) {
        JsonArray found = new JsonArray();
        for (JsonObject o : songs) {
            boolean match;
            if (q.containsKey("q")) {
                String all = field(o, "trackName") + " " + field(o, "artistName") + " " + field(o, "albumName");
                match = List.of(q.get("q").split("\\s+")).stream().allMatch(all::contains);
            } else {
                match = field(o, "trackName").contains(q.getOrDefault("track_name", "\0"))
                        && field(o, "artistName").contains(q.getOrDefault("artist_name", ""))
                        && field(o, "albumName").contains(q.getOrDefault("album_name", ""));
            }
            if (match) found.add(o);
        }
        return found;
    }

    /** A field lowercased, as LRCLIB compares names regardless of case. */
    private static String field(JsonObject o, String name) {
        return o.get(name).getAsString().toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8).toLowerCase(Locale.ROOT));
        }
        return q;
    }

    private static void answer(HttpExchange ex, JsonElement body) throws IOException {
        String json = body != null ? body.toString()
                : "{\"code\":404,\"name\":\"TrackNotFound\",\"message\":\"Failed to find specified track\"}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        List<String> files = new ArrayList<>();
        for (int i = 1; i < args.length; i++) files.add(Files.readString(Path.of(args[i])));
        LyricsServer s = new LyricsServer(Integer.parseInt(args[0]), files);
        System.out.println("LRCLIB stand-in: " + files.size() + " songs; set lyricsUrl to " + s.url());
    }
}
