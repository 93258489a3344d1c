package pl.mc22.mod.services;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.util.Objects;
import mod22.services.DiscordIpcServer;
import net.minecraft.class_310;
import net.minecraft.class_642;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.DiscordPresence;

/** Rich presence over the Discord client stand-in's socket in $XDG_RUNTIME_DIR (set in pom.xml). */
class DiscordServiceTest {
    @Test
    void presenceShowsServerIpOnlyWithShowIpAndClearsWhenTurnedOff() throws Exception {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        try (DiscordIpcServer discord = new DiscordIpcServer(Path.of(System.getenv("XDG_RUNTIME_DIR")), 0)) {
            mc.currentServerEntry = new class_642("Serwer", "Play.Example.net:25565", class_642.class_8678.field_45609);
            c.discordAppId = "1234567890";
            DiscordPresence.start();   // again if an earlier test stopped the game
            // The details helper polls because presence updates arrive over the socket some time
            // later; on timeout it returns the last value it saw, so the assertion shows what was
            // actually sent.
            assertEquals("Gram na serwerze: play.example.net", details(discord, "Gram na serwerze: play.example.net"));
            assertEquals("1234567890", discord.clientId());

            c.discordShowIp = false;
            assertEquals("Gram na serwerze", details(discord, "Gram na serwerze"));

            c.discordRpc = false;
            assertNull(details(discord, null));
        } finally {
            c.discordAppId = "";
            c.discordShowIp = true;
            c.discordRpc = true;
            mc.currentServerEntry = null;
        }
    }

    /** The details of the activity Discord shows, once they are as expected or after 10 s. */
    private static String details(DiscordIpcServer discord, String expected) throws InterruptedException {
        String now = null;
        // Polls every 100 ms. A null activity counts as null details, which is what the last check
        // waits for once discordRpc is off.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            JsonObject a = discord.activity();
            now = a == null ? null : a.get("details").getAsString();
            if (Objects.equals(now, expected)) break;
        }
        return now;
    }
}
