/*
 * Checks handlers of MultiplayerScreenMixin and ServerEntryMixin by calling them directly: joining
 * a server while a world is loaded, and the flag and partner star drawn beside a server's name.
 * Each mixin is created as an anonymous subclass. Its fields are set by reflection through set,
 * and its private handlers are invoked by name through call. The inputs are built by hand, so each
 * case runs without a real server or screen.
 */
package pl.mc22.mod.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_332.Drawn;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_638;
import net.minecraft.class_639;
import net.minecraft.class_642;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import pl.mc22.mod.Game;
import pl.mc22.mod.mixin.MultiplayerScreenMixin;
import pl.mc22.mod.mixin.ServerEntryMixin;

class ServerJoinTest {
    private static void set(Class<?> type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void call(Object mixin, String name, Object... args) throws Exception {
        // getClass() is the anonymous subclass, so its superclass is the mixin where the handlers
        // are declared. The first method with a matching name is invoked, so overloads are not
        // told apart.
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(mixin, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void joiningFromInGameLeavesTheWorldThenConnectsOverANewServerList() throws Exception {
        Game.client();
        class_310 mc = new class_310(); // a second client, so the shared one stays in its world
        mc.field_1687 = new class_638();
        MultiplayerScreenMixin screen = new MultiplayerScreenMixin(null) { };
        set(class_437.class, screen, "field_22787", mc);
        class_642 info = new class_642("Inny", "mc.example.pl:25566", class_642.class_8678.field_45611);
        CallbackInfo ci = new CallbackInfo(true);
        // Called with a world in field_1687, the handler cancels the game's own connect.
        call(screen, "mod22$connectFromGame", info, ci);
        assertTrue(ci.isCancelled());
        assertNull(mc.field_1687);
        class_412 connect = assertInstanceOf(class_412.class, mc.field_1755);
        assertEquals(class_639.method_2950("mc.example.pl:25566"), connect.address);
        assertSame(info, connect.info);
        // The connect screen's parent is a new class_500, whose own parent is a class_442, not the
        // screen the handler was called on.
        assertInstanceOf(class_442.class, assertInstanceOf(class_500.class, connect.field_2412).field_3049);

        // After the first call, field_1687 is null, so the same call now finds no world and lets
        // the game's connect go on.
        ci = new CallbackInfo(true);
        call(screen, "mod22$connectFromGame", info, ci); // from the menus: vanilla connects
        assertFalse(ci.isCancelled());
    }

    /** ServerEntryMixin's wrap of the name draw for a row of this address, the mouse at (mx, my). */
    private static int row(class_332 ctx, class_500 list, String address, int mx, int my) throws Exception {
        class_327 tr = Game.client().field_1772;
        int[] nameX = new int[1];
        // Replaces the wrapped draw. It records the x passed as argument 3 and returns that x plus
        // the text's width as the right edge, which the handler uses to place the star.
        Operation<Integer> original = args -> {
            nameX[0] = (Integer) args[3];
            return nameX[0] + tr.method_1727((String) args[2]);
        };
        ServerEntryMixin row = new ServerEntryMixin() { };
        set(ServerEntryMixin.class, row, "field_19118", list);
        set(ServerEntryMixin.class, row, "field_19120", new class_642("Serwer", address, class_642.class_8678.field_45611));
        // Arguments follow the wrapped call: context, renderer, the text at x 40 and y 10, -1,
        // then the operation and the mouse position.
        call(row, "mod22$flagAndStar", ctx, tr, "Serwer", 40, 10, -1, original, mx, my);
        return nameX[0];
    }

    @Test
    void serverRowShowsTheFlagWithCountryTipAndTheStarOnThePartner() throws Exception {
        class_500 list = new class_500(null);
        class_332 ctx = new class_332(427, 240);
        // The flag covers x 40 to 52, and the name starts at 55, three pixels after it. The mouse
        // at (45, 14) lies over the flag, which sets the tooltip to the country name.
        assertEquals(55, row(ctx, list, "mc.example.pl", 45, 14)); // the name moves right of the flag
        Drawn flag = ctx.drawn.get(0);
        assertEquals(ServerGeo.flag("PL"), flag.texture());
        assertArrayEquals(new int[]{40, 10, 52, 19}, new int[]{flag.x(), flag.y(), flag.x2(), flag.y2()});
        assertEquals("Polska", list.tooltip.getString());

        list.tooltip = null;
        // The star sits 4 pixels right of the name's end: 40 plus the width of "Serwer", plus 4.
        int starX = 40 + Game.client().field_1772.method_1727("Serwer") + 4;
        assertEquals(40, row(ctx, list, PartnerServer.ADDRESS, 45, 14)); // no country, no flag
        assertTrue(ctx.drawn.stream().anyMatch(d -> "★".equals(d.text()) && d.x() == starX && d.y() == 10));
        // At (45, 14) the mouse is over the name, not the star, so no tooltip is set.
        assertNull(list.tooltip);
        // Two pixels into the star at y 12 shows the partner tooltip.
        row(ctx, list, PartnerServer.ADDRESS, starX + 2, 12);
        assertEquals("PARTNERS SERVER", list.tooltip.getString());
    }
}
