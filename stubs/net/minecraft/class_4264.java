/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** PressableWidget: a click or Enter/Space while focused presses it. */
public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    public abstract void method_25306();

    @Override public void method_25348(double mouseX, double mouseY) { method_25306(); }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_2960 tex = class_2960.method_60656(!field_22763 ? "widget/button_disabled" : field_22762 || method_25370() ? "widget/button_highlighted" : "widget/button");
        context.method_52706(null, tex, method_46426(), method_46427(), method_25368(), method_25364());
        class_2561 msg = method_25369();
        // The label is drawn centred and never scrolled, unlike Minecraft, which scrolls text too
        // wide for the button.
        if (msg != null) context.method_27534(null, msg, method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2,
                field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764) return false;
        // The press happens without the click sound that Minecraft plays first.
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) { method_25306(); return true; }
        return false;
    }
}
