/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** MultiplayerServerListWidget: one ServerEntry per saved server, then the LAN scanning entry. */
public class class_4267 extends class_4280<class_4267.class_504> {
    private final class_500 field_19108;
    private final List<class_4270> field_19109 = new ArrayList<>();
    private final class_504 field_19110;

    public class_4267(class_500 screen, class_310 client, int width, int height, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
        this.field_19108 = screen;
        this.field_19110 = new class_4268(client);
    }

    /**
     * Only saved servers and the scanning row are listed; Minecraft also appends discovered LAN
     * servers after the scanning row.
     */
    private void method_20131() {
        method_25339();
        field_19109.forEach(this::method_25321);
        method_25321(field_19110);
    }

    public void method_20125(class_641 servers) {
        field_19109.clear();
        for (int i = 0; i < servers.method_2984(); i++) field_19109.add(new class_4270(field_19108, servers.method_2982(i)));
        method_20131();
    }

    @Override public int method_25322() { return super.method_25322() + 85; }

    /** Entry. */
    public abstract static class class_504 extends class_4280.class_4281<class_504> implements AutoCloseable {
        @Override public void close() {}
    }

    /** ScanningEntry: the "Scanning for games on your local network" row. */
    public static class class_4268 extends class_504 {
        private static final class_2561 TEXT = class_2561.method_43471("lanServer.scanning");
        private final class_310 field_19112;

        public class_4268(class_310 client) { this.field_19112 = client; }

        @Override public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                           int mouseX, int mouseY, boolean hovered, float tickDelta) {
            class_327 tr = field_19112 != null ? field_19112.field_1772 : null;
            int w = tr != null ? tr.method_27525(TEXT) : 0;
            // Only the heading is drawn, unlike Minecraft's scanning row, which also draws an
            // animated loading indicator under it.
            context.method_51439(tr, TEXT, x + entryWidth / 2 - w / 2, y + 1, 0xFFFFFF, false);
        }
        @Override public class_2561 method_37006() { return class_2561.method_43473(); }
    }

    /** ServerEntry: one saved server. Clicking selects; a second click within 250 ms, or the join arrow, connects. */
    public class class_4270 extends class_504 {
        private final class_500 field_19118;
        private final class_310 field_19119;
        private final class_642 field_19120;
        private long field_19122;   // last click time

        protected class_4270(class_500 screen, class_642 server) {
            this.field_19118 = screen;
            this.field_19120 = server;
            this.field_19119 = class_4267.this.field_22740;
        }

        public class_642 method_20133() { return field_19120; }

        @Override public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                           int mouseX, int mouseY, boolean hovered, float tickDelta) {
            class_327 tr = field_19119 != null ? field_19119.field_1772 : null;
            context.method_52706(null, class_2960.method_60656("textures/misc/unknown_server.png"), x, y, 32, 32);
            context.method_25303(tr, field_19120.field_3752, x + 32 + 3, y + 1, 0xFFFFFF);
            // Draws a fixed unknown-server icon with the name and address, without the MOTD, ping
            // or hover arrows that Minecraft's entry draws.
            context.method_51433(tr, field_19120.field_3761, x + 32 + 3, y + 12, 0x808080, false);
        }

        private void swapEntries(int i, int j) {
            field_19118.method_2529().method_2985(i, j);
            class_4267.this.method_20125(field_19118.method_2529());
            for (class_504 e : class_4267.this.method_25396())
                if (e instanceof class_4270 se && se.field_19120 == field_19120) { field_19118.method_2531(se); break; }
        }

        @Override public boolean method_25402(double mouseX, double mouseY, int button) {
            int idx = class_4267.this.method_25396().indexOf(this);
            double d = mouseX - class_4267.this.method_25342();
            double e = mouseY - class_4267.this.method_25337(idx);
            if (d <= 32.0) {
                // Joins without checking whether the server is compatible, unlike Minecraft, which
                // only joins from the arrow when it can connect.
                if (d < 32.0 && d > 16.0) { field_19118.method_2531(this); field_19118.method_2536(); return true; }
                int last = field_19118.method_2529().method_2984() - 1;
                if (d < 16.0 && e < 16.0 && idx > 0) { swapEntries(idx, idx - 1); return true; }
                if (d < 16.0 && e > 16.0 && idx < last) { swapEntries(idx, idx + 1); return true; }
            }
            field_19118.method_2531(this);
            long now = System.currentTimeMillis();
            if (now - field_19122 < 250L) field_19118.method_2536();
            field_19122 = now;
            return true;
        }

        @Override public class_2561 method_37006() { return class_2561.method_43471("narrator.select").method_27693(" " + field_19120.field_3752); }
    }
}
