/*
 * Checks the hit-effects feature by calling the AttackEntityCallback invoker directly and then
 * reading what the fake client recorded: sounds in the sound manager's played list, particles in
 * the particle manager's added list, and vertex counts drawn in the next frame. Each test changes
 * the shared ModConfig singleton. keep() stores what Game.defaults() returns and clears
 * FxRenderer, and restore() puts that config back and clears again, so effects and settings never
 * carry into the next test. Each test first attacks and then calls worldFrame(), because the
 * effects are only drawn in a later frame.
 */
package pl.mc22.mod.feature;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1011;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1684;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3966;
import net.minecraft.class_742;
import net.minecraft.class_9381;
import net.minecraft.class_9801;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.fx.FxRenderer;
import pl.mc22.mod.mixin.OverlayTextureAccessor;

class HitEffectsTest {
    private final class_310 mc = Game.client();
    private final ModConfig c = ModConfig.get();
    /**
     * A live view of the particle manager's list, which keeps growing across tests, so every check
     * compares the size before and after an attack.
     */
    private final List<class_2394> particles = mc.field_1713.added;
    private ModConfig saved;

    @BeforeEach
    void keep() {
        saved = Game.defaults();
        FxRenderer.clear();
        // Only sound, particles and spirits are on at the start, so a test's glow vertices come
        // from spirits unless it turns on ring, swirl or lightning itself.
        c.hitSound = c.hitParticles = true;
        c.hitFx = c.fxSpirits = true;
        c.fxRing = c.fxSwirl = c.fxLightning = false;
    }

    @AfterEach
    void restore() {
        Game.restore(saved);
        FxRenderer.clear();
        Game.frame();
    }

    private class_1269 attack(class_1657 by, class_1937 world, class_1297 target) {
        // Builds the hit result from the target itself. The tests expect class_1269.field_5811
        // whether or not any effect fires, so the effects never change the result the listeners
        // return.
        return AttackEntityCallback.EVENT.invoker().interact(by, world, class_1268.field_5808, target, new class_3966(target));
    }

    private class_1309 mob() {
        class_1309 mob = new class_1309(mc.field_1687);
        mob.method_5814(3, 0, 0);
        return mob;
    }

    /** The world pass of a frame a little after the hit: vertex counts of [glow sprites, other geometry]. */
    private static int[] worldFrame() throws InterruptedException {
        Thread.sleep(20); // spirits fade in from the hit
        // Clears the recorded buffers so the counts cover this one frame only.
        class_286.drawn.clear();
        Game.frame();
        int[] n = new int[2];
        // Splits by vertex format: buffers in class_290.field_1575 add to n[0] and all others add
        // to n[1]. For example, three spirits with two four-vertex sprites each give n[0] = 24.
        for (class_9801 b : class_286.drawn) n[b.format() == class_290.field_1575 ? 0 : 1] += b.vertexCount();
        return n;
    }

    @Test
    void localPlayersHitPlaysSoundSpawnsParticlesEffectsTintAndTargetCard() throws Exception {
        c.fxRing = c.fxSwirl = c.fxLightning = true;
        c.damageTint = true;
        c.damageTintColor = 0x00FF00;
        c.damageTintOpacity = 0.5f;
        class_1309 mob = mob();
        mob.method_5665(class_2561.method_43470("Zombie"));
        // Snapshots both lists before the attack, since they still hold entries from earlier
        // tests.
        int sounds = mc.method_1483().played.size(), parts = particles.size();

        assertEquals(class_1269.field_5811, attack(mc.field_1724, mc.field_1687, mob));
        assertEquals(sounds + 1, mc.method_1483().played.size());
        assertEquals(class_3417.field_14627.comp_3319(), mc.method_1483().played.get(sounds).method_4775());
        // Exactly hitParticleCount particles are added for one hit, and all of them are
        // class_2398.field_11248 with the default style.
        assertEquals(c.hitParticleCount, particles.size() - parts);
        assertTrue(particles.subList(parts, particles.size()).stream().allMatch(p -> p == class_2398.field_11248));

        int[] fx = worldFrame();
        // Five spirits of two four-vertex sprites each make 40, and the ring's flash and the
        // bolt's glow add 4 each, for 48.
        assertEquals(5 * 2 * 4 + 4 + 4, fx[0], "glows of five spirits, the ring's flash and the bolt");
        assertTrue(fx[1] > 0, "rings, swirl, bolt and trails");
        assertTrue(mc.lastFrame.texts().contains("Zombie"), "target card");
        class_1011 overlay = ((OverlayTextureAccessor) mc.field_1773.method_22975()).mod22$getTexture().method_4525();
        // Colour 0x00FF00 at opacity 0.5 comes out as alpha 0x80 over that colour, so two separate
        // texels of the overlay both read 0x8000FF00.
        assertEquals(0x8000FF00, overlay.method_61940(0, 0));
        assertEquals(0x8000FF00, overlay.method_61940(15, 7));

        c.damageTint = false;
        // The overlay is only rewritten during a frame, so a frame must run before the change can
        // be seen.
        Game.frame();
        assertEquals(0xB2FF0000, overlay.method_61940(0, 0), "vanilla red back");
    }

    @Test
    void onlyTheLocalPlayersAttacksOnLivingTargetsCount() throws Exception {
        int sounds = mc.method_1483().played.size(), parts = particles.size();
        class_742 other = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Steve"));
        // The attacker here is another player, not mc.field_1724.
        assertEquals(class_1269.field_5811, attack(other, mc.field_1687, mob()));
        // A fresh world that is not the client's world.
        assertEquals(class_1269.field_5811, attack(mc.field_1724, new class_1937(false), mob()));
        // The target is a class_1684, which these tests treat as a non-living pearl.
        assertEquals(class_1269.field_5811, attack(mc.field_1724, mc.field_1687, new class_1684(mc.field_1687)));
        assertEquals(sounds, mc.method_1483().played.size());
        assertEquals(parts, particles.size());
        // None of the three attacks queued any effect, so the frame draws no vertices in either
        // bucket.
        assertArrayEquals(new int[2], worldFrame());
    }

    @Test
    void playersOnlySettingsSkipMobs() throws Exception {
        // With all three players-only flags on, hitting the mob must produce nothing.
        c.hitSoundPlayersOnly = c.hitParticlesPlayersOnly = c.fxPlayersOnly = true;
        int sounds = mc.method_1483().played.size(), parts = particles.size();
        attack(mc.field_1724, mc.field_1687, mob());
        assertEquals(sounds, mc.method_1483().played.size());
        assertEquals(parts, particles.size());
        assertArrayEquals(new int[2], worldFrame());

        class_742 steve = new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Steve"));
        attack(mc.field_1724, mc.field_1687, steve);
        assertEquals(sounds + 1, mc.method_1483().played.size());
        // A player target gets the full sound, particle and effect output.
        assertEquals(parts + c.hitParticleCount, particles.size());
        assertTrue(worldFrame()[0] > 0);
    }

    @Test
    void spiritsComeOncePerTargetAndEachOtherEffectDrawsAlone() throws Exception {
        // Three spirits of two four-vertex sprites each give the 24 glow vertices checked below.
        c.fxSpiritCount = 3;
        class_1309 mob = mob();
        attack(mc.field_1724, mc.field_1687, mob);
        assertEquals(3 * 2 * 4, worldFrame()[0], "two glow sprites per crystal spirit");
        attack(mc.field_1724, mc.field_1687, mob); // a repeat hit refreshes the same spirits
        assertEquals(3 * 2 * 4, worldFrame()[0]);

        c.fxSpirits = false;
        // Clears the spirits already queued, so each following frame counts only the single effect
        // under test.
        FxRenderer.clear();
        c.fxSwirl = true;
        attack(mc.field_1724, mc.field_1687, mob);
        int[] swirl = worldFrame();
        assertTrue(swirl[0] == 0 && swirl[1] > 0, "a swirl is ribbons only");
        c.fxSwirl = false;
        FxRenderer.clear();
        c.fxRing = true;
        attack(mc.field_1724, mc.field_1687, mob);
        int[] ring = worldFrame();
        // A ring alone adds one four-vertex flash sprite to the glow bucket and its ring geometry
        // to the other bucket.
        assertTrue(ring[0] == 4 && ring[1] > 0, "rings and one flash sprite");
        c.fxRing = false;
        FxRenderer.clear();
        c.fxLightning = true;
        attack(mc.field_1724, mc.field_1687, mob);
        int[] bolt = worldFrame();
        assertTrue(bolt[0] == 4 && bolt[1] > 0, "bolt and one glow at the hit");
        FxRenderer.clear();
        // fxLightning is still true here, so turning off hitFx suppresses every effect even while
        // one is still enabled.
        c.hitFx = false;
        attack(mc.field_1724, mc.field_1687, mob);
        assertArrayEquals(new int[2], worldFrame());
    }

    @Test
    void particleStyleChoosesTheParticleAndUnknownFallsBackToSparks() {
        // Sound and effects are off, so only particles remain to compare.
        c.hitSound = c.hitFx = false;
        c.hitParticleCount = 4;
        // "nope" is not a known style, so it is expected to fall back to the same spark particle
        // as the default.
        for (String style : new String[] {"DUST", "SWIRL", "nope"}) {
            c.hitParticleType = style;
            int parts = particles.size();
            attack(mc.field_1724, mc.field_1687, mob());
            // A view of only the particles this attack added.
            List<class_2394> got = particles.subList(parts, particles.size());
            assertEquals(4, got.size(), style);
            assertTrue(got.stream().allMatch(p -> switch (style) {
                case "DUST" -> p instanceof class_2390;
                case "SWIRL" -> p instanceof class_9381;
                default -> p == class_2398.field_11248;
            }), style);
        }
    }
}
