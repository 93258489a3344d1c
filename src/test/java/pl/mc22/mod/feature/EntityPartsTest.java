/*
 * Exercises four per-entity features against the live client: totem sound, shield tint, swing
 * trail and nametag badge. The client and ModConfig are shared across the run, so each test puts
 * the config or static state it changed back in finally. otherPlayer builds a second player in the
 * current world to stand for entities other than the local player.
 */
package pl.mc22.mod.feature;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_742;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.fx.FxRenderer;
import pl.mc22.mod.fx.SwingTrail;
import pl.mc22.mod.mixin.EntityRendererBadgeMixin;
import pl.mc22.mod.sound.SoundChoice;

class EntityPartsTest {
    private static class_742 otherPlayer(class_310 mc) {
        // A random UUID keeps each built player distinct from the local one.
        return new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Inny"));
    }

    @Test
    void totemPopPlaysTheChosenSoundOnce() {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        String choice = c.totemSoundSettings.choice;
        c.totemSound = true;
        c.totemSoundSettings.choice = "ANVIL";
        List<class_1113> played = mc.method_1483().played;
        // Counting from the current size ignores sounds earlier tests played.
        int before = played.size();
        try {
            TotemSound.onTotemPop(mc.field_1724);
            TotemSound.onTotemPop(otherPlayer(mc)); // others only with totemOthers
            // Exactly one new sound: only the local player's pop played.
            assertEquals(before + 1, played.size());
            assertEquals(SoundChoice.ANVIL.event().comp_3319(), played.get(before).method_4775());
            assertTrue(TotemSound.muteVanilla(mc.field_1724));
        } finally {
            c.totemSound = false;
            c.totemSoundSettings.choice = choice;
        }
    }

    @Test
    void shieldTintFollowsTheDrawnPlayersShield() {
        class_310 mc = Game.client();
        ModConfig c = ModConfig.get();
        boolean interpolate = c.shieldInterpolate;
        c.shieldInterpolate = false;
        class_742 other = otherPlayer(mc);
        // Opacity 0..1 scaled to a byte in the top 8 bits; e.g. 0.5 gives round(127.5) = 128, so
        // 0x80000000 before the colour is ORed in.
        int alpha = Math.round(c.shieldOpacity * 255f) << 24;
        try {
            ShieldStatus.current = -1;
            // With no holder (-1) the overlay colour is 0, meaning no tint.
            assertEquals(0, ShieldStatus.overlayColor());
            ShieldStatus.current = other.method_5628(); // as the render mixins set it
            assertEquals(alpha | c.shieldEnabledColor, ShieldStatus.overlayColor());
            ShieldStatus.onShieldBreak(other); // status 30
            assertEquals(alpha | c.shieldDisabledColor, ShieldStatus.overlayColor());
        } finally {
            c.shieldInterpolate = interpolate;
            ShieldStatus.current = -1;
            // Resets ShieldStatus so the break recorded for the other player does not reach later
            // tests.
            ShieldStatus.clear();
        }
    }

    @Test
    void swingAddsATrailToTheFxPass() throws Exception {
        Game.client();
        ModConfig c = ModConfig.get();
        // EFFECTS is private, so reflection reads the live list directly to count effects.
        Field f = FxRenderer.class.getDeclaredField("EFFECTS");
        f.setAccessible(true);
        List<?> effects = (List<?>) f.get(null);
        FxRenderer.clear();
        c.swingTrail = true;
        try {
            SwingTrail.onSwing(false);
            assertTrue(effects.size() == 1 && effects.get(0) instanceof SwingTrail);
            c.swingOnlyHit = true;
            SwingTrail.onSwing(false);
            // With swingOnlyHit, a swing with no aimed entity (false) adds nothing, so the count
            // stays 1.
            assertEquals(1, effects.size());
        } finally {
            c.swingTrail = false;
            c.swingOnlyHit = false;
            FxRenderer.clear();
        }
    }

    private static String nametag(class_1297 entity) throws Exception {
        // Calls the private mixin handler directly with a CallbackInfoReturnable holding "Nick"
        // and returns the text it leaves as the return value.
        Method m = EntityRendererBadgeMixin.class.getDeclaredMethod("mod22$nametagBadge",
                class_1297.class, CallbackInfoReturnable.class);
        m.setAccessible(true);
        CallbackInfoReturnable<class_2561> cir = new CallbackInfoReturnable<>(class_2561.method_43470("Nick"));
        // An anonymous subclass is needed because the mixin class is abstract.
        m.invoke(new EntityRendererBadgeMixin() { }, entity, cir);
        return cir.getReturnValue().getString();
    }

    @Test
    void modUserNametagIsDecoratedOnlyWithNametagOption() throws Exception {
        class_310 mc = Game.client();
        Game.frame(); // the tick lists the local player as a 22MOD user (modUsersBroadcast)
        ModConfig c = ModConfig.get();
        // The local player gets the prefix character and a space; another player keeps the plain
        // name.
        assertEquals("\uE022 Nick", nametag(mc.field_1724));
        assertEquals("Nick", nametag(otherPlayer(mc)));
        c.modUsersNametag = false;
        try {
            assertEquals("Nick", nametag(mc.field_1724));
        } finally {
            // Restored to true, the setting the first assertion relied on.
            c.modUsersNametag = true;
        }
    }
}
