/*
 * Stand-in for the 22MOD cape cloud (the web service behind the mod's cosmeticsUrl, not served by
 * any registry here), in the JSON the mod's CloudCapes sends and reads:
 *   POST auth.php {name, serverId}: a token, when the authlib stand-in recorded a join with that
 *        serverId (403 {"error":"mojang"} otherwise);
 *   POST cape.php {design, spec?} (Bearer token): keeps the player's cape;
 *   GET  cape.php?u=<uuid without dashes>,...: {"capes":{uuid:{design, spec?}}} for those who have one;
 *   POST shared.php {name, spec} (Bearer token): adds the cape to the shared gallery, {"id"};
 *   GET  shared.php?sort=popular|new&limit=N: {"items":[{id, author, name, spec, uses}]}, most used
 *        or newest first;
 *   POST use.php {id}: counts one use of a shared cape.
 * A missing or unknown token gets 401 {"error":"auth"}. Loopback only, on a free port (or the one
 * given). By hand: java mod22.services.CapeCloudServer <port>; sign-in needs the authlib stand-in
 * of the same JVM, so from another process only the GET calls answer.
 */
package mod22.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CapeCloudServer implements AutoCloseable {
    /** A shared cape; spec is the creator's JSON as it was sent. */
    private static final class Item {
        final int id;
        final String author, name;
        final JsonElement spec;
        int uses;

        Item(int id, String author, String name, JsonElement spec) {
            this.id = id;
            this.author = author;
            this.name = name;
            this.spec = spec;
        }
    }

    private final Map<String, UUID> tokens = new ConcurrentHashMap<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    /** Each player's cape, by UUID without dashes: design and, for CUSTOM, the spec as a string. */
    public final Map<String, JsonObject> capes = new ConcurrentHashMap<>();
    /** The shared gallery, oldest first. */
    private final List<Item> shared = new ArrayList<>();
    private final HttpServer server;

    public CapeCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/auth.php", ex -> answer(ex, auth(body(ex))));
        server.createContext("/api/cape.php", ex -> answer(ex, "GET".equals(ex.getRequestMethod())
                ? capes(param(ex, "u")) : signedIn(ex, (u, b) -> {
                    publish(u, b.get("design").getAsString(), b.get("spec"));
                    return ok(new JsonObject());
                })));
        server.createContext("/api/shared.php", ex -> answer(ex, "GET".equals(ex.getRequestMethod())
                ? gallery(param(ex, "sort"), Integer.parseInt(param(ex, "limit"))) : signedIn(ex, this::share)));
        server.createContext("/api/use.php", ex -> answer(ex, use(body(ex).get("id").getAsInt())));
        server.start();
    }

    /** The base URL the mod's cosmeticsUrl setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private Answer auth(JsonObject b) {
        UUID player = MinecraftSessionService.JOINED.remove(b.get("serverId").getAsString());
        if (player == null) return error(403, "mojang");
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        String token = HexFormat.of().formatHex(raw);
        tokens.put(token, player);
        names.put(player, b.get("name").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return ok(o);
    }

    /** Keeps a player's cape (an empty design: the cape taken off). */
    public void publish(UUID player, String design, JsonElement spec) {
        JsonObject cape = new JsonObject();
        cape.addProperty("design", design);
        if (spec != null) cape.addProperty("spec", spec.toString());
        capes.put(player.toString().replace("-", ""), cape);
    }

    private Answer capes(String players) {
        JsonObject found = new JsonObject();
        for (String u : players.split(",")) if (capes.containsKey(u)) found.add(u, capes.get(u));
        JsonObject o = new JsonObject();
        o.add("capes", found);
        return ok(o);
    }

    private synchronized Answer share(UUID player, JsonObject b) {
        Item item = new Item(shared.size() + 1, names.get(player), b.get("name").getAsString(), b.get("spec"));
        shared.add(item);
        JsonObject o = new JsonObject();
        o.addProperty("id", item.id);
        return ok(o);
    }

    private synchronized Answer gallery(String sort, int limit) {
        Comparator<Item> newest = Comparator.comparingInt(i -> -i.id);
        JsonArray items = new JsonArray();
        shared.stream().sorted("new".equals(sort) ? newest : Comparator.<Item>comparingInt(i -> -i.uses).thenComparing(newest))
                .limit(limit).forEach(i -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", i.id);
                    o.addProperty("author", i.author);
                    o.addProperty("name", i.name);
                    o.add("spec", i.spec);
                    o.addProperty("uses", i.uses);
                    items.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("items", items);
        return ok(o);
    }

    private synchronized Answer use(int id) {
        if (id < 1 || id > shared.size()) return error(404, "id");
        shared.get(id - 1).uses++;
        return ok(new JsonObject());
    }

    private interface Call {
        Answer run(UUID player, JsonObject body);
    }

    private Answer signedIn(HttpExchange ex, Call call) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        UUID player = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
        return player == null ? error(401, "auth") : call.run(player, body(ex));
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String param(HttpExchange ex, String name) {
        for (String pair : ex.getRequestURI().getQuery().split("&"))
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        return "";
    }

    private static Answer ok(JsonObject o) {
        return new Answer(200, o);
    }

    private static Answer error(int status, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return new Answer(status, o);
    }

    private record Answer(int status, JsonObject json) {
    }

    private static void answer(HttpExchange ex, Answer answer) throws IOException {
        byte[] bytes = answer.json().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(answer.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        CapeCloudServer s = new CapeCloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Cape cloud stand-in: set cosmeticsUrl to " + s.url());
    }
}
