/*
 * Shows one auto-text entry as a row laid out left to right: a name box, a text box, a key button
 * and a delete button. The two input fields are built once in the constructor and write every edit
 * straight into the shared entry. Render recomputes each box position from the row's x, y and w on
 * every frame. mouseClicked uses the same position helpers to focus a field, to arm key capture on
 * the owning screen, or to remove and save the entry. After capture, onKeyCaptured stores the
 * chosen code.
 */
package pl.mc22.mod.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import pl.mc22.mod.config.ModConfig;

/**
 * Wiersz auto-tekstu: nazwa • pole tekstu/komendy • przydzielony klawisz • usun.
 */
public class AutoTextRow extends Widgets.Row {
    /**
     * The config object edited in place. Its name, text and key fields are assigned directly, and
     * the same instance is removed from ModConfig.get().autoTexts on delete.
     */
    private final ModConfig.AutoTextEntry entry;
    private final class_342 nameField;
    private final class_342 textField;

    public AutoTextRow(ModConfig.AutoTextEntry entry) {
        this.entry = entry;
        class_327 tr = class_310.method_1551().field_1772;
        // The fields start at 0,0 because render moves them every frame. The name field's width of
        // 58 fits inside the 70-wide name box after a 6 px left inset.
        nameField = new class_342(tr, 0, 0, 58, 10, class_2561.method_43470("Nazwa"));
        nameField.method_1858(false);
        nameField.method_1880(24);
        nameField.method_1852(entry.name);
        nameField.method_47404(class_2561.method_43470("Nazwa").method_54663(0x6A6A73));
        // Each edit is written into entry.name at once. No save happens here; saving is left to
        // other code paths.
        nameField.method_1863(s -> entry.name = s);
        textField = new class_342(tr, 0, 0, 100, 10, class_2561.method_43470("Tekst"));
        textField.method_1858(false);
        textField.method_1880(256);
        textField.method_1852(entry.text);
        textField.method_47404(class_2561.method_43470("/komenda lub wiadomo\u015b\u0107").method_54663(0x6A6A73));
        textField.method_1863(s -> entry.text = s);
    }

    /**
     * Fixed widths for the name, key and delete boxes. The text box takes whatever width remains
     * between them.
     */
    private static final int NAME_W = 70;
    private static final int KEY_W = 56;
    private static final int DEL_W = 18;
    private static final int H = 16;

    @Override public int height() { return 26; }

    private int nameX() { return x + 6; }
    private int textX() { return nameX() + NAME_W + 5; }
    /**
     * Example with x = 0 and w = 400: delX = 400-6-18 = 376, keyX = 376-5-56 = 315, nameX = 6,
     * textX = 6+70+5 = 81, so textW = 315-5-81 = 229.
     */
    private int textW() { return keyX() - 5 - textX(); }
    private int keyX() { return delX() - 5 - KEY_W; }
    private int delX() { return x + w - 6 - DEL_W; }

    /**
     * Draws the rounded background behind an input field and adds an outline while that field has
     * focus. The null check lets it draw before the row is attached to a screen.
     */
    private void box(class_332 ctx, int boxX, int boxW, class_342 field) {
        boolean focused = screen != null && screen.isFocused(field);
        UiDraw.round(ctx, boxX, y + 5, boxW, H, 5, focused ? 0xFF3C3C43 : 0xFF303036);
        if (focused) UiDraw.roundOutline(ctx, boxX, y + 5, boxW, H, 5, 0x60FFFFFF);
    }

    @Override
    public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
        background(ctx);
        // Vertical text position shared by the key label, matching the fields' y + 9.
        int cy = y + 9;

        // Nazwa.
        box(ctx, nameX(), NAME_W, nameField);
        nameField.method_46421(nameX() + 6);
        nameField.method_46419(y + 9);
        nameField.method_25394(ctx, mouseX, mouseY, delta);

        // Tekst / komenda.
        box(ctx, textX(), textW(), textField);
        textField.method_46421(textX() + 6);
        textField.method_46419(y + 9);
        // The field width follows the flexible box minus 6 px of padding on each side, but never
        // drops below 30.
        textField.method_25358(Math.max(30, textW() - 12));
        textField.method_25394(ctx, mouseX, mouseY, delta);

        // Klawisz.
        boolean capturing = screen.keyCapture == this;
        int keyLeft = keyX();
        boolean keyHover = Theme.inside(mouseX, mouseY, keyLeft, y + 5, KEY_W, H);
        UiDraw.round(ctx, keyLeft, y + 5, KEY_W, H, 5, capturing ? Pal.TRACK_ON : (keyHover ? 0xFF3C3C43 : 0xFF303036));
        String keyText = capturing ? "Wci\u015bnij..." : Widgets.keyName(entry.key);
        // The label is trimmed to KEY_W - 8 = 48 px so it stays inside the 56-wide button.
        UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, keyText, KEY_W - 8), keyLeft + KEY_W / 2f, cy, capturing ? Pal.KNOB_ON : 0xFFF2F2F5);

        // X — usun.
        int delLeft = delX();
        boolean delHover = Theme.inside(mouseX, mouseY, delLeft, y + 5, DEL_W, H);
        UiDraw.round(ctx, delLeft, y + 5, DEL_W, H, 5, delHover ? 0xFF8A3A40 : 0xFF303036);
        int color = UiDraw.a(0xFFF2F2F5);
        // Draws the X as two diagonals of five 1×1 pixels each, with i running from -2 to 2 around
        // the button centre. For example, cx = delLeft + 9 and cyc = y + 13.
        int cx = delLeft + DEL_W / 2, cyc = y + 5 + H / 2;
        for (int i = -2; i <= 2; i++) {
            ctx.method_25294(cx + i, cyc + i, cx + i + 1, cyc + i + 1, color);
            ctx.method_25294(cx + i, cyc - i, cx + i + 1, cyc - i + 1, color);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (Theme.inside(mx, my, nameX(), y + 5, NAME_W, H)) {
            screen.focus(nameField);
            // The click is forwarded with x clamped to the field's left edge and y set 2 px below
            // its top. This way a click on the box padding still lands inside the field.
            nameField.method_25402(Math.max(mx, nameField.method_46426()), nameField.method_46427() + 2, button);
            return true;
        }
        if (Theme.inside(mx, my, textX(), y + 5, textW(), H)) {
            screen.focus(textField);
            textField.method_25402(Math.max(mx, textField.method_46426()), textField.method_46427() + 2, button);
            return true;
        }
        // The key and delete hit areas span the full 26 px row height, which is taller than the 16
        // px boxes drawn for them.
        if (Theme.inside(mx, my, keyX(), y, KEY_W, height())) {
            Theme.click();
            // Focus is dropped before capture is armed. Right button (1) clears the binding to -1;
            // any other button makes this row the screen's capture target.
            screen.focus(null);
            if (button == 1) entry.key = -1;
            else screen.keyCapture = this;
            return true;
        }
        // Only the left button deletes. The config is saved at once.
        if (button == 0 && Theme.inside(mx, my, delX(), y, DEL_W, height())) {
            Theme.click();
            ModConfig.get().autoTexts.remove(entry);
            ModConfig.save();
            // Rebuild is queued through execute instead of being called inline, so it runs after
            // this click handler has returned.
            class_310.method_1551().execute(screen::rebuild);
            return true;
        }
        return false;
    }

    @Override
    public void onKeyCaptured(int keyCode) {
        // Called with the captured code once capture ends. The key is stored and saved
        // immediately, unlike name and text edits.
        entry.key = keyCode;
        ModConfig.save();
    }
}
