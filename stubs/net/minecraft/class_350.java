/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/** EntryListWidget: entries in a mutable list, selection, row geometry and vertical scrolling. */
public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    protected final class_310 field_22740;
    protected final int field_22741;   // itemHeight
    protected int field_22748;         // headerHeight
    private final List<E> field_22739 = new Entries();
    private E field_22742;             // selected
    private class_364 focused;
    private double scrollY;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22740 = client;
        this.field_22741 = itemHeight;
    }

    public final List<E> method_25396() { return field_22739; }
    public E method_25334() { return field_22742; }
    public void method_25313(E entry) { field_22742 = entry; }
    public class_364 method_25399() { return focused; }
    /**
     * Minecraft also makes a focused entry the selected one and scrolls to it under keyboard
     * navigation; this stub only stores the element.
     */
    public void method_25395(class_364 focused) { this.focused = focused; }

    protected void method_25339() { field_22739.clear(); field_22742 = null; }
    public void method_25314(Collection<E> entries) { method_25339(); field_22739.addAll(entries); method_44382(method_44387()); }
    protected int method_25321(E entry) { field_22739.add(entry); return field_22739.size() - 1; }
    protected boolean method_25330(E entry) {
        boolean removed = field_22739.remove(entry);
        if (removed && entry == method_25334()) method_25313(null);
        return removed;
    }
    protected int method_25340() { return field_22739.size(); }

    public int method_25322() { return 220; }
    public int method_25342() { return method_46426() + field_22758 / 2 - method_25322() / 2 + 2; }
    public int method_31383() { return method_25342() + method_25322(); }
    public int method_25337(int index) { return method_46427() + 4 - (int) method_44387() + index * field_22741 + field_22748; }
    public int method_25319(int index) { return method_25337(index) + field_22741; }

    protected final E method_25308(double x, double y) {
        int half = method_25322() / 2;
        int center = method_46426() + field_22758 / 2;
        int left = center - half, right = center + half;
        int m = (int) Math.floor(y - method_46427()) - field_22748 + (int) method_44387() - 4;
        int n = Math.floorDiv(m, field_22741);
        return x >= left && x <= right && n >= 0 && m >= 0 && n < method_25340() ? field_22739.get(n) : null;
    }

    /** hoveredElement (ParentElement): the first child the mouse is over. */
    public Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (E e : field_22739) if (e.method_25405(mouseX, mouseY)) return Optional.of(e);
        return Optional.empty();
    }

    public double method_44387() { return scrollY; }
    public void method_44382(double scrollY) { this.scrollY = Math.max(0, Math.min(method_44390(), scrollY)); }
    public int method_44390() { return Math.max(0, method_25340() * field_22741 + field_22748 + 4 - field_22759); }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25405(mouseX, mouseY)) return false;
        E entry = method_25308(mouseX, mouseY);
        // Minecraft also lets a click on the header or on the scrollbar take effect and starts
        // dragging when an entry takes the click; this stub ignores both and does not track
        // dragging.
        if (entry != null && entry.method_25402(mouseX, mouseY, button)) { method_25395(entry); return true; }
        return false;
    }
    @Override public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        method_44382(method_44387() - verticalAmount * field_22741 / 2.0);
        return true;
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int left = method_25342(), w = method_25322();
        E hovered = method_25405(mouseX, mouseY) ? method_25308(mouseX, mouseY) : null;
        for (int i = 0; i < field_22739.size(); i++) {
            int top = method_25337(i), bottom = method_25319(i);
            if (bottom < method_46427() || top > method_55443()) continue;
            E e = field_22739.get(i);
            // Minecraft outlines the selected row in white when the list is focused, gray
            // otherwise, with a black fill inside, and also draws a scrollbar; this stub fills a
            // plain gray box and draws no scrollbar.
            if (e == field_22742) context.method_25294(left - 2, top - 2, left + w - 2, top + field_22741 - 2, 0xFF808080);
            e.method_25343(context, i, top, left, w - 4, field_22741 - 4, mouseX, mouseY, Objects.equals(hovered, e), delta);
        }
    }

    /** The entry list; adding sets the entry's parent list. */
    private class Entries extends AbstractList<E> {
        private final List<E> entries = new ArrayList<>();
        @Override public E get(int i) { return entries.get(i); }
        @Override public int size() { return entries.size(); }
        @Override public E set(int i, E e) { e.field_22752 = class_350.this; return entries.set(i, e); }
        @Override public void add(int i, E e) { e.field_22752 = class_350.this; entries.add(i, e); }
        @Override public E remove(int i) { return entries.remove(i); }
    }

    /** Entry. */
    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        @Deprecated public class_350<E> field_22752;   // parentList

        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float tickDelta);

        @Override public boolean method_25405(double mouseX, double mouseY) {
            return field_22752 != null && Objects.equals(field_22752.method_25308(mouseX, mouseY), this);
        }
        @Override public void method_25365(boolean focused) {}
        @Override public boolean method_25370() { return field_22752 != null && field_22752.method_25399() == this; }
    }
}
