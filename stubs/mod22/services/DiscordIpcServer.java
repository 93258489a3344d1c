/*
 * Stand-in for the Discord desktop client's local RPC endpoint (an outside program, not served by
 * any registry here): the Unix socket <dir>/discord-ipc-<n> with Discord's frames (little-endian
 * op and body length, then UTF-8 JSON). It answers the handshake (op 0) with READY, keeps the
 * activity of each SET_ACTIVITY (op 1; none clears it) and echoes it back, answers PING (op 3) with
 * PONG (op 4) and ends a connection on CLOSE (op 2). Local socket only.
 * By hand: java mod22.services.DiscordIpcServer [dir] (default $XDG_RUNTIME_DIR, $TMPDIR or /tmp);
 * it prints each activity it is given.
 */
package mod22.services;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public final class DiscordIpcServer implements AutoCloseable {
    private final Path path;
    private final ServerSocketChannel server;
    private volatile String clientId;
    private volatile JsonObject activity;

    public DiscordIpcServer(Path dir, int index) throws IOException {
        Files.createDirectories(dir);
        path = dir.resolve("discord-ipc-" + index);
        Files.deleteIfExists(path);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        Thread t = new Thread(this::accept, "discord-ipc-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** The client_id of the last handshake. */
    public String clientId() {
        return clientId;
    }

    /** The activity shown now, or null when none was set or it was cleared. */
    public JsonObject activity() {
        return activity;
    }

    @Override
    public void close() throws IOException {
        server.close();
        Files.deleteIfExists(path);
    }

    private void accept() {
        while (server.isOpen()) {
            try {
                SocketChannel c = server.accept();
                Thread t = new Thread(() -> serve(c), "discord-ipc-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(SocketChannel c) {
        // The activity outlives the connection here, while Discord clears a client's activity when
        // its connection ends.
        try (c) {
            boolean ready = false;
            while (true) {
                ByteBuffer head = read(c, 8);
                int op = head.getInt();
                JsonObject msg = JsonParser.parseString(StandardCharsets.UTF_8.decode(read(c, head.getInt())).toString()).getAsJsonObject();
                if (op == 0) {
                    // Any client_id is taken here, where Discord refuses an unknown application id
                    // and closes.
                    clientId = msg.get("client_id").getAsString();
                    ready = true;
                    write(c, 1, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\",\"nonce\":null,\"data\":{\"v\":1,"
                            + "\"user\":{\"id\":\"1\",\"username\":\"stand-in\"}}}");
                } else if (op == 1 && ready && "SET_ACTIVITY".equals(msg.get("cmd").getAsString())) {
                    JsonObject args = msg.getAsJsonObject("args");
                    activity = args.has("activity") && !args.get("activity").isJsonNull() ? args.getAsJsonObject("activity") : null;
                    JsonObject reply = new JsonObject();
                    reply.addProperty("cmd", "SET_ACTIVITY");
                    reply.add("data", activity);
                    reply.add("evt", null);
                    reply.add("nonce", msg.get("nonce"));
                    write(c, 1, reply.toString());
                } else if (op == 3) {
                    write(c, 4, msg.toString());
                } else {
                    return;   // CLOSE, or anything before the handshake
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent a broken frame
        }
    }

    private static ByteBuffer read(SocketChannel c, int length) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            if (c.read(b) < 0) throw new IOException("closed");
        }
        return b.flip();
    }

    private static void write(SocketChannel c, int op, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(op).putInt(body.length).put(body).flip();
        while (b.hasRemaining()) c.write(b);
    }

    public static void main(String[] args) throws Exception {
        String dir = args.length > 0 ? args[0] : System.getenv("XDG_RUNTIME_DIR");
        if (dir == null) dir = System.getenv("TMPDIR");
        try (DiscordIpcServer s = new DiscordIpcServer(Path.of(dir == null ? "/tmp" : dir), 0)) {
            System.out.println("Discord stand-in on " + s.path);
            String shown = null;
            while (true) {
                String now = Objects.toString(s.activity());
                if (!now.equals(shown)) System.out.println("activity: " + (shown = now));
                Thread.sleep(500);
            }
        }
    }
}
