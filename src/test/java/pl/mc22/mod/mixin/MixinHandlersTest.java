/*
 * Calls private mixin handlers directly on anonymous subclasses of the mixins, using the shared
 * client and config, and checks what each handler returns, passes on or cancels. setUp snapshots
 * the whole config and tearDown restores it, along with window focus and perspective, so each test
 * can set config fields freely. Handlers that wrap a call are given an Operation that records its
 * arguments instead of drawing.
 */
package pl.mc22.mod.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.authlib.GameProfile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import net.minecraft.class_1306;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3999;
import net.minecraft.class_5498;
import net.minecraft.class_703;
import net.minecraft.class_742;
import net.minecraft.class_8791;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.SwingSpeed;

/** Swing speed, nametags, background FPS, particle cap and the 22MOD marker, through their mixin handlers. */
class MixinHandlersTest {
    private ModConfig saved;
    private ModConfig c;
    private class_310 mc;

    @BeforeEach
    void setUp() {
        mc = Game.client();
        c = ModConfig.get();
        saved = Game.snapshot();
    }

    @AfterEach
    void tearDown() {
        Game.restore(saved);
        mc.windowFocused = true;
        mc.field_1690.perspective = class_5498.field_26664;
    }

    /** Calls the mixin's private handler on an instance of it. */
    private static Object call(Object mixin, String name, Object... args) throws Exception {
        // Returns the handler's result, boxed, so tests can compare return values. Method.invoke
        // gives null for a void handler.
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(mixin, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private class_742 other() {
        // A new player with a random UUID on each call, so it is never the client's own player.
        return new class_742(mc.field_1687, new GameProfile(UUID.randomUUID(), "Inny"));
    }

    @Test
    void swingSpeedDividesTheSwingOfTheOwnPlayerAndOthersOnlyWhenAsked() {
        c.swingSpeed = true;
        c.swingSpeedMul = 2f;
        c.swingIgnoreEffects = true;
        c.swingAllPlayers = false;
        // With effects ignored, the base swing of 6 ticks divided by the multiplier 2 gives 3, in
        // place of the 10 passed in.
        assertEquals(3, SwingSpeed.duration(mc.field_1724, 10)); // 6 ticks without Haste / Fatigue
        // -1 is returned when the handler leaves the swing alone. Other players are left alone
        // while swingAllPlayers is off.
        assertEquals(-1, SwingSpeed.duration(other(), 10));
        c.swingIgnoreEffects = false;
        c.swingAllPlayers = true;
        // With effects counted, the passed 10 is divided: 10 / 2 = 5.
        assertEquals(5, SwingSpeed.duration(other(), 10));
        c.swingSpeedMul = 0.01f; // at most five times slower
        // A multiplier of 0.01 would turn 6 ticks into 600, but the limit holds it at 6 × 5 = 30.
        assertEquals(30, SwingSpeed.duration(mc.field_1724, 6));
        c.swingSpeed = false;
        assertEquals(-1, SwingSpeed.duration(mc.field_1724, 6));
    }

    /** EntityRendererMixin's wrap of the nametag draw: {shadow, background} it passes on. */
    private static Object[] nametag(class_327.class_6415 layer, int background) throws Exception {
        // Keeps argument 5, the shadow flag, and argument 9, the background, from the handler's
        // call to the wrapped draw.
        Object[][] seen = new Object[1][];
        Operation<Integer> original = args -> {
            seen[0] = new Object[]{args[5], args[9]};
            return 0;
        };
        call(new EntityRendererMixin() { }, "mod22$nametagShadow", new class_327(), class_2561.method_43470("Nick"),
                0f, 0f, -1, false, null, null, layer, background, 0xF000F0, original);
        return seen[0];
    }

    private boolean ownLabel(net.minecraft.class_1309 entity) throws Exception {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>(false);
        call(new LivingEntityRendererMixin() { }, "mod22$ownNametag", entity, 4.0, cir);
        return cir.getReturnValue();
    }

    @Test
    void nametagsGetShadowScaledBackgroundAndOwnLabelInThirdPerson() throws Exception {
        c.nametagShadow = true;
        c.nametagBgOpacity = 0.5f;
        // On layer field_33993, opacity 0.5 halves the background alpha from 0x40 to 0x20, keeps
        // RGB 0x123456, and turns shadow on.
        assertArrayEquals(new Object[]{true, 0x20123456}, nametag(class_327.class_6415.field_33993, 0x40123456));
        // On layer field_33994, neither value changes, and a zero background stays zero.
        assertArrayEquals(new Object[]{false, 0}, nametag(class_327.class_6415.field_33994, 0));
        c.nametagShadow = false;
        c.ownNametag = false;
        // With nametagShadow off, the background is passed on unscaled, even though opacity is
        // still 0.5.
        assertArrayEquals(new Object[]{false, 0x40123456}, nametag(class_327.class_6415.field_33993, 0x40123456));

        c.ownNametag = true;
        mc.method_1507(null);
        assertFalse(ownLabel(mc.field_1724)); // first person
        // In perspective field_26665 the own player gets a label; another player does not. Turning
        // ownNametag off removes it again.
        mc.field_1690.perspective = class_5498.field_26665;
        assertTrue(ownLabel(mc.field_1724));
        assertFalse(ownLabel(other()));
        c.ownNametag = false;
        assertFalse(ownLabel(mc.field_1724));
    }

    @Test
    void backgroundFpsIsCappedOnlyWhileUnfocused() throws Exception {
        Object limiter = new InactivityFpsLimiterMixin() { };
        c.optBackgroundFps = true;
        c.optBackgroundFpsLimit = 30;
        // While the window is focused, the limit comes back unchanged, even above 30.
        assertEquals(260, call(limiter, "mod22$backgroundFps", 260));
        mc.windowFocused = false;
        assertEquals(30, call(limiter, "mod22$backgroundFps", 260));
        // The cap only lowers a limit: 10 is already below 30 and stays 10.
        assertEquals(10, call(limiter, "mod22$backgroundFps", 10));
        c.optBackgroundFps = false;
        assertEquals(260, call(limiter, "mod22$backgroundFps", 260));
    }

    @Test
    void particleCapCountsQueuedAndLiveParticles() throws Exception {
        ParticleManagerMixin pm = new ParticleManagerMixin() { };
        Queue<class_703> queued = new ArrayDeque<>();
        queued.add(new class_703(mc.field_1687, 0, 0, 0, 0, 0, 0));
        Map<class_3999, Queue<class_703>> live = new IdentityHashMap<>();
        live.put(null, new ArrayDeque<>(queued));
        // Each declared field is filled: field_3836 with the queue of new particles and any other
        // with the map. Each queue holds one particle, so 2 are counted in total.
        for (Field f : ParticleManagerMixin.class.getDeclaredFields()) { // the @Shadow queues
            f.setAccessible(true);
            f.set(pm, f.getName().equals("field_3836") ? queued : live);
        }
        c.optimization = true;
        c.optParticleLimit = true;
        c.optMaxParticles = 3;
        CallbackInfo ci = new CallbackInfo(true);
        // With a cap of 3 and 2 particles counted, adding is allowed. At a cap of 2 the count
        // reaches the cap, and the handler cancels.
        call(pm, "mod22$limit", null, ci);
        assertFalse(ci.isCancelled());
        c.optMaxParticles = 2;
        call(pm, "mod22$limit", null, ci);
        assertTrue(ci.isCancelled());
        c.optimization = false;
        // A fresh CallbackInfo is needed, because the previous one is already cancelled and would
        // show cancelled whatever the handler did.
        ci = new CallbackInfo(true);
        call(pm, "mod22$limit", null, ci);
        assertFalse(ci.isCancelled());
    }

    @Test
    void syncedOptionsCarryTheModMarkAndTheCapeSetting() throws Exception {
        // The fifth argument, 0x7E, is the one the handler changes; every other component must
        // come back unchanged.
        class_8791 o = new class_8791("pl_pl", 12, null, true, 0x7E, class_1306.field_6183, false, true, null);
        c.modUsersBroadcast = true;
        c.cape22 = true;
        class_8791 sent = (class_8791) call(new GameOptionsMixin() { }, "mod22$markModUser", o);
        // 0x7E with both marks set gives 0xFF. The mod mark adds 0x80 and the cape setting adds
        // 0x01, since 0x7E | 0x81 = 0xFF.
        assertEquals(0xFF, sent.comp_1955());
        // Rebuilding the record from sent, with 0x7E in place of the changed value, must equal the
        // input, so no other component changed.
        assertEquals(o, new class_8791(sent.comp_1951(), sent.comp_1952(), sent.comp_1953(), sent.comp_1954(),
                0x7E, sent.comp_1956(), sent.comp_1957(), sent.comp_1958(), sent.comp_2906()));
        c.cape22 = false;
        // Without the cape only 0x80 is added: 0x7E | 0x80 = 0xFE.
        assertEquals(0xFE, ((class_8791) call(new GameOptionsMixin() { }, "mod22$markModUser", o)).comp_1955());
        c.modUsersBroadcast = false;
        // With broadcasting off, the handler returns the very same object.
        assertSame(o, call(new GameOptionsMixin() { }, "mod22$markModUser", o));
    }
}
