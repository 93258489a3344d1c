/*
 * Draws HUD frames against the test client's player and world and checks the texts, fills, colours
 * and textures that the HUD elements produce. Each test changes the config, the player's
 * equipment, effects, cooldowns and position, the tab list, or the game mode. restore() undoes
 * each of those changes, resets notifications and hit effects, and draws one more frame so the
 * next test starts from a settled HUD. frame() waits 20 ms before drawing, because the cooldown
 * list is cached briefly and toasts fade in. Some cases call element entry points directly: the
 * notification ticks, the target card's attack hook and the boss-bar transform.
 */
package pl.mc22.mod.hud;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.fx.FxRenderer;
import pl.mc22.mod.spotify.MediaWatcher;

class HudElementsTest {
    private final class_310 mc = Game.client();
    private final class_746 p = mc.field_1724;
    /**
     * The shared live config; each test changes it, and restore() puts back the copy taken in
     * keep().
     */
    private final ModConfig c = ModConfig.get();
    private ModConfig saved;

    @BeforeEach
    void keep() {
        // The config returned here is what restore() puts back after the test.
        saved = Game.defaults();
    }

    @AfterEach
    void restore() {
        Game.restore(saved);
        p.method_5673(class_1304.field_6169, class_1799.field_8037);
        p.method_6016(class_1294.field_5910);
        p.method_6016(class_1294.field_5925);
        // Ends the cooldown the first test puts on that item.
        p.method_7357().method_7900(p.method_7357().method_62836(new class_1799(class_1802.field_8634)));
        p.method_5814(0, 0, 0);
        mc.method_1562().playerList.remove(p.method_5667());
        mc.field_1690.field_1842 = false;
        mc.field_1761.method_2907(class_1934.field_9215);
        NotificationsHud.INSTANCE.reset();
        FxRenderer.clear(); // hit effects of the attack
        // One frame after the reset lets the HUD elements pick up the restored state before the
        // next test.
        Game.frame();
    }

    private List<String> frame() throws InterruptedException {
        Thread.sleep(20); // the cooldown list is cached for 4 ms; toasts fade in
        return Game.frame().texts();
    }

    private static long textures(class_332 ctx, String path) {
        // Counts drawn entries whose texture path matches, such as the number of full food icons.
        return ctx.drawn.stream().filter(d -> d.texture() != null && d.texture().method_12832().equals(path)).count();
    }

    @Test
    void hudLayerDrawsEveryElementsValuesInAFrame() throws Exception {
        c.fpsHud = true;
        c.infoCoords = true;
        class_640 entry = new class_640(p.method_7334(), false);
        entry.method_2970(42);
        // The tab-list entry's latency of 42 is what the info bar shows as "42 MS".
        mc.method_1562().playerList.put(p.method_5667(), entry);
        // Coordinates are floored, so 10.5 64 -3.2 shows as "10 64 -4".
        p.method_5814(10.5, 64, -3.2);
        class_1799 helm = new class_1799(class_1802.field_8805);
        p.method_5673(class_1304.field_6169, helm);
        // 9500 ticks at 20 per second is 475 s, shown as "07:55"; amplifier 1 is level "II".
        p.method_6092(new class_1293(class_1294.field_5910, 9500, 1));
        // 30 ticks is 1.5 s, shown in the cooldown list as "1.5s".
        p.method_7357().method_62835(new class_1799(class_1802.field_8634), 30);
        class_1309 mob = new class_1309(mc.field_1687);
        mob.method_5665(class_2561.method_43470("Zombie"));
        // Three blocks along x from the player, shown on the target card as "3.0m".
        mob.method_5814(13.5, 64, -3.2);
        mob.health = 12.5f;
        // The attack goes through the Fabric callback, which is how the target card learns about
        // the mob.
        AttackEntityCallback.EVENT.invoker().interact(p, mc.field_1687, class_1268.field_5808, mob, new class_3966(mob));
        frame(); // notifications first see the helmet whole
        // Damage of 363 - 25 leaves 25 points, the armour value the HUD shows.
        helm.method_7974(363 - 25);
        // Count before the toast, which should add exactly one sound.
        int sounds = mc.method_1483().played.size();
        frame(); // the toast is raised
        Thread.sleep(20);
        class_332 ctx = Game.frame();
        List<String> t = ctx.texts();
        // info bar: FPS, ping from the tab list, coordinates
        assertEquals(List.of("60", "FPS", "42", "MS"), t.subList(t.indexOf("60"), t.indexOf("60") + 4));
        assertTrue(t.contains("10 64 -4"), t.toString());
        assertTrue(t.contains("25"), "armour durability left " + t);
        assertTrue(t.containsAll(List.of("Zombie", "12.5", "3.0m")), "target card " + t);
        assertTrue(t.contains("60 FPS"), "FPS counter " + t);
        assertTrue(t.containsAll(List.of("Efekty", "effect.minecraft.strength", "II", "07:55")), "effects " + t);
        assertTrue(t.containsAll(List.of("Cooldowny", "1.5s")), "cooldowns " + t);
        assertTrue(t.contains("Niska wytrzymałość"), "notification " + t);
        // The low-durability toast plays one sound.
        assertEquals(sounds + 1, mc.method_1483().played.size(), "notification sound");
        // saturation 5 of food 20: two full icons and a half one
        assertEquals(2, textures(ctx, "hud/food_full"));
        assertEquals(1, textures(ctx, "hud/food_half"));
    }

    @Test
    void nowPlayingCardShowsTheWatchersTrackAndPosition() throws Exception {
        // The media state file the watcher reads; its path comes from the environment.
        Path file = Path.of(System.getenv("MOD22_MEDIA"));
        Files.createDirectories(file.getParent());
        Path tmp = Files.writeString(file.resolveSibling("media-state.tmp"),
                "S\tLilac\tSea\tBlue\t107500\t" + System.currentTimeMillis() + "\t215000\t0\n");
        // Written to a temp file and moved atomically, so the watcher never reads a half-written
        // file.
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        System.setProperty("mod22.os", "windows");
        // Lyrics lookups go to a local address during the test; the public URL is put back in
        // finally.
        c.lyricsUrl = "http://127.0.0.1:1/api/";
        c.spotify = true;
        try {
            // Draws frames until the watcher reports a track, for up to 15 s.
            for (long end = System.currentTimeMillis() + 15_000; MediaWatcher.track() == null; Thread.sleep(50)) {
                assertTrue(System.currentTimeMillis() < end, "timed out");
                Game.frame();
            }
            class_332 ctx = Game.frame();
            assertTrue(ctx.texts().containsAll(List.of("Lilac", "Sea")), ctx.texts().toString());
            // paused half way: the bar from x 31 fills 67 of its 133 px
            assertTrue(ctx.drawn.stream().anyMatch(d -> d.color() == 0xFFB15CFF && d.x() == 31 && d.x2() == 98));
        } finally {
            c.spotify = false;
            c.lyricsUrl = "https://lrclib.net/api/";
            Game.frame();
            System.clearProperty("mod22.os");
            // Deletes the state file so the watcher stops showing the track in later tests.
            Files.delete(file);
        }
    }

    @Test
    void elementSettingsChangeWhatIsDrawnAndEmptyOrHiddenHudDrawsNothing() throws Exception {
        c.fpsHud = true;
        // Format 1 draws the counter as the single text "FPS: 60".
        c.fpsFormat = 1;
        c.fpsDynamicColor = true;
        c.armorPercent = true;
        c.effectsRoman = false;
        class_1799 helm = new class_1799(class_1802.field_8805);
        // 25 of 363 is about 6.9%, shown as "7%" with armorPercent on.
        helm.method_7974(363 - 25);
        p.method_5673(class_1304.field_6169, helm);
        // 72000 ticks is one hour, "1:00:00"; with roman numerals off, amplifier 1 shows as "2".
        p.method_6092(new class_1293(class_1294.field_5910, 72000, 1));
        // A duration of -1 is infinite and is drawn as "**:**", at level "1".
        p.method_6092(new class_1293(class_1294.field_5925, -1, 0));
        class_332 ctx = Game.frame();
        List<String> t = ctx.texts();
        assertTrue(t.contains("7%"), t.toString());
        assertTrue(t.containsAll(List.of("2", "1:00:00", "1", "**:**")), t.toString());
        // With dynamic colour on, 60 FPS is drawn in 0xFFFFE066.
        assertEquals(0xFFFFE066, ctx.drawn.stream().filter(d -> "FPS: 60".equals(d.text())).findFirst().orElseThrow().color());

        c.effectsHideLevelOne = true;
        // The infinite level-one effect loses its "1".
        assertFalse(frame().contains("1"), "level one hidden");

        mc.field_1761.method_2907(class_1934.field_9220); // creative: no hunger bar, no saturation
        assertEquals(0, textures(Game.frame(), "hud/food_full"));
        mc.field_1690.field_1842 = true; // F1
        // With the HUD hidden, the frame draws nothing at all.
        assertTrue(Game.frame().drawn.isEmpty());
    }

    @Test
    void notificationsWarnOnceCriticalFirstAndOnBreak() throws Exception {
        class_1799 helm = new class_1799(class_1802.field_8805);
        p.method_5673(class_1304.field_6169, helm);
        NotificationsHud n = NotificationsHud.INSTANCE;
        // The first tick records the whole helmet as the baseline.
        n.tick(mc);
        // Five points left is under both warning levels at once, and only the critical toast is
        // raised.
        helm.method_7974(363 - 5); // one drop past both levels: a single critical toast
        n.tick(mc);
        // A further drop does not repeat the warning.
        helm.method_7974(363 - 4);
        n.tick(mc);
        List<String> t = frame();
        assertEquals(1, t.stream().filter(s -> s.startsWith("Krytyczna")).count(), t.toString());
        // The low-durability warning is skipped once the critical one has fired.
        assertFalse(t.contains("Niska wytrzymałość"));

        n.onEntityStatus((byte) 49); // helmet broke
        n.onEntityStatus((byte) 49); // repeated event within 1.5 s
        t = frame();
        // Two break events inside 1.5 s give one toast.
        assertEquals(1, t.stream().filter("Hełm się zniszczył!"::equals).count(), t.toString());

        c.notifyHands = false;
        n.onEntityStatus((byte) 47);
        // With hand notifications off, status 47 raises no toast.
        assertFalse(frame().contains("Przedmiot się zniszczył!"));
    }

    @Test
    void targetCardTakesHealthFromAHealthObjectiveAndShowsAbsorption() {
        class_742 steve = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Steve"));
        steve.method_5814(3, 0, 0);
        // Four absorption points show next to health as " +4".
        steve.method_6073(4);
        TargetHud.INSTANCE.onAttack(steve);
        List<String> t = Game.frame().texts();
        assertTrue(t.containsAll(List.of("Steve", "20.0", " +4")), t.toString());

        class_269 sb = mc.field_1687.method_8428();
        // The random suffix keeps the objective name unique across runs.
        class_266 hp = sb.method_1168("zdrowie" + UUID.randomUUID(), class_274.field_1468, class_2561.method_43470("HP"),
                class_274.class_275.field_1472, true, null);
        // The objective is shown in this display slot; finally clears the slot again.
        sb.method_1158(class_8646.field_45158, hp);
        try {
            // A score of 7 replaces the player's 20 health on the card.
            sb.method_1180(steve, hp).method_55410(7);
            assertTrue(Game.frame().texts().contains("7.0"));
            sb.method_1180(steve, hp).method_55410(500); // not a health value
            assertTrue(Game.frame().texts().contains("20.0"));
        } finally {
            sb.method_1158(class_8646.field_45158, null);
        }
    }

    @Test
    void movedBossBarIsTranslatedAndScaledToItsPlace() {
        class_332 ctx = new class_332(854, 480);
        c.bossBarMoved = false;
        // With the bar not moved, nothing is transformed even when two bars are shown.
        assertFalse(VanillaHud.bossBegin(ctx, 2));
        c.bossBarMoved = true;
        c.bossBarX = 0f;
        c.bossBarY = 1f;
        c.bossBarScale = 2f;
        assertFalse(VanillaHud.bossBegin(ctx, 0), "no bars, nothing moved");
        assertTrue(VanillaHud.bossBegin(ctx, 2));
        // two bars are 33 px tall, 66 at scale 2: vanilla's first bar origin lands at the bottom left
        Vector3f o = ctx.method_51448().method_23760().method_23761()
                .transformPosition(854 / 2 - 91, 3, 0, new Vector3f());
        assertEquals(0, o.x, 1e-3);
        assertEquals(480 - 66, o.y, 1e-3);
        // bossBegin left a pushed pose behind when it returned true, and it is popped here as a
        // caller would after drawing.
        ctx.method_51448().method_22909();
    }
}
