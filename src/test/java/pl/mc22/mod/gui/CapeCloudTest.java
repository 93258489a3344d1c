/*
 * Runs the whole cape cloud round trip against a local CapeCloudServer. It builds and shares a
 * cape in CapeCreatorScreen, wears it from the gallery in CosmeticsScreen, waits for the cloud's
 * uses counter and the published own cape, and then fetches another player's cape through
 * CloudCapes.tick. show() and until() poll frame by frame, since the screens fade and scroll and
 * the network calls finish later. The finally block puts the player list, the screen and the
 * config back, taking the URL and token from values saved before the test.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import mod22.services.CapeCloudServer;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_745;
import net.minecraft.class_8685;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;
import pl.mc22.mod.net.CloudCapes;

class CapeCloudTest {
    /** Scrolls the list down a notch a frame (from the top again now and then) until text shows in it. */
    private static class_332.Drawn show(BaseScreen s, String text) throws InterruptedException {
        // 600 tries at 5 ms each. A row counts as shown only when its whole height lies inside the
        // list's view.
        for (int i = 0; i < 600; i++) {
            for (class_332.Drawn d : Game.frame().drawn)
                if (text.equals(d.text()) && d.y() >= s.viewY && d.y2() <= s.viewY + s.viewH) return d;
            // Scrolls down one notch a frame, and every 40th try scrolls up by 100 to start again
            // from the top.
            s.method_25401(s.cx + 20, s.viewY + 20, 0, i % 40 == 0 ? 100 : -1);
            Thread.sleep(5);
        }
        throw new AssertionError("not shown: " + text);
    }

    private static void until(Runnable tick, BooleanSupplier done) throws InterruptedException {
        // Gives up after 1500 rounds of 10 ms, then fails with the assertion.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            tick.run();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int uses(String name) {
        // Blocks on the call and adds up the uses of every shared cape with this name in the
        // popular listing.
        return CloudCapes.shared("popular", 9).join().stream()
                .filter(s -> s.name().equals(name)).mapToInt(CloudCapes.Shared::uses).sum();
    }

    @Test
    void sharedCapeIsInTheGalleryWornCountedPublishedAndNearbyCapesFetched() throws Exception {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        String saved = ModConfig.exportJson(), url = c.cosmeticsUrl, token = c.cosmeticsToken;
        class_745 bob = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
        // Port 0 lets the server take any free port, and url() reports the one it got.
        try (CapeCloudServer cloud = new CapeCloudServer(0)) {
            c.cosmeticsUrl = cloud.url();
            c.cosmeticsToken = "stale"; // unknown to the cloud: the mod signs in again and repeats the call
            c.uiAnimations = false;
            c.capeTop = 0x123456;

            CapeCreatorScreen creator = new CapeCreatorScreen(null);
            mc.method_1507(creator);
            // Clicks near the right end of the label's row to focus the text field.
            creator.click(creator.cx + creator.cw - 60, show(creator, "Nazwa peleryny").y() + 2, 0); // its field
            Game.type("Nocna");
            class_332.Drawn share = show(creator, "Udostępnij w galerii");
            creator.click(share.x(), share.y(), 0);
            // Waits until the success message appears, which happens only after the share call has
            // come back.
            show(creator, "Udostępniono. Peleryna jest w galerii w kliencie i na 22mod.pl");

            c.capeTop = 0; // another look, so wearing the shared cape brings 0x123456 back
            CosmeticsScreen cosmetics = new CosmeticsScreen(null);
            mc.method_1507(cosmetics);
            class_332.Drawn tile = show(cosmetics, "Nocna");
            cosmetics.click(tile.x(), tile.y(), 0);
            // Clicking the gallery tile switches to the CUSTOM design and brings back the shared
            // cape's top colour.
            assertEquals("CUSTOM", c.capeDesign);
            assertEquals(0x123456, c.capeTop);
            until(Game::frame, () -> uses("Nocna") == 1);
            // The UUID without dashes is the key the cloud stores each player's cape under.
            String self = mc.field_1724.method_5667().toString().replace("-", "");
            // 1193046 is 0x123456 written in decimal, as it appears in the published spec JSON.
            until(Game::frame, () -> cloud.capes.containsKey(self) && cloud.capes.get(self).get("design").getAsString().equals("CUSTOM")
                    && cloud.capes.get(self).get("spec").getAsString().contains("\"top\":1193046"));

            // The cloud now holds a GREEN cape for Bob before Bob joins the world.
            cloud.publish(bob.method_5667(), "GREEN", null);
            mc.field_1687.method_53875(bob);
            // Bob's skin before any cape is added, which Cape22.apply then turns into the caped
            // version.
            class_8685 skin = bob.method_52814();
            // With another player in the world ModUsers' tick cannot run (its static accessor needs
            // the Mixin runtime), so the cloud's part of the tick runs alone here.
            until(() -> CloudCapes.tick(mc), () -> Cape22.texture("GREEN").equals(Cape22.apply(bob, skin).comp_1627()));
        } finally {
            mc.field_1687.entities.remove(bob);
            mc.method_1507(null);
            c.applyFrom(ModConfig.parse(saved));
            c.cosmeticsUrl = url;
            c.cosmeticsToken = token;
        }
    }
}
