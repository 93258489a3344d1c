/*
 * Keeps cape data in sync with an HTTP API: every 20 ticks tick() publishes the player's own cape
 * when its design|spec key changes, then asks for the capes of up to 60 other players whose last
 * query is more than a minute old and stores the answers in REMOTE, which get() reads. Writes go
 * through authed(), which uses the stored bearer token or gets a new one from login(), and repeats
 * the request once after a 401. shared(), share() and use() list, upload and count shared capes on
 * the same API, and base() picks the API address. All requests are asynchronous on one daemon
 * executor. The volatile publishing and fetching flags stop tick() from starting a second publish
 * or fetch while one is still running, and connection events reset the published key and the
 * cached capes.
 */
package pl.mc22.mod.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_742;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;

/**
 * Chmura peleryn: publikacja własnej peleryny, odpytywanie peleryn graczy w pobliżu oraz
 * udostępnianie/użycie dzielonych peleryn. Klient trzyma tylko token bearer uzyskany z auth.php
 * po joinServer z losowym serverId.
 */
public final class CloudCapes {
    private CloudCapes() {}

    /**
     * A single daemon thread runs the blocking joinServer call in login(), and it is also the
     * HttpClient's executor, so this cloud work never keeps the JVM alive on exit.
     */
    private static final ExecutorService EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "22mod-cloud");
        t.setDaemon(true);
        return t;
    });
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6)).executor(EXEC).build();

    /** Peleryny obserwowanych: uuid → wpis (design+spec); uuid bez wpisu = bez peleryny. */
    private static final Map<UUID, CapeSync.Entry> REMOTE = new ConcurrentHashMap<>();
    /** Kiedy gracza ostatnio odpytano. */
    private static final Map<UUID, Long> FETCHED = new ConcurrentHashMap<>();
    /**
     * These are volatile because tick() sets them and the HTTP completion callbacks clear them on
     * the executor thread.
     */
    private static volatile boolean publishing, fetching;
    /** Ostatnio opublikowany (z odpowiedzią 200) klucz "design|spec". */
    private static String lastPublished;
    private static int ticks;
    /**
     * A player counts as fetched for 60 seconds, so at most one query per player per minute is
     * sent, whether or not the last one worked.
     */
    private static final long TTL_MS = 60_000;

    /**
     * Domyślny adres API. Nadpisanie z konfiguracji jest przyjmowane tylko dla oficjalnego hosta
     * (goły host i www) przez https oraz dla http://127.0.0.1 / http://localhost; w pozostałych
     * przypadkach używany jest adres domyślny.
     */
    private static final String DEFAULT_API = "https://cloud.example/api/";

    public static void register() {
        // Clearing the key on every join makes the next publishIfChanged() send the cape again,
        // even when the config has not changed.
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> lastPublished = null);
        // Clearing FETCHED as well as REMOTE means every player seen on the next server is treated
        // as never queried.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            REMOTE.clear();
            FETCHED.clear();
        });
    }

    // ─── peleryny obserwowanych ────────────────────────────────────────────

    public static CapeSync.Entry get(UUID uuid) {
        // When cloud capes are turned off this returns null even if REMOTE still holds entries
        // from earlier.
        return uuid == null || !ModConfig.get().cloudCapes ? null : REMOTE.get(uuid);
    }

    public static String apiBase() {
        return base();
    }

    // ─── rdzeń co 20 tick: publikacja + odpytywanie ────────────────────────

    public static void tick(class_310 mc) {
        if (!ModConfig.get().cloudCapes || mc.field_1687 == null || mc.field_1724 == null) return;
        // With the counter at 20, 40, 60 and so on, each publish and fetch runs once per 20 ticks
        // that pass the checks above.
        if (++ticks % 20 != 0) return;
        publishIfChanged();
        fetchNearby(mc);
    }

    private static void publishIfChanged() {
        ModConfig c = ModConfig.get();
        String design = c.cape22 ? c.capeDesign : "";
        // Example: with cape22 off the key is "|". With design "CUSTOM" it becomes "CUSTOM|"
        // followed by the spec JSON, so any edit to the custom spec changes the key.
        String spec = (c.cape22 && "CUSTOM".equals(design)) ? Cape22.customSpecJson() : "";
        String key = design + "|" + spec;
        // An equal key means the server already answered 200 for this exact cape, so nothing is
        // sent.
        if (key.equals(lastPublished) || publishing) return;
        // po nieudanym logowaniu czekamy 5 minut przed kolejną próbą
        if (System.currentTimeMillis() - loginFailedAt < 5 * 60_000) return;

        // loginFailedAt starts at 0, so the five-minute wait only applies after a real failed
        // login.
        publishing = true;
        JsonObject body = new JsonObject();
        body.addProperty("design", design);
        // The spec goes into the body as a nested JSON value, not as a quoted string.
        if (!spec.isEmpty()) body.add("spec", JsonParser.parseString(spec));
        // lastPublished is set only after a 200. Any other result leaves the key unchanged, so the
        // publish is tried again on the next 20-tick pass.
        authed("cape.php", body.toString()).whenComplete((res, err) -> {
            publishing = false;
            if (err == null && res != null && res.statusCode() == 200)
                class_310.method_1551().execute(() -> lastPublished = key);
        });
    }

    private static void fetchNearby(class_310 mc) {
        if (fetching) return;
        long now = System.currentTimeMillis();
        List<UUID> want = new ArrayList<>();
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724) continue;
            Long last = FETCHED.get(p.method_5667());
            // A player is queued if they were never queried, or if more than TTL_MS has passed
            // since their last query.
            if (last == null || now - last > TTL_MS) want.add(p.method_5667());
            // Each request covers at most 60 players. Players left out are picked up on later
            // passes.
            if (want.size() >= 60) break;
        }
        if (want.isEmpty()) return;
        // The query time is stored before sending. If the request fails, these players are not
        // asked again until TTL_MS has passed.
        for (UUID u : want) FETCHED.put(u, now);
        StringBuilder q = new StringBuilder();
        // Example: two players give u=<32 hex>,<32 hex>. Each UUID loses its hyphens and is joined
        // with commas, with no comma before the first.
        for (UUID u : want) q.append(q.isEmpty() ? "" : ",").append(u.toString().replace("-", ""));
        fetching = true;
        HttpRequest req = HttpRequest.newBuilder(URI.create(base() + "cape.php?u=" + q))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            fetching = false;
            // On a transport error or a non-200 reply REMOTE is left as it was, so cached capes
            // stay until a later query works.
            if (err != null || res.statusCode() != 200) return;
            try {
                JsonObject capes = JsonParser.parseString(res.body()).getAsJsonObject()
                        .getAsJsonObject("capes");
                for (UUID uuid : want) {
                    JsonElement e = capes == null ? null : capes.get(uuid.toString().replace("-", ""));
                    // A UUID that was queued but is missing or not an object in "capes" counts as
                    // having no cape, so its old entry is removed.
                    if (e == null || !e.isJsonObject()) { REMOTE.remove(uuid); continue; }
                    JsonObject o = e.getAsJsonObject();
                    REMOTE.put(uuid, new CapeSync.Entry(uuid, o.get("design").getAsString(),
                            o.has("spec") ? o.get("spec").getAsString() : ""));
                }
            } catch (Exception ex) {
                // If parsing fails, only a debug line is logged. Entries already stored in this
                // pass stay in REMOTE.
                Mod22Client.LOGGER.debug("22MOD peleryny: {}", ex.toString());
            }
        });
    }

    // ─── udostępnianie / udział ────────────────────────────────────────────

    public record Shared(int id, String author, String name, String spec, int uses) {}

    /** Lista udostępnionych peleryn; przy kodzie odpowiedzi innym niż 200 pusta. */
    public static CompletableFuture<List<Shared>> shared(String sort, int limit) {
        // sort and limit are added to the query string exactly as given.
        HttpRequest req = HttpRequest.newBuilder(
                        URI.create(base() + "shared.php?sort=" + sort + "&limit=" + limit))
                .timeout(Duration.ofSeconds(8)).GET().build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenApply(res -> {
            List<Shared> out = new ArrayList<>();
            if (res.statusCode() != 200) return out;
            JsonArray items = JsonParser.parseString(res.body()).getAsJsonObject().getAsJsonArray("items");
            for (JsonElement el : items) {
                JsonObject o = el.getAsJsonObject();
                // spec is stored as the JSON text of the element (toString), not with getAsString,
                // so an object spec stays a JSON string that can be parsed again.
                out.add(new Shared(o.get("id").getAsInt(), o.get("author").getAsString(),
                        o.get("name").getAsString(), o.get("spec").toString(),
                        o.get("uses").getAsInt()));
            }
            return out;
        });
    }

    /** Wysyła aktualną pelerynę CUSTOM do chmury pod nazwą name. Zwraca "ok", błąd z serwera lub "offline". */
    public static CompletableFuture<String> share(String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.add("spec", JsonParser.parseString(Cape22.customSpecJson()));
        // handle() turns transport errors and login failures into the string "offline", so the
        // returned future does not fail with those errors.
        return authed("shared.php", body.toString()).handle((res, err) -> {
            if (err != null || res == null) return "offline";
            if (res.statusCode() == 200) return "ok";
            try {
                // A non-200 reply whose body has no readable "error" field also ends up as
                // "offline" through the catch below.
                return JsonParser.parseString(res.body()).getAsJsonObject().get("error").getAsString();
            } catch (Exception e) {
                return "offline";
            }
        });
    }

    /** Fire-and-forget: zgłasza użycie udostępnionej peleryny. */
    public static void use(int id) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        String token = ModConfig.get().cosmeticsToken;
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base() + "use.php"))
                .timeout(Duration.ofSeconds(8))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        // The token is optional here and use() never calls login(), so without a stored token the
        // request goes out without authorization.
        if (token != null && !token.isEmpty()) b.header("Authorization", "Bearer " + token);
        // The response body is discarded and no future is returned, so the caller never sees the
        // result.
        HTTP.sendAsync(b.build(), HttpResponse.BodyHandlers.discarding());
    }

    // ─── auth ───────────────────────────────────────────────────────────────

    private static CompletableFuture<HttpResponse<String>> authed(String path, String json) {
        return token().thenCompose(t -> post(path, json, t)).thenCompose(res -> {
            // Only a 401 triggers the retry. Other status codes go back to the caller unchanged.
            if (res.statusCode() != 401) return CompletableFuture.completedFuture(res);
            ModConfig.get().cosmeticsToken = "";
            // Clearing the stored token first, then calling login() directly, gives exactly one
            // fresh login. A second 401 is returned as it is.
            return login().thenCompose(t -> post(path, json, t)); // jedna próba z nowym tokenem
        });
    }

    private static CompletableFuture<HttpResponse<String>> post(String path, String json, String token) {
        HttpRequest req = HttpRequest.newBuilder(URI.create(base() + path))
                .timeout(Duration.ofSeconds(8))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + token)
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString());
    }

    private static String base() {
        String b = ModConfig.get().cosmeticsUrl;
        if (b == null || b.isBlank()) return DEFAULT_API;
        b = b.endsWith("/") ? b : b + "/";
        try {
            URI u = URI.create(b);
            String host = u.getHost() == null ? "" : u.getHost().toLowerCase(Locale.ROOT);
            boolean official = "https".equals(u.getScheme())
                    && (host.equals("cloud.example") || host.equals("www.cloud.example"));
            boolean local = "http".equals(u.getScheme())
                    && (host.equals("127.0.0.1") || host.equals("localhost"));
            // Any other scheme or host combination, such as https to localhost or http to the
            // official host, falls back to DEFAULT_API.
            return official || local ? b : DEFAULT_API;
        } catch (Exception e) {
            // URI.create throws on malformed text. That case also falls back to the default
            // address.
            return DEFAULT_API;
        }
    }

    private static CompletableFuture<String> token() {
        String t = ModConfig.get().cosmeticsToken;
        // A null or empty stored token makes every authenticated call log in first.
        return t != null && !t.isEmpty() ? CompletableFuture.completedFuture(t) : login();
    }

    /** Czas (ms) ostatniego nieudanego logowania. */
    private static volatile long loginFailedAt;

    /** joinServer z losowym serverId, potem auth.php wymienia nazwę gracza i serverId na token. */
    private static CompletableFuture<String> login() {
        class_310 mc = class_310.method_1551();
        class_320 s = mc.method_1548();
        byte[] rnd = new byte[10];
        new SecureRandom().nextBytes(rnd);
        // Ten random bytes give a 20-character hex serverId, new for each login.
        String serverId = HexFormat.of().formatHex(rnd);
        // joinServer blocks, so it runs on EXEC instead of the calling thread.
        return CompletableFuture.supplyAsync(() -> {
            try {
                mc.method_1495()
                        .joinServer(s.method_44717(), s.method_1674(), serverId);
            } catch (Exception ignored) {
                // błąd ignorowany — o wyniku decyduje odpowiedź auth.php
            }
            JsonObject body = new JsonObject();
            body.addProperty("name", s.method_1676());
            body.addProperty("serverId", serverId);
            return body.toString();
        }, EXEC).thenCompose(json -> HTTP
                .sendAsync(HttpRequest.newBuilder(URI.create(base() + "auth.php"))
                        .timeout(Duration.ofSeconds(10))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json)).build(),
                        HttpResponse.BodyHandlers.ofString()))
                .thenApply(res -> {
                    // Recording the time here makes publishIfChanged() wait five minutes. The
                    // exception makes every future that depends on this login fail.
                    if (res.statusCode() != 200) {
                        loginFailedAt = System.currentTimeMillis();
                        throw new IllegalStateException("logowanie " + res.statusCode());
                    }
                    final String t = JsonParser.parseString(res.body()).getAsJsonObject()
                            .get("token").getAsString();
                    // The token is stored and saved through execute(), while this method returns
                    // it straight away, so the request waiting for it does not wait for the save.
                    class_310.method_1551().execute(() -> {
                        ModConfig.get().cosmeticsToken = t;
                        ModConfig.save();
                    });
                    return t;
                });
    }
}
