/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

/** Screen: init at the window size, children with mouse/key/char dispatch, the Fabric screen events. */
public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() { return field_22785; }

    /** init(client, width, height): clears the widgets, runs init, then Fabric AFTER_INIT. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        ScreenEvents.clear(this);
        // Fabric's BEFORE_INIT event is not fired here, unlike Fabric, which fires it ahead of
        // init.
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() { }

    public void method_25432() { }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }

    public List<? extends class_364> method_25396() { return children; }

    protected <T extends class_339> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
        drawables.remove(child);
    }

    /** Fabric Screens.getButtons: adding to this list makes a widget drawn and clickable. */
    public List<class_339> fabricButtons() {
        return new AbstractList<>() {
            @Override public class_339 get(int i) { return drawables.get(i); }
            @Override public int size() { return drawables.size(); }
            @Override public void add(int i, class_339 w) { drawables.add(i, w); children.add(w); }
            @Override public class_339 remove(int i) { class_339 w = drawables.remove(i); children.remove(w); return w; }
            @Override public class_339 set(int i, class_339 w) { children.remove(drawables.get(i)); children.add(w); return drawables.set(i, w); }
        };
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (class_339 d : new ArrayList<>(drawables)) d.method_25394(ctx, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Outside a world this draws nothing, where Minecraft draws the panorama; in a world it
        // draws only the darkening gradient, with no blur.
        if (field_22787 != null && field_22787.field_1687 != null) method_52752(ctx);
    }

    /** renderInGameBackground: the darkened background behind screens in a world. */
    public void method_52752(class_332 ctx) {
        ctx.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    protected void method_57734() { }

    /** renderPanoramaBackground: no panorama here. */
    protected void method_57728(class_332 ctx, float delta) { }

    /** setTooltip: kept for the frame. */
    public class_2561 tooltip;

    public void method_47415(class_2561 tooltip) { this.tooltip = tooltip; }

    /** What the game does around a screen frame: Fabric before/after render events. */
    public final void renderWithEvents(class_332 ctx, int mouseX, int mouseY, float delta) {
        ScreenEvents.beforeRender(this).invoker().beforeRender(this, ctx, mouseX, mouseY, delta);
        method_25394(ctx, mouseX, mouseY, delta);
        ScreenEvents.afterRender(this).invoker().afterRender(this, ctx, mouseX, mouseY, delta);
    }

    /** What the game mouse handler does: Fabric allow event, then the screen. */
    public final boolean click(double mouseX, double mouseY, int button) {
        if (!ScreenMouseEvents.allowMouseClick(this).invoker().allowMouseClick(this, mouseX, mouseY, button)) return false;
        return method_25402(mouseX, mouseY, button);
    }

    public final boolean release(double mouseX, double mouseY, int button) {
        if (!ScreenMouseEvents.allowMouseRelease(this).invoker().allowMouseRelease(this, mouseX, mouseY, button)) return false;
        return method_25406(mouseX, mouseY, button);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 e : new ArrayList<>(children)) {
            if (e.method_25402(mouseX, mouseY, button)) {
                setFocused(e);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, dx, dy);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_364 e : children) if (e.method_25405(mouseX, mouseY)) return e.method_25401(mouseX, mouseY, horizontal, vertical);
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Tab and the arrow keys do not move focus between widgets here, unlike Minecraft, where
        // they do.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    private void setFocused(class_364 e) {
        if (focused != null && focused != e) focused.method_25365(false);
        focused = e;
        e.method_25365(true);
    }
}
