/*
 * Publishes the game's current activity as a Discord rich presence over Discord's local IPC
 * endpoint. start launches one daemon worker thread. Every two seconds the worker reads ModConfig
 * and builds a two-line text through currentText. It sends that text over an Ipc connection only
 * when it has changed. stop clears the running flag and interrupts the worker, which then clears
 * the activity and closes the connection on its way out. A failed connection is retried no sooner
 * than fifteen seconds later, and the volatile status string holds the latest outcome for display.
 */
package pl.mc22.mod.feature;

import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_642;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

public final class DiscordPresence {

    /**
     * Session start in epoch seconds, taken when the class is initialised. Every activity reuses
     * it, so Discord's elapsed timer does not restart when the text changes or the connection is
     * reopened.
     */
    private static final long START = System.currentTimeMillis() / 1000L;
    /**
     * Volatile because start and stop write it on the caller's thread while loop reads it on the
     * worker thread.
     */
    private static volatile boolean running;
    /**
     * Updated by the worker as its state changes; volatile so other threads read the latest
     * message.
     */
    public static volatile String status = "uruchamianie...";
    private static Thread thread;

    private DiscordPresence() {
    }

    /**
     * Synchronized so two concurrent calls cannot both see running as false and start two workers.
     * A call while already running does nothing.
     */
    public static synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(DiscordPresence::loop, "22mod-discord");
        // Daemon so the worker cannot keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The interrupt wakes the worker from its sleep, or it stops at the next loop check. In both
     * cases loop runs its exit cleanup, which clears the activity.
     */
    public static void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Returns {details, state}, or null when presence is disabled, which loop treats as a request
     * to drop the connection. A trailing ":25565" is cut off, so "host:25565" is shown as "host",
     * while any other port is kept.
     */
    private static String[] currentText() {
        ModConfig config = ModConfig.get();
        if (!config.discordRpc) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return new String[] {"W menu głównym", "22MOD"};
        }
        if (mc.method_1542()) {
            return new String[] {"Gra jednoosobowa", "22MOD"};
        }
        class_642 info = mc.method_1558();
        // A null result from method_1558 gives an empty address, which falls through to the
        // generic text.
        String ip = info == null ? "" : info.field_3761;
        if (ip.endsWith(":25565")) {
            ip = ip.substring(0, ip.length() - 6);
        }
        if (config.discordShowIp && !ip.isEmpty()) {
            return new String[] {"Gram na serwerze: " + ip.toLowerCase(Locale.ROOT), "22MOD"};
        }
        return new String[] {"Gram na serwerze", "22MOD"};
    }

    /**
     * Keeps the connection, the last sent key and the app id it connected with as locals, so only
     * this thread touches the Ipc. Each pass reconnects on an app id change, connects when text is
     * wanted and the retry time has passed, sends changed text, and closes when no text is wanted.
     */
    private static void loop() {
        Ipc ipc = null;
        String sent = null;
        String appId = null;
        long nextTry = 0L;
        while (running) {
            try {
                ModConfig config = ModConfig.get();
                String id = config.discordAppId == null ? "" : config.discordAppId;
                // An empty app id skips currentText, so text stays null and any open connection is
                // closed further down.
                String[] text = id.isEmpty() ? null : currentText();

                if (id.isEmpty()) {
                    status = "brak ID aplikacji (instrukcja niżej)";
                } else if (!config.discordRpc) {
                    status = "wyłączony";
                }

                // With null text the empty key differs from any previously sent key, which always
                // contains "|". The send step therefore pushes a cleared activity before the close
                // step below.
                String key = text == null ? "" : text[0] + "|" + text[1];

                // ID aplikacji zmienione? przepnij połączenie.
                if (ipc != null && !id.equals(appId)) {
                    // Clearing sent makes sure the text is sent again once a connection for the
                    // new id exists.
                    ipc.close();
                    ipc = null;
                    sent = null;
                }

                // nextTry limits failed attempts to one per fifteen seconds while polling
                // continues every two. A successful connect leaves nextTry as it is and clears
                // sent, so the current text goes out in this same pass.
                if (text != null && ipc == null && System.currentTimeMillis() >= nextTry) {
                    ipc = Ipc.connect(id);
                    appId = id;
                    sent = null;
                    if (ipc == null) {
                        nextTry = System.currentTimeMillis() + 15_000L;
                        status = "Discord nie jest uruchomiony";
                    }
                }

                // Sends only on change, so an unchanged activity is not resent every two seconds.
                // If setActivity throws, the catch block below resets the connection.
                if (ipc != null && !key.equals(sent)) {
                    ipc.setActivity(text);
                    sent = key;
                    status = "połączono - status widać na Discordzie";
                }

                // Placed after the send step so a cleared activity reaches Discord before the
                // socket closes.
                if (ipc != null && text == null) {
                    ipc.close();
                    ipc = null;
                    sent = null;
                }

                // Poll interval. An interrupt from stop during this sleep leaves the loop through
                // the first catch.
                Thread.sleep(2_000L);
            } catch (InterruptedException ignored) {
                break;
            } catch (Exception e) {
                if (ipc != null) {
                    ipc.close();
                }
                ipc = null;
                sent = null;
                nextTry = System.currentTimeMillis() + 15_000L;
                status = "brak połączenia z Discordem (sprawdź ID aplikacji)";
            }
        }

        // On exit an open connection gets an empty activity so the presence disappears at once. A
        // failure there is ignored because the connection is closed right after.
        if (ipc != null) {
            try {
                ipc.setActivity(null);
            } catch (Exception ignored) {
            }
            ipc.close();
        }
    }

    /**
     * One connection to the Discord client. Exactly one of pipe (Windows) or socket (Unix domain
     * socket) is non-null, and write, readFully and close branch on which one is set. Each frame
     * is two little-endian ints, opcode then body length, followed by UTF-8 JSON.
     */
    private static final class Ipc implements Closeable {

        private final RandomAccessFile pipe;
        private final SocketChannel socket;

        private Ipc(RandomAccessFile pipe, SocketChannel socket) {
            this.pipe = pipe;
            this.socket = socket;
        }

        /**
         * Tries discord-ipc-0 through discord-ipc-9 in order. It returns the first endpoint that
         * accepts the op 0 handshake and replies without a close frame. A failing endpoint is
         * closed before moving to the next index, and null means none worked.
         */
        static Ipc connect(String appId) {
            for (int i = 0; i < 10; i++) {
                Ipc ipc = open(i);
                if (ipc == null) {
                    continue;
                }
                try {
                    JsonObject hello = new JsonObject();
                    hello.addProperty("v", 1);
                    hello.addProperty("client_id", appId);
                    ipc.write(0, hello.toString());
                    ipc.read();
                    return ipc;
                } catch (Exception e) {
                    ipc.close();
                }
            }
            return null;
        }

        /**
         * Returns null whenever the endpoint cannot be opened, so connect simply moves on. On Unix
         * the directory is XDG_RUNTIME_DIR, else TMPDIR, else /tmp, and a missing socket file is
         * skipped without a connect attempt.
         */
        private static Ipc open(int index) {
            try {
                if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win")) {
                    return new Ipc(new RandomAccessFile("\\\\.\\pipe\\discord-ipc-" + index, "rw"), null);
                }

                String dir = System.getenv("XDG_RUNTIME_DIR");
                if (dir == null) {
                    dir = System.getenv("TMPDIR");
                }
                if (dir == null) {
                    dir = "/tmp";
                }
                Path p = Path.of(dir, "discord-ipc-" + index);
                if (!Files.exists(p)) {
                    return null;
                }
                SocketChannel channel = SocketChannel.open(StandardProtocolFamily.UNIX);
                channel.connect(UnixDomainSocketAddress.of(p));
                return new Ipc(null, channel);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A null text leaves out the activity object, which clears the presence. Every command
         * gets a fresh random nonce. The reply is consumed before returning, and a close frame in
         * reply throws.
         */
        void setActivity(String[] text) throws IOException {
            JsonObject args = new JsonObject();
            args.addProperty("pid", ProcessHandle.current().pid());
            if (text != null) {
                JsonObject activity = new JsonObject();
                activity.addProperty("details", text[0]);
                activity.addProperty("state", text[1]);
                JsonObject timestamps = new JsonObject();
                timestamps.addProperty("start", START);
                activity.add("timestamps", timestamps);
                JsonObject assets = new JsonObject();
                assets.addProperty("large_image", "logo");
                assets.addProperty("large_text", "22MOD");
                activity.add("assets", assets);
                args.add("activity", activity);
            }

            JsonObject msg = new JsonObject();
            msg.addProperty("cmd", "SET_ACTIVITY");
            msg.add("args", args);
            msg.addProperty("nonce", UUID.randomUUID().toString());
            write(1, msg.toString());
            read();
        }

        private void write(int op, String json) throws IOException {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // 8 header bytes plus the body; for example, a 20-byte JSON body gives a 28-byte
            // buffer holding op and 20 as little-endian ints. flip sets the limit to the bytes
            // written.
            ByteBuffer buf = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            buf.putInt(op).putInt(body.length).put(body).flip();
            if (pipe != null) {
                pipe.write(buf.array(), 0, buf.limit());
            } else {
                // A channel write may send only part of the buffer, so it repeats until nothing
                // remains.
                while (buf.hasRemaining()) {
                    socket.write(buf);
                }
            }
        }

        private String read() throws IOException {
            byte[] head = readFully(8);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int op = h.getInt();
            int len = h.getInt();
            // Checks the length before allocating, so a bad header cannot request more than 1 MiB
            // or a negative array size.
            if (len < 0 || len > 1_048_576) {
                throw new IOException("zła ramka");
            }
            String body = new String(readFully(len), StandardCharsets.UTF_8);
            // Opcode 2 is treated as the peer closing the connection, and its body goes into the
            // exception message.
            if (op == 2) {
                throw new IOException("Discord zamknął połączenie: " + body);
            }
            return body;
        }

        private byte[] readFully(int length) throws IOException {
            byte[] out = new byte[length];
            if (pipe != null) {
                pipe.readFully(out);
            } else {
                ByteBuffer buffer = ByteBuffer.wrap(out);
                while (buffer.hasRemaining()) {
                    // A negative count means end of stream, so it throws instead of spinning.
                    // Partial reads keep filling the same buffer.
                    if (socket.read(buffer) < 0) {
                        throw new IOException("koniec");
                    }
                }
            }
            return out;
        }

        @Override
        public void close() {
            // Close errors are only logged at debug level because the connection is being
            // discarded anyway.
            try {
                if (pipe != null) {
                    pipe.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Mod22Client.LOGGER.debug("22MOD Discord: {}", e.toString());
            }
        }
    }
}
