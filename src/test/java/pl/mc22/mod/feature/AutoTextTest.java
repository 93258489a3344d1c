/*
 * Tests quick messages. A configured entry's text is sent once when its key goes down and is not
 * repeated while the key is held. AutoText.send lets chat text and a slash command through, trims
 * the chat, and drops blank or null input.
 */
package pl.mc22.mod.feature;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class AutoTextTest {
    private static void hold(class_310 mc, int key, boolean down) {
        mc.field_1774.method_1466(1L, key, 0, down ? 1 : 0, 0);
    }

    @Test
    void quickMessageIsSentOnceWhenItsKeyGoesDown() {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        c.autoTexts.add(new ModConfig.AutoTextEntry("gg", "/msg all gg", 71));
        var sent = mc.field_1724.field_3944.sentChat;
        // Cleared so only this test's messages are compared.
        sent.clear();
        try {
            hold(mc, 71, true);
            Game.frame();
            Game.frame(); // held: no repeat
            hold(mc, 71, false);
            assertEquals(java.util.List.of("/msg all gg"), sent);
        } finally {
            c.autoTexts.clear();
        }
    }

    @Test
    void sendSplitsCommandsFromChatAndSkipsBlank() {
        class_310 mc = Game.client();
        var sent = mc.field_1724.field_3944.sentChat;
        sent.clear();
        // The surrounding spaces are trimmed, as the expected "hello" shows.
        AutoText.send(mc, "  hello  ");
        AutoText.send(mc, "/spawn");
        AutoText.send(mc, "   ");
        AutoText.send(mc, null);
        assertEquals(java.util.List.of("hello", "/spawn"), sent);
    }
}
