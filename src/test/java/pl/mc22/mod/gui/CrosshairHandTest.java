/*
 * Tests the crosshair editor and the held-item settings by driving their screens and reading the
 * shared ModConfig.get(). setUp keeps the ModConfig that begin() returns, and tearDown passes it
 * to end(). The first test paints and erases grid cells, then checks that the hit state reads the
 * normal shape until separate shapes are switched on. The second feeds malformed JSON through
 * applyFrom. The third sets sliders, then calls the mixin's wrap by reflection to read the matrix
 * the item is drawn with.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_332.Drawn;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomCrosshair;
import pl.mc22.mod.feature.CustomCrosshair.State;
import pl.mc22.mod.mixin.HeldItemRendererMixin;

class CrosshairHandTest {
    private ModConfig saved;
    private ModConfig c;

    @BeforeEach
    void setUp() {
        saved = begin();
        c = ModConfig.get();
    }

    @AfterEach
    void tearDown() {
        end(saved);
    }

    @Test
    void editorDrawsErasesAndPicksPresetsPerStateAndTheGameUsesThem() throws Exception {
        c.crossNormal = CustomCrosshair.empty();
        c.crossSeparateShapes = false;
        c.crossHitColor = 0xFF4050;
        open(new CrosshairScreen(null));
        click("Zwykły", 0);
        Drawn preview = find("Podgląd"); // 14 px right of the 15 cells of 9 px
        // The grid's left edge lies 149 px left of the preview label: 15 cells of 9 px make 135,
        // plus the 14 px gap. Offsets 4, 13, 22 and 31 then fall inside columns 0 to 3.
        int gx = preview.x() - 149, gy = preview.y();
        click(gx + 4, gy + 4, 0);
        // Press, two drags and release sent to the screen make one stroke over columns 1 to 3.
        // With the click on column 0 this fills the first four cells.
        mc().field_1755.click(gx + 13, gy + 4, 0);
        mc().field_1755.method_25403(gx + 22, gy + 4, 0, 9, 0); // the drag paints on
        mc().field_1755.method_25403(gx + 31, gy + 4, 0, 9, 0);
        mc().field_1755.release(gx + 31, gy + 4, 0);
        assertEquals("####...........", c.crossNormal.get(0));
        // Button 1 erases, so clearing column 1 turns the row into #.##.
        click(gx + 13, gy + 4, 1);
        assertEquals("#.##...........", c.crossNormal.get(0));
        // While crossSeparateShapes is false, the hit state returns the normal pattern.
        assertEquals(c.crossNormal, CustomCrosshair.patternFor(c, State.HIT)); // shape shared

        click("Uderzenie", 0);
        reveal("Osobny kształt dla stanów");
        click("Osobny kształt dla stanów", 0);
        assertTrue(c.crossSeparateShapes);
        clickControl("Gotowy wzór", 0);
        Thread.sleep(200); // the list fades in
        click("Kółko", 0);
        assertEquals(CustomCrosshair.pattern(CustomCrosshair.Preset.CIRCLE), CustomCrosshair.patternFor(c, State.HIT));
        // A preset chosen for the hit state after the shapes are split leaves the normal shape as
        // drawn.
        assertEquals("#.##...........", c.crossNormal.get(0));
        click("#FF4050", 0);
        click("FF4050", 0);
        // Key 269 and then six presses of key 259 clear the six hex digits before the new value is
        // typed.
        Game.press(269);
        for (int i = 0; i < 6; i++) Game.press(259);
        Game.type("123456");
        click("Gotowe", 0);
        assertEquals(0x123456, CustomCrosshair.colorFor(c, State.HIT));
        // Only the hit colour changes; crossColor keeps the value saved before the test.
        assertEquals(saved.crossColor, c.crossColor);
    }

    @Test
    void pastedShapesOfTheWrongSizeAndOutOfRangeHandValuesAreMended() {
        // Fifteen rows of "#x": the right row count, but too narrow and with an unknown character.
        String rows = String.join(",", java.util.Collections.nCopies(15, "\"#x\""));
        c.applyFrom(ModConfig.parse("{\"_22mod\":1,\"crossNormal\":[\"#\"],\"crossHit\":[" + rows
                + "],\"handScale\":9,\"handX\":-2}"));
        // A one-row normal shape falls back to the GAP_PLUS preset. The hit rows are padded to 15
        // cells with x read as empty, handScale 9 is clamped to 1.5 and handX -2 to -0.6.
        assertEquals(CustomCrosshair.pattern(CustomCrosshair.Preset.GAP_PLUS), c.crossNormal);
        assertEquals(List.of("#.............."), c.crossHit.subList(14, 15));
        assertEquals(1.5f, c.handScale);
        assertEquals(-0.6f, c.handX);
    }

    @Test
    void heldItemSettingsMoveAndScaleTheHandMatricesOnlyWhenOn() throws Exception {
        c.miniItems = false;
        open(ModuleScreens.miniItems(null));
        clickControl("Włączone", 0); // not the panel's tab of that name
        for (String label : new String[]{"Rozmiar", "Bok"}) {
            int[] r = row(label);
            // Clicking 12 px in from the row's right end sets each slider to its maximum: 1.5 for
            // size and 0.6 for the side offset.
            click(r[0] + r[2] - 12, r[1] + 12, 0); // slider's right end
        }
        assertTrue(c.miniItems);
        assertEquals(1.5f, c.handScale, 1e-4);
        assertEquals(0.6f, c.handX, 1e-4);

        class_4587 ms = new class_4587();
        Matrix4f left = render(ms, true);
        // Left-handed drawing mirrors the side offset, so 0.6 becomes -0.6 on x, while y and z
        // come straight from the config.
        assertEquals(new Vector3f(-0.6f, c.handY, c.handZ), left.getTranslation(new Vector3f()));
        assertEquals(1.5f, left.getScale(new Vector3f()).x, 1e-4);
        assertTrue(ms.method_23760().method_23761().equals(new Matrix4f(), 0), "popped after the draw");
        c.miniItems = false;
        // With miniItems off, the item is drawn with the stack unchanged, which here is still the
        // identity.
        assertTrue(render(ms, false).equals(new Matrix4f(), 0));
    }

    /** HeldItemRendererMixin's wrap around renderItem; returns the matrix the item was drawn with. */
    private static Matrix4f render(class_4587 ms, boolean leftHanded) throws Exception {
        // The handler is looked up by its full parameter list and made accessible before it is
        // invoked.
        Method m = HeldItemRendererMixin.class.getDeclaredMethod("mod22$miniItems", class_759.class, class_1309.class,
                class_1799.class, class_811.class, boolean.class, class_4587.class, class_4597.class, int.class, Operation.class);
        m.setAccessible(true);
        // A one-slot array lets the lambda hand out the matrix. It is copied because the stack is
        // popped once the call returns.
        Matrix4f[] seen = new Matrix4f[1];
        Operation<Void> original = args -> {
            seen[0] = new Matrix4f(((class_4587) args[5]).method_23760().method_23761());
            return null;
        };
        // An empty anonymous subclass gives an instance to invoke the handler on.
        m.invoke(new HeldItemRendererMixin() { }, null, null, null, null, leftHanded, ms, null, 0xF000F0, original);
        return seen[0];
    }
}
