/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.stream.Stream;

/** PackListWidget: one ResourcePackEntry per pack, under a title header. */
public class class_521 extends class_4280<class_521.class_4271> {
    final class_5375 field_25476;
    final class_2561 field_18978;

    public class_521(class_310 client, class_5375 screen, int width, int height, class_2561 title) {
        super(client, width, height, 33, 36);
        this.field_25476 = screen;
        this.field_18978 = title;
        this.field_22748 = 13;
    }

    @Override public int method_25322() { return field_22758; }

    /** set(packs, focused): rebuilds the entries, keeping the selection by pack name. */
    public void method_60338(Stream<class_5369.class_5371> packs) {
        class_4271 sel = method_25334();
        String name = sel == null ? "" : sel.method_48279();
        method_25313(null);
        method_25396().clear();
        packs.forEach(p -> {
            class_4271 e = new class_4271(field_22740, this, p);
            method_25396().add(e);
            if (e.method_48279().equals(name)) method_25313(e);
        });
        method_44382(method_44387());
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 tr = field_22740 != null ? field_22740.field_1772 : null;
        context.method_27534(tr, field_18978, method_46426() + field_22758 / 2, method_46427() + 4, 0xFFFFFF);
        super.method_48579(context, mouseX, mouseY, delta);
    }

    /** ResourcePackEntry; implements the mod's accessor mixin, as the Mixin runtime would. */
    public static class class_4271 extends class_4280.class_4281<class_4271> implements pl.mc22.mod.mixin.ResourcePackEntryAccessor {
        private final class_310 field_19128;
        private final class_5369.class_5371 field_19129;   // pack
        private final class_521 field_19130;               // widget

        public class_4271(class_310 client, class_521 widget, class_5369.class_5371 pack) {
            this.field_19128 = client;
            this.field_19130 = widget;
            this.field_19129 = pack;
        }

        @Override
        public class_5369.class_5371 mod22$getPack() { return field_19129; }

        /** getName: the pack's id. */
        public String method_48279() {
            return field_19129 instanceof class_5369.class_5372 p ? p.name : field_19129.method_29650().getString();
        }

        @Override public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                           int mouseX, int mouseY, boolean hovered, float tickDelta) {
            class_327 tr = field_19128 != null ? field_19128.field_1772 : null;
            // Every entry draws the fixed unknown-pack icon and only the name in this stub, unlike
            // Minecraft, which draws the pack's own icon, its description and the hover overlay
            // with arrows.
            context.method_52706(null, class_2960.method_60656("textures/misc/unknown_pack.png"), x, y, 32, 32);
            context.method_51439(tr, field_19129.method_29650(), x + 32 + 2, y + 1, 0xFFFFFF, true);
        }

        @Override public boolean method_25402(double mouseX, double mouseY, int button) {
            double d = mouseX - field_19130.method_25342();
            double e = mouseY - field_19130.method_25337(field_19130.method_25396().indexOf(this));
            if (d <= 32.0) {
                // An incompatible pack is not enabled here and the click is simply consumed, while
                // Minecraft asks the player to confirm before enabling it.
                if (field_19129.method_29661()) { if (field_19129.method_29648().method_14437()) field_19129.method_29656(); return true; }
                if (d < 16.0 && field_19129.method_29662()) { field_19129.method_29657(); return true; }
                if (d > 16.0 && e < 16.0 && field_19129.method_29663()) { field_19129.method_29658(); return true; }
                if (d > 16.0 && e > 16.0 && field_19129.method_29664()) { field_19129.method_29659(); return true; }
            }
            field_19130.method_25313(this);
            return true;
        }

        @Override public class_2561 method_37006() { return class_2561.method_43471("narrator.select").method_27693(" " + method_48279()); }
    }
}
