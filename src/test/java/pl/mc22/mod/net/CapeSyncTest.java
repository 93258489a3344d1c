/*
 * Runs a CapeRelayServer between the client's own connection and a second connection for Bob. It
 * checks that the client's cape is relayed to Bob and that Bob's cape message is applied to Bob's
 * player. The changed config fields are restored, and the own connection is disconnected, in the
 * finally block.
 */
package pl.mc22.mod.net;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import mod22.services.CapeRelayServer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_745;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;

class CapeSyncTest {
    @Test
    void capesGoThroughTheServerRelayBothWays() {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        String design = c.capeDesign;
        boolean on = c.cape22;
        CapeRelayServer server = new CapeRelayServer();
        UUID me = mc.field_1724.method_5667();
        class_745 bob = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
        class_634 bobClient = new class_634();
        List<class_8710> toBob = new ArrayList<>();
        try {
            c.cape22 = true;
            c.capeDesign = "WHITE";
            server.connect(mc.method_1562(), me, ClientPlayNetworking::receive);
            server.connect(bobClient, bob.method_5667(), toBob::add);
            // Up to 20 frames are rendered, stopping once Bob has received something, so the
            // client has time to send its cape. The assertion then expects exactly one message,
            // holding only the own entry.
            for (int i = 0; i < 20 && toBob.isEmpty(); i++) Game.frame();
            assertEquals(List.of(new CapeSync.CapesS2C(List.of(new CapeSync.Entry(me, "WHITE", "")))), toBob);

            bobClient.send(new CapeSync.CapeC2S("GREEN", "")); // what Bob's 22MOD sends
            // Bob's message reaches his class_745, whose texture from Cape22.apply must become
            // GREEN's.
            assertEquals(Cape22.texture("GREEN"), Cape22.apply(bob, bob.method_52814()).comp_1627());
        } finally {
            server.disconnect(mc.method_1562(), me);
            c.cape22 = on;
            c.capeDesign = design;
        }
    }
}
