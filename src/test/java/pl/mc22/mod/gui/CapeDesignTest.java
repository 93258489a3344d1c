/*
 * Checks cape choice and display through ScreenDriver's begin, open, click and end, and through
 * Cape22.apply. It covers wearing a design tile, building a custom cape with an image in the
 * creator, the rules for showing other players' capes, and the fallbacks for the local player's
 * own cape. setUp() turns cloud capes and cape22 off and selects LOGO22, so each test starts with
 * no cape worn. tearDown() deletes the custom image file and saves the restored config, because
 * both are left on disk.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.class_1043;
import net.minecraft.class_1657;
import net.minecraft.class_332.Drawn;
import net.minecraft.class_745;
import net.minecraft.class_8685;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.net.CapeSync;

class CapeDesignTest {
    private ModConfig saved;
    private ModConfig c;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
        c.cloudCapes = false;
        c.cape22 = false;
        c.capeDesign = "LOGO22";
    }

    @AfterEach
    void tearDown() throws Exception {
        Files.deleteIfExists(Cape22.customImagePath());
        end(saved);
        ModConfig.save();
    }

    /** Scrolls the list until the text is inside its view, then clicks it. */
    private static void clickShown(String text) {
        BaseScreen s = (BaseScreen) mc().field_1755;
        // 40 notches down and then 40 up, so a row anywhere in the list passes through the view
        // before the test fails.
        for (int i = 0; i < 80; i++) {
            for (Drawn d : Game.frame().drawn) {
                if (text.equals(d.text()) && d.y() >= s.viewY && d.y2() <= s.viewY + s.viewH) {
                    // Clicks the middle of the text horizontally, 4 pixels below its top.
                    click((d.x() + d.x2()) / 2.0, d.y() + 4, 0);
                    return;
                }
            }
            s.method_25401(s.cx + 20, s.viewY + 20, 0, i < 40 ? -1 : 1);
        }
        throw new AssertionError("not shown: " + text);
    }

    private static class_8685 capeOf(class_1657 p, class_8685 skin) {
        // Cape22.apply takes a class_742, so the player is cast first.
        return Cape22.apply((net.minecraft.class_742) p, skin);
    }

    @Test
    void designTileIsWornAndTheCreatorWearsAnOwnCapeWithAnImage() throws Exception {
        var me = mc().field_1724;
        open(new CosmeticsScreen(null));
        // Clicking the "Biała" tile both turns cape22 on and selects WHITE, and the choice is
        // written to config.json.
        clickShown("Biała");
        assertTrue(c.cape22);
        assertEquals("WHITE", c.capeDesign);
        assertEquals(Cape22.texture("WHITE"), capeOf(me, me.method_52814()).comp_1627());
        var file = JsonParser.parseString(Files.readString(ModConfig.dir().resolve("config.json"))).getAsJsonObject();
        assertEquals("WHITE", file.get("capeDesign").getAsString());

        clickShown("Otwórz kreator");
        assertInstanceOf(CapeCreatorScreen.class, mc().field_1755);
        clickShown("Zielona");                      // starter chip copied into the creator
        assertEquals(List.of(0x7FD957, "TREE"), List.of(c.capeTop, c.capeEmblem));

        // A 32×32 fully opaque red image, so any pixel of it in the cape must read 0xFFFF0000.
        BufferedImage red = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 32 * 32; i++) red.setRGB(i % 32, i / 32, 0xFFFF0000);
        ImageIO.write(red, "png", Cape22.customImagePath().toFile());   // what the file dialog copies in
        clickShown("Znak na pelerynie");
        Thread.sleep(200);                          // the list fades in
        click("Własny obrazek", 0);
        assertEquals("IMAGE", c.capeEmblem);
        clickShown("Załóż tę pelerynę");
        assertEquals("CUSTOM", c.capeDesign);

        // Shine is off, so the sampled texel keeps the image's exact colour.
        c.capeShine = false;
        var id = capeOf(me, me.method_52814()).comp_1627();
        class_1043 tex = (class_1043) mc().method_1531().method_4619(id);
        // Polls for up to 10 seconds, asking for the CUSTOM texture and running a frame every 20
        // ms, until the emblem's middle turns red.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Cape22.texture("CUSTOM");
            Game.frame();
            if (tex.method_4525().method_61940(72, 98) == 0xFFFF0000) break;
        }
        assertEquals(0xFFFF0000, tex.method_4525().method_61940(72, 98));   // the image in the emblem's middle
        assertEquals("TREE", JsonParser.parseString(Cape22.customSpecJson()).getAsJsonObject().get("emblem").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void otherPlayersShowTheDefaultCapeOnlyWith22ModAndTheCapePartOn() throws Exception {
        class_745 bob = new class_745(mc().field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
        class_8685 skin = bob.method_52814();
        // ModUsers' tick cannot read Bob's flag here (its static accessor needs the Mixin runtime),
        // so its set is filled as that tick would.
        var users = ModUsers.class.getDeclaredField("USERS");
        users.setAccessible(true);
        Set<UUID> set = (Set<UUID>) users.get(null);
        set.add(bob.method_5667());
        try {
            bob.method_5841().method_12778(class_1657.field_7518, (byte) 0x81);   // 22MOD flag + cape
            // A 22MOD user with the cape part shown gets the LOGO22 default cape.
            assertEquals(Cape22.texture("LOGO22"), capeOf(bob, skin).comp_1627());
            c.capeShowOthers = false;
            // With capeShowOthers off, the same skin object comes back unchanged.
            assertSame(skin, capeOf(bob, skin));
            c.capeShowOthers = true;

            CapeSync.receive(new CapeSync.CapesS2C(List.of(new CapeSync.Entry(bob.method_5667(), "", ""))));
            assertSame(skin, capeOf(bob, skin));   // chose no cape, over the 22MOD default
            CapeSync.receive(new CapeSync.CapesS2C(List.of(new CapeSync.Entry(bob.method_5667(), "", "-"))));

            bob.method_5841().method_12778(class_1657.field_7518, (byte) 0x80);   // cape part hidden
            assertSame(skin, capeOf(bob, skin));
            set.remove(bob.method_5667());                                        // no 22MOD
            bob.method_5841().method_12778(class_1657.field_7518, (byte) 0x01);
            assertSame(skin, capeOf(bob, skin));
        } finally {
            // Always removes Bob, so the static set holds no leftover entry for later tests.
            set.remove(bob.method_5667());
        }
    }

    @Test
    void ownCapeRulesStartersAndUnknownDesigns() {
        var me = mc().field_1724;
        class_8685 skin = me.method_52814();
        // cape22 is off from setUp(), so the skin is returned as it is.
        assertSame(skin, capeOf(me, skin));                 // cape off
        c.cape22 = true;
        c.capeDesign = "NOPE";
        // An unknown design is drawn with the BLACK texture.
        assertEquals(Cape22.texture("BLACK"), capeOf(me, skin).comp_1627());
        // designIndex maps the unknown name to the entry named "22MC".
        assertEquals("22MC", Cape22.DESIGN_NAMES[Cape22.designIndex("NOPE")]);

        Cape22.copyToCustom("LOGO22");                      // unused colours get visible defaults
        assertEquals(List.of("LOGO", 0xFFFFFF, 0x5BEA72, 0xFFFFFF), List.of(c.capeEmblem, c.capeEmblemColor, c.capeGlowColor, c.capeTextColor));
        open(new CapeCreatorScreen(null));
        clickShown("Wzór czarnej");                         // "Zacznij od nowa"
        assertEquals(List.of(0x1A1A1D, "TREE", true), List.of(c.capeTop, c.capeEmblem, c.capeBorder));
    }
}
