/*
 * Builds the cosmetics screen as a list of rows: a card for the worn cape, a three-wide grid of
 * built-in design tiles, a button that opens the creator, an optional gallery of shared capes with
 * a sort switch, and three toggles. The gallery list, its timestamp, its loading flag and its sort
 * are static, so every instance of the screen shares them. The list is fetched asynchronously at
 * most once per 30 seconds, stored on the client thread, and the open screen is then rebuilt to
 * show it. Tiles and the card read and write ModConfig directly. drawCape and drawCapeTex are the
 * common painters they all use.
 */
package pl.mc22.mod.gui;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.net.CloudCapes;

public class CosmeticsScreen extends BaseScreen {

    public CosmeticsScreen(class_437 parent) {
        super(class_2561.method_43470("Kosmetyki"), parent);
    }

    @Override protected String subtitle() { return "Peleryny 22MC - wybierz wzór albo zrób własny"; }

    @Override
    protected void buildRows() {
        // The toggle lambdas below capture c, so they read and write its fields whenever they are
        // flipped.
        ModConfig c = ModConfig.get();

        add(new CapeCard());

        add(new Widgets.LabelRow("Wzory peleryn", true));
        int n = Cape22.DESIGN_IDS.length;
        // Each GridRow holds three slots, and slots past the end are null; with 7 designs the rows
        // start at 0, 3 and 6, and the last one is [tile 6, null, null].
        for (int start = 0; start < n; start += 3) {
            DesignTile[] row = new DesignTile[3];
            for (int k = 0; k < 3; k++) row[k] = start + k < n ? new DesignTile(start + k) : null;
            add(new Widgets.GridRow(row));
        }
        add(new Widgets.ButtonRow("Kreator własnej peleryny", () -> "Otwórz kreator",
                        () -> class_310.method_1551().method_1507(new CapeCreatorScreen(this)))
                .desc("Kolory, ramka, logo albo własny obrazek, napis i efekty"));

        // Galeria peleryn innych graczy (chmura) - widoczna, gdy serwis jest dostępny.
        loadGallery();
        // loadGallery only starts a fetch. On first open GALLERY is still empty, so this section
        // is skipped until the completed fetch rebuilds the screen.
        if (!GALLERY.isEmpty()) {
            add(new Widgets.LabelRow("Peleryny graczy", true));
            // Choosing index 1 maps to "new" and anything else to "popular". Zeroing galleryAt
            // skips the 30-second wait so the new order is fetched at once, while the old list
            // stays visible until the new one arrives.
            add(new Widgets.CycleRow("Sortuj", new String[]{"Popularne", "Nowe"},
                    () -> "new".equals(gallerySort) ? 1 : 0,
                    i -> { gallerySort = i == 1 ? "new" : "popular"; galleryAt = 0L; loadGallery(); }));
            for (int start = 0; start < GALLERY.size(); start += 3) {
                Widgets.Row[] row = new Widgets.Row[3];
                for (int k = 0; k < 3; k++)
                    row[k] = start + k < GALLERY.size() ? new SharedTile(GALLERY.get(start + k)) : null;
                add(new Widgets.GridRow(row));
            }
            add(new Widgets.ButtonRow("Więcej peleryn", () -> "22mod.pl",
                   () -> class_156.method_668().method_670("https://22mod.pl/#peleryny")));
        }

        add(new Widgets.LabelRow("Ustawienia", true));
        add(new Widgets.ToggleRow("Falująca peleryna", () -> c.capeWave, v -> c.capeWave = v)
                .desc("Miękki materiał zamiast sztywnej płytki - fala od ramion w dół"));
        add(new Widgets.ToggleRow("Płynny ruch peleryny", () -> c.capePhysics, v -> c.capePhysics = v)
                .desc("Lekko unosi się na wietrze i płynnie reaguje na bieg"));
        add(new Widgets.ToggleRow("Pokazuj peleryny innych graczy", () -> c.capeShowOthers,
                v -> c.capeShowOthers = v).desc("Peleryny graczy, którzy też mają 22MOD"));
    }

    /* --- galeria peleryn innych graczy (chmura) --- */

    private static List<CloudCapes.Shared> GALLERY = List.of();
    /**
     * Time in milliseconds when the last fetch completed, whether it succeeded or not; zero forces
     * the next loadGallery to fetch.
     */
    private static long galleryAt;
    /**
     * Set while a request is in flight, so overlapping calls do not start a second one.
     */
    private static boolean galleryLoading;
    private static String gallerySort = "popular";

    /**
     * Returns at once while a fetch is running, while the last one finished under 30 seconds ago,
     * or when cloud capes are off in config. For example, after a completion at 100000 ms, a call
     * at 120000 ms sees a gap of 20000 ms and does nothing.
     */
    static void loadGallery() {
        if (galleryLoading || System.currentTimeMillis() - galleryAt < 30_000
                || !ModConfig.get().cloudCapes) return;
        galleryLoading = true;
        class_310 mc = class_310.method_1551();
        // The sort is copied so the callback can tell whether it changed during the request.
        String sort = gallerySort;
        // The callback is sent through mc.execute, so the static fields and the rebuild are only
        // touched on the client thread.
        CloudCapes.shared(sort, 9).whenComplete((list, err) -> mc.execute(() -> {
            galleryLoading = false;
            // The sort changed while this fetch was in flight: its list is dropped and the new
            // sort is asked for at once.
            if (!sort.equals(gallerySort)) { galleryAt = 0L; loadGallery(); return; }
            // The timestamp is set even on error, so a failed fetch also waits 30 seconds and the
            // previous list is kept.
            galleryAt = System.currentTimeMillis();
            if (err == null && list != null) GALLERY = list;
            // Rebuilds only when the screen shown at that moment is a CosmeticsScreen; otherwise
            // the list is just stored for the next open.
            if (mc.field_1755 instanceof CosmeticsScreen cs) cs.rebuild(false);
        }));
    }

    /**
     * Only clears the timestamp; a later loadGallery call still respects the in-flight flag and
     * the config switch.
     */
    static void invalidateGallery() { galleryAt = 0; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Cape22.tick runs once per frame, before the rows are drawn.
        Cape22.tick();
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25432() {
        // The parent cleanup runs first, and unused cape textures are released after it.
        super.method_25432();
        // Zwalnia tekstury peleryn, których nic już nie używa.
        Cape22.releaseUnused();
    }

    /* --- wspólne rysowanie peleryny --- */

    /**
     * Rysuje pelerynę {@code design} (GUI) wycentrowaną na {@code (cx,cy)}:
     * pochylenie z delikatnym kołysaniem, cień, szew i efekt ładowania.
     */
    static void drawCape(class_332 ctx, String design, float cx, float cy,
                         int dw, float swing, float phase) {
        // Looks up the design's texture and whether it is ready, then hands both to drawCapeTex.
        drawCapeTex(ctx, Cape22.texture(design), Cape22.ready(design), cx, cy, dw, swing, phase);
    }

    /** Jak wyżej, ale dla konkretnej tekstury peleryny (np. z galerii). */
    static void drawCapeTex(class_332 ctx, class_2960 id, boolean ready,
                             float cx, float cy, int dw, float swing, float phase) {
        // Height is 1.6 times the width, so dw 48 gives 76.8, rounded to 77. The sway is a sine
        // with a period of about 8.8 s and an amplitude of swing degrees, and phase shifts each
        // caller's timing.
        int dh = Math.round(dw * 1.6f);
        float ang = (float) Math.sin(System.currentTimeMillis() / 1400.0 + phase) * swing;

        // The shadow glow is drawn before the matrix push, so it stays unrotated and offset by
        // (2,4).
        LogoArt.glow(ctx, cx + 2, cy + 4, dh * 0.62f, 0x60000000);

        // Everything between push and pop is drawn around a local origin at the centre, raised to
        // depth 100 and rotated by the sway and a fixed -3 degrees.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 100.0f);
        ctx.method_51448().method_22907(class_7833.field_40716.rotationDegrees(ang));
        ctx.method_51448().method_22907(class_7833.field_40718.rotationDegrees(-3.0f));
        if (id != null && ready) {
            int[] u = Cape22.frontUV();
            // A dark seam strip along the right edge, max(2, dw/18) wide: dw 48 gives 2 and dw 72
            // gives 4.
            ctx.method_25294(dw / 2, -dh / 2, dw / 2 + Math.max(2, dw / 18), dh / 2,
                    UiDraw.a(0xFF0A0A0C));   // szew peleryny
            // The six values from frontUV fill the source-coordinate arguments, so only the cape's
            // front face is sampled and stretched to dw by dh.
            ctx.method_25293(class_1921::method_62277, id,
                    -dw / 2, -dh / 2, u[0], u[1], dw, dh, u[2], u[3], u[4], u[5], UiDraw.a(0xFFFFFFFF));
        } else {
            UiDraw.round(ctx, -dw / 2f, -dh / 2f, dw, dh, 3, 0xFF1C1C21);   // szkic ciemny
            // Spinner: t is the fraction of the current second. Eight dots sit on a radius of 7 at
            // angle (t + i/8)·2π with alpha i/8, so the fading trail turns once per second.
            float t = (System.currentTimeMillis() % 1000) / 1000f;
            for (int i = 0; i < 8; i++) {
                double a = (t + i / 8f) * Math.PI * 2;
                UiDraw.circle(ctx, (float) Math.cos(a) * 7, (float) Math.sin(a) * 7, 1.6f,
                        Theme.withAlpha(0xFFFFFFFF, i / 8f));
            }
        }
        ctx.method_51448().method_22909();
    }

    /* --- karta pleryny --- */

    private static final class CapeCard extends Widgets.Row {
        /**
         * -1 is a sentinel, so the first animate snaps to the config state instead of fading in
         * from off.
         */
        private float on = -1, btnHover;

        @Override public int height() { return 176; }

        /**
         * The preview width is 40% of the row width, clamped to 92..128. A width of 250 gives 100,
         * and 400 gives 160, clamped to 128. The text column and button start 14 px right of it,
         * and the button ends 12 px from the right edge, 36 px above the bottom and 24 px high.
         */
        private float pw() { return Math.max(92, Math.min(128, w * 0.40f)); }
        private float tx() { return x + 10 + pw() + 14; }
        private float btnW() { return (x + w - 12) - tx(); }
        private float btnY() { return y + height() - 36; }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            boolean state = ModConfig.get().cape22;
            if (on < 0) on = state ? 1 : 0;
            on = Theme.approach(on, state ? 1 : 0, 12f);
            btnHover = Theme.approach(btnHover,
                    Theme.inside(mouseX, mouseY, tx(), btnY(), btnW(), 24) ? 1 : 0, 18f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            ModConfig c = ModConfig.get();
            int h = height();
            UiDraw.round(ctx, x, y, w, h, 10, 0xFF242428);
            UiDraw.roundOutline(ctx, x, y, w, h, 10, Theme.withAlpha(0xFF6FE38A, 0.15f + 0.25f * on));

            // podgląd peleryny (lewo)
            float px = x + 10, py = y + 10, pw = pw(), ph = h - 20;
            UiDraw.round(ctx, px, py, pw, ph, 8, 0xFF121216);
            LogoArt.glow(ctx, px + pw / 2f, py + ph / 2f, pw * 0.55f,
                    Theme.withAlpha(0xFF5BEA72, 0.10f + 0.10f * on));
            class_310 mc = class_310.method_1551();
            // With a player present and the cape mostly on, the live player model is drawn;
            // otherwise, for example with no world loaded, the flat design preview is drawn.
            if (mc.field_1724 != null && on >= 0.5f) {
                drawPlayerBack(ctx, mc, px + pw / 2f, py + ph / 2f + 2, Math.min(50, ph * 0.31f));
            } else {
                drawCape(ctx, c.capeDesign, px + pw / 2f, py + ph / 2f,
                        Math.round(Math.min(70, pw * 0.58f)), 28, 0f);
            }

            // The index of the configured design selects both the name and the description.
            int idx = Cape22.designIndex(c.capeDesign);
            float tx = tx();
            int textW = (int) btnW();
            UiDraw.text(ctx, tr, Theme.title("Peleryna " + Cape22.DESIGN_NAMES[idx]), tx, y + 16, 0xFFF2F2F5);
            float ty = y + 38;
            // Text is wrapped to the button's width with a limit argument of 3 (2 for the info
            // line), and each line moves ty down 11 px.
            for (String line : UiDraw.wrap(tr, Cape22.DESIGN_DESCS[idx]
                    + ". Czysty, prosty wzór z delikatnym błyskiem.", textW, 3)) {
                UiDraw.text(ctx, tr, line, tx, ty, 0xFF9C9CA6); ty += 11;
            }
            ty += 4;
            // Counts players in the loaded world that ModUsers knows, excluding the local player.
            int users = 0;
            if (mc.field_1687 != null) for (class_742 p : mc.field_1687.method_18456())
                if (ModUsers.has(p.method_5667()) && p != mc.field_1724) users++;
            String info = mc.field_1687 == null
                    ? "W grze zobaczysz ją w F5."
                    : "Graczy z 22MOD w pobliżu: " + users;
            for (String line : UiDraw.wrap(tr, info, textW, 2)) {
                UiDraw.text(ctx, tr, line, tx, ty, 0xFF6A6A73); ty += 11;
            }

            float bx = tx, by = btnY(), bw = btnW();
            // Hover blends within each colour pair, then on blends the grey pair into the green
            // pair; with on 0 and btnHover 1 the fill is 0xFF3C3C43.
            int fill = Theme.lerpColor(Theme.lerpColor(0xFF303036, 0xFF3C3C43, btnHover),
                    Theme.lerpColor(0xFF2BB65E, 0xFF34C76A, btnHover), on);
            UiDraw.round(ctx, bx, by, bw, 24, 7, fill);
            if (on > 0.01f) UiDraw.round(ctx, bx + 1, by + 1, bw - 2, 11, 6, Theme.withAlpha(0x16FFFFFF, on), true, true, false, false);
            // When on, hovering switches the label from "Założona" to "Zdejmij", hinting that a
            // click takes the cape off.
            String label = on >= 0.5f ? (btnHover > 0.5f ? "Zdejmij" : "Założona") : "Załóż pelerynę";
            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, label, (int) bw - 8),
                    bx + bw / 2f, by + 8, on >= 0.5f ? 0xFFFFFFFF : 0xFFF2F2F5);
        }

        /**
         * The player's body yaw, yaw, pitch, head yaw and previous head yaw are saved and then
         * overwritten with one sway angle within ±30 degrees and zero pitch, so the model renders
         * evenly turned. They are restored after drawing because these are the real player's
         * fields.
         */
        private static void drawPlayerBack(class_332 ctx, class_310 mc, float cx, float centerY, float size) {
            class_746 p = mc.field_1724;
            float body = p.field_6283, yaw = p.method_36454(), pitch = p.method_36455();
            float headYaw = p.field_6241, prevHeadYaw = p.field_6259;
            float swing = (float) Math.sin(System.currentTimeMillis() / 1500.0) * 30f;
            p.field_6283 = swing; p.method_36456(swing); p.method_36457(0); p.field_6241 = swing; p.field_6259 = swing;
            Quaternionf rot = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf cam = new Quaternionf().rotateX((float) Math.toRadians(-8));
            rot.mul(cam);
            // The offset lifts the pivot to half the player's height plus 0.0625.
            class_490.method_48472(ctx, cx, centerY, size,
                    new Vector3f(0, p.method_17682() / 2f + 0.0625f, 0), rot, cam, p);
            p.field_6283 = body; p.method_36456(yaw); p.method_36457(pitch); p.field_6241 = headYaw; p.field_6259 = prevHeadYaw;
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only left clicks inside the button are handled; others return false so they pass on.
            if (button != 0 || !Theme.inside(mx, my, tx(), btnY(), btnW(), 24)) return false;
            Theme.click();
            ModConfig c = ModConfig.get();
            // Toggles the cape, persists it and resyncs the user state with each change.
            c.cape22 = !c.cape22;
            ModConfig.save();
            ModUsers.resync();
            return true;
        }
    }

    /* --- kafelek wzoru --- */

    private static final class DesignTile extends Widgets.Row {
        /**
         * Index into Cape22.DESIGN_IDS and the matching name array.
         */
        private final int index;
        private float sel = -1;
        DesignTile(int index) { this.index = index; }
        private String id() { return Cape22.DESIGN_IDS[index]; }

        @Override public int height() { return 128; }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            ModConfig c = ModConfig.get();
            // Selected only when the cape is on and this design is the configured one.
            boolean s = c.cape22 && c.capeDesign.equals(id());
            if (sel < 0) sel = s ? 1 : 0;
            sel = Theme.approach(sel, s ? 1 : 0, 14f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            int h = height();
            // Hover lifts the tile by up to 1.5 px, while the shadow stays at the unlifted
            // position.
            float lift = -hover * 1.5f;
            if (hover > 0.01f) UiDraw.round(ctx, x - 1, y + 1.5f, w + 2, h + 2, 10, Theme.withAlpha(0x55000000, hover));
            UiDraw.round(ctx, x, y + lift, w, h, 9, Theme.lerpColor(0xFF242428, 0xFF2C2C31, hover));
            if (sel > 0.01f) {
                UiDraw.roundOutline(ctx, x, y + lift, w, h, 9, Theme.withAlpha(0xFF5BEA72, 0.85f * sel));
                LogoArt.glow(ctx, x + w / 2f, y + 52 + lift, Math.min(w * 0.55f, 56), Theme.withAlpha(0xFF5BEA72, 0.22f * sel));
            }
            // The preview width is 36% of the tile width, clamped to 30..48: w 100 gives 36, and w
            // 160 gives 58, clamped to 48.
            int dw = Math.max(30, Math.min(48, Math.round(w * 0.36f)));
            // The phase index*0.9 keeps neighbouring tiles out of step, and hover raises the sway
            // from 22 to 32 degrees.
            drawCape(ctx, id(), x + w / 2f, y + 52 + lift, dw, 22 + 10 * hover, index * 0.9f);
            String name = UiDraw.trim(tr, Cape22.DESIGN_NAMES[index], w - 12);
            UiDraw.textCentered(ctx, tr, name, x + w / 2f, y + h - 30 + lift, 0xFFF2F2F5);
            String sub = sel >= 0.5f ? "Założona"
                    : "CUSTOM".equals(id()) ? "Kreator" : "Kliknij, aby założyć";
            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, sub, w - 12), x + w / 2f,
                    y + h - 18 + lift, sel >= 0.5f ? 0xFF6FE38A : 0xFF6A6A73);
            if (sel > 0.01f) {
                float bx = x + w - 20, by = y + 7 + lift;
                UiDraw.circle(ctx, bx + 6.5f, by + 6.5f, 6.5f, Theme.withAlpha(0xFF2BB65E, sel));
                Glyphs.draw(ctx, Glyphs.Glyph.CHECK_CIRCLE, bx + 1.5f, by + 1.5f, 10, Theme.withAlpha(0xFFFFFFFF, sel));
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0 && button != 1) return false;
            Theme.click();
            ModConfig c = ModConfig.get();
            boolean already = c.cape22 && c.capeDesign.equals(id());
            // On the CUSTOM tile, a right click or a left click while it is already worn opens the
            // creator; a first left click just selects it like any other design.
            if ("CUSTOM".equals(id()) && (already || button == 1)) {
                // wzór własny: ponowny klik albo PPM otwiera kreator
                class_310.method_1551().method_1507(new CapeCreatorScreen(screen));
                return true;
            }
            c.capeDesign = id();
            // Resync happens only when this click turns the cape on; switching designs while it is
            // on only saves.
            if (!c.cape22) { c.cape22 = true; ModUsers.resync(); }
            ModConfig.save();
            return true;
        }
    }

    /* --- kafelek galerii (peleryna innego gracza, klik zakłada lokalnie) --- */

    private static final class SharedTile extends Widgets.Row {
        private final CloudCapes.Shared item;
        private float sel = -1;
        SharedTile(CloudCapes.Shared item) { this.item = item; }

        /**
         * True only when the custom design is active and its spec matches this item's spec.
         */
        private boolean worn() {
            ModConfig c = ModConfig.get();
            return c.cape22 && "CUSTOM".equals(c.capeDesign)
                    && Cape22.sameAsCustom(item.spec());
        }

        @Override public int height() { return 128; }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            boolean s = worn();
            if (sel < 0) sel = s ? 1 : 0;
            sel = Theme.approach(sel, s ? 1 : 0, 14f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            int h = height();
            float lift = -hover * 1.5f;
            if (hover > 0.01f)
                UiDraw.round(ctx, x - 1, y + 1.5f, w + 2, h + 2, 10, Theme.withAlpha(0x55000000, hover));
            UiDraw.round(ctx, x, y + lift, w, h, 9, Theme.lerpColor(0xFF242428, 0xFF2C2C31, hover));
            if (sel > 0.01f)
                UiDraw.roundOutline(ctx, x, y + lift, w, h, 9, Theme.withAlpha(0xFF5BEA72, 0.85f * sel));

            int dw = Math.max(30, Math.min(48, Math.round(w * 0.36f)));
            // The phase comes from the item id times 0.7, so gallery tiles sway out of step.
            drawCapeTex(ctx, Cape22.textureForSpec(item.spec()), Cape22.readyForSpec(item.spec()),
                    x + w / 2f, y + 52 + lift, dw, 22 + 10 * hover, item.id() * 0.7f);

            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, item.name(), w - 12),
                    x + w / 2f, y + h - 30 + lift, 0xFFF2F2F5);
            // Unworn tiles show the author and the use count.
            String sub = sel >= 0.5f ? "Założona" : item.author() + "  •  " + item.uses();
            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, sub, w - 12), x + w / 2f,
                    y + h - 18 + lift, sel >= 0.5f ? 0xFF6FE38A : 0xFF6A6A73);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0) return false;
            Theme.click();
            ModConfig c = ModConfig.get();
            // Read before wearSpec, so resync runs only when the cape was off before the click.
            boolean wasOn = c.cape22;
            Cape22.wearSpec(item.spec());
            // The use is reported on every left click, including one on a tile that is already
            // worn.
            CloudCapes.use(item.id());
            if (!wasOn) ModUsers.resync();
            ModConfig.save();
            return true;
        }
    }
}
