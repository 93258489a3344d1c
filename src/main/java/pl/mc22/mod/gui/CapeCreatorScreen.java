/*
 * Builds the cape editor: a preview card, then rows whose getters and setters read and write cape
 * fields in the shared ModConfig, grouped into background, emblem, text, effects and sharing.
 * Several setters call rebuild(false), so colour rows tied to a toggle or emblem appear or vanish
 * when it changes. Image import and gallery sharing run off the render thread and hand their
 * results back through the client's execute queue before touching config or rebuilding. Share
 * name, status and the in-flight flag are static, so they outlive a single screen instance.
 */
package pl.mc22.mod.gui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.net.CloudCapes;

/**
 * Kreator peleryny — okno z wlasnymi wartosciami (kolory, efekty),
 * z podgladem na zywo.
 */
public class CapeCreatorScreen extends BaseScreen {
    public CapeCreatorScreen(class_437 parent) {
        super(class_2561.method_43470("Kreator peleryny"), parent);
    }

    @Override protected String subtitle() { return "Zmiany wida\u0107 od razu na podgl\u0105dzie"; }

    /**
     * The cape state is ticked before each draw so the preview card shows animated effects.
     */
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        Cape22.tick();
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    protected void buildRows() {
        ModConfig c = ModConfig.get();

        add(new PreviewCard());

        // ---- Tlo ----
        add(new Widgets.LabelRow("T\u0142o", true));
        // Colour setters keep only the low 24 bits, dropping any alpha from the picker. For
        // example, 0x80FF0000 is stored as 0xFF0000.
        add(new Widgets.ColorRow("Kolor u g\u00f3ry", () -> c.capeTop, v -> c.capeTop = v & 0xFFFFFF));
        add(new Widgets.ColorRow("Kolor na dole", () -> c.capeBottom, v -> c.capeBottom = v & 0xFFFFFF));
        // Toggling rebuilds the rows so the border colour row below is added or removed.
        add(new Widgets.ToggleRow("Ramka", () -> c.capeBorder, v -> { c.capeBorder = v; rebuild(false); })
                .desc("Cienka obw\u00f3dka wok\u00f3\u0142 peleryny"));
        if (c.capeBorder)
            add(new Widgets.ColorRow("Kolor ramki", () -> c.capeBorderColor, v -> c.capeBorderColor = v & 0xFFFFFF));

        // ---- Znak ----
        add(new Widgets.LabelRow("Znak", true));
        // The getter maps the stored emblem id to its index in EMBLEM_IDS. An unknown id gives
        // indexOf -1, which becomes 0.
        add(new Widgets.CycleRow("Znak na pelerynie", Cape22.EMBLEM_NAMES,
                () -> Math.max(0, Arrays.asList(Cape22.EMBLEM_IDS).indexOf(c.capeEmblem)),
                i -> {
                    String id = Cape22.EMBLEM_IDS[i];
                    // Choosing IMAGE before any file is imported opens the picker and leaves
                    // capeEmblem unchanged. pickImage sets IMAGE itself after a successful copy.
                    if ("IMAGE".equals(id) && !Files.exists(Cape22.customImagePath())) {
                        pickImage(this); // bez obrazka najpierw zaimportuj plik
                        return;
                    }
                    c.capeEmblem = id;
                    rebuild(false);
                }));
        // An emblem colour row is shown only for the TINT and TREE emblems.
        if ("TINT".equals(c.capeEmblem) || "TREE".equals(c.capeEmblem))
            add(new Widgets.ColorRow("Kolor znaku", () -> c.capeEmblemColor, v -> c.capeEmblemColor = v & 0xFFFFFF));
        add(new Widgets.ButtonRow("W\u0142asny obrazek (PNG)",
                () -> Files.exists(Cape22.customImagePath()) ? "Zmie\u0144 obrazek" : "Wybierz plik",
                () -> pickImage(this)).desc("Najlepiej kwadratowy PNG z przezroczystym t\u0142em"));

        // ---- Napis ----
        add(new Widgets.TextRow("Napis na dole", () -> c.capeText, v -> c.capeText = v, 16));
        // The capeText setter does not rebuild, so this colour row appears or disappears only on
        // the next rebuild.
        if (!c.capeText.isEmpty())
            add(new Widgets.ColorRow("Kolor napisu", () -> c.capeTextColor, v -> c.capeTextColor = v & 0xFFFFFF));

        // ---- Efekty ----
        add(new Widgets.LabelRow("Efekty", true));
        // The description is chosen once, when the rows are built, from lowEndMode.
        add(new Widgets.ToggleRow("Animacja", () -> c.capeAnimated, v -> c.capeAnimated = v)
                .desc(c.lowEndMode ? "Wy\u0142\u0105czona w trybie s\u0142abego komputera" : "Ruchome efekty (wy\u0142. = mniej pami\u0119ci)"));
        add(new Widgets.ToggleRow("Po\u015bwiata", () -> c.capeGlow, v -> { c.capeGlow = v; rebuild(false); })
                .desc("Pulsuj\u0105ce \u015bwiat\u0142o za znakiem"));
        if (c.capeGlow)
            add(new Widgets.ColorRow("Kolor po\u015bwiaty", () -> c.capeGlowColor, v -> c.capeGlowColor = v & 0xFFFFFF));
        add(new Widgets.ToggleRow("Iskierki", () -> c.capeSparkles, v -> { c.capeSparkles = v; rebuild(false); })
                .desc("Ma\u0142e gwiazdki unosz\u0105ce si\u0119 do g\u00f3ry"));
        if (c.capeSparkles)
            add(new Widgets.ColorRow("Kolor iskierek", () -> c.capeSparkleColor, v -> c.capeSparkleColor = v & 0xFFFFFF));
        add(new Widgets.ToggleRow("B\u0142ysk na znaku", () -> c.capeShine, v -> c.capeShine = v)
                .desc("Co chwil\u0119 przesuwa si\u0119 po znaku jasny b\u0142ysk"));
        add(new Widgets.ToggleRow("Zorza", () -> c.capeAurora, v -> { c.capeAurora = v; rebuild(false); })
                .desc("Faluj\u0105ce pasy \u015bwiat\u0142a na dole peleryny"));
        if (c.capeAurora)
            add(new Widgets.ColorRow("Kolor zorzy", () -> c.capeAuroraColor, v -> c.capeAuroraColor = v & 0xFFFFFF));

        // ---- Udostepnij ----
        add(new Widgets.LabelRow("Udost\u0119pnij", true));
        add(new Widgets.TextRow("Nazwa peleryny", () -> shareName, v -> shareName = v, 24));
        add(new Widgets.ButtonRow("Udost\u0119pnij w galerii",
                () -> sharing ? "Wysy\u0142anie..." : "Udost\u0119pnij",
                () -> share(this)).desc("Inni gracze 22MOD b\u0119d\u0105 mogli j\u0105 za\u0142o\u017cy\u0107"));
        // Shown only when a status exists. The supplier reads the static field each time it is
        // drawn.
        if (!shareStatus.isEmpty()) add(new Widgets.LabelRow(() -> shareStatus, false));

        add(new Widgets.LabelRow("", false)); // margines
        // Resets the editor by copying the BLACK preset into the custom cape, then rebuilds so
        // every row shows the new values.
        add(new Widgets.ButtonRow("Zacznij od nowa", () -> "Wz\u00f3r czarnej", () -> {
            Cape22.copyToCustom("BLACK");
            rebuild(false);
        }));
    }

    /**
     * Static, so the typed name and the last result survive closing and reopening the screen.
     */
    private static String shareName = "";
    private static String shareStatus = "";
    private static boolean sharing;

    private static void share(BaseScreen screen) {
        // Ignores clicks while an upload is pending. The flag is cleared only in the completion
        // callback.
        if (sharing) return;
        String name = shareName.trim();
        // A blank name, after trimming, only sets a status message and sends no request.
        if (name.isEmpty()) {
            shareStatus = "Wpisz nazw\u0119 peleryny";
            screen.rebuild(false);
            return;
        }
        sharing = true;
        shareStatus = "";
        class_310 mc = class_310.method_1551();
        // The result string arrives on whatever thread completes the future. mc.execute moves the
        // handling onto the client thread before static state and widgets are touched.
        CloudCapes.share(name).thenAccept(result ->
                mc.execute(() -> {
                    sharing = false;
                    // Each known result code maps to a message. Any other string, including a
                    // connection failure, falls to the default message.
                    shareStatus = switch (result) {
                        case "ok" -> "Udost\u0119pniono. Peleryna jest w galerii w kliencie i na 22mod.pl";
                        case "auth", "mojang" -> "Udost\u0119pnianie wymaga konta premium";
                        case "limit" -> "Masz ju\u017c maksymaln\u0105 liczb\u0119 udost\u0119pnionych peleryn";
                        case "cooldown" -> "Odczekaj chwil\u0119 i spr\u00f3buj ponownie";
                        default -> "Brak po\u0142\u0105czenia z 22mod.pl";
                    };
                    // On success the name is cleared and CosmeticsScreen is told through
                    // invalidateGallery.
                    if ("ok".equals(result)) {
                        shareName = "";
                        CosmeticsScreen.invalidateGallery();
                    }
                    // Rebuilds only if this screen is still the one in field_1755, so a closed
                    // screen is left untouched.
                    if (mc.field_1755 == screen) screen.rebuild(false);
                }));
    }

    /** Wybor pliku obrazka (tinyfd) i kopia do sciezki wlasnego obrazka peleryny. */
    static void pickImage(BaseScreen screen) {
        // The native file dialog blocks, so it runs on its own thread. Daemon status keeps this
        // thread from holding the JVM open.
        Thread t = new Thread(() -> {
            String picked;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // One filter pattern in a stack-allocated pointer buffer. flip sets the limit to 1
                // for the native call. The stack frame is released only after the dialog returns.
                PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png"));
                filters.flip();
                picked = TinyFileDialogs.tinyfd_openFileDialog(
                        "Wybierz obrazek na peleryn\u0119", null, filters, "Obrazek (.png)", false);
            } catch (Throwable e) {
                Mod22Client.LOGGER.error("Okno wyboru pliku nie dzia\u0142a", e);
                picked = null;
            }
            if (picked == null) return;
            try {
                Path dst = Cape22.customImagePath();
                Files.createDirectories(dst.getParent());
                // Sprawdz, czy to na pewno obrazek
                if (ImageIO.read(Path.of(picked).toFile()) == null)
                    throw new IllegalArgumentException("To nie jest PNG");
                Files.copy(Path.of(picked), dst, StandardCopyOption.REPLACE_EXISTING);
                // The config change and save run on the client thread. The rebuild happens only if
                // the screen is still current.
                class_310.method_1551().execute(() -> {
                    ModConfig c = ModConfig.get();
                    c.capeEmblem = "IMAGE";
                    ModConfig.save();
                    if (class_310.method_1551().field_1755 == screen)
                        screen.rebuild(false);
                });
            } catch (Exception e) {
                Mod22Client.LOGGER.error("Nie uda\u0142o si\u0119 wczyta\u0107 obrazka peleryny", e);
            }
        }, "22mod-cape-picker");
        t.setDaemon(true);
        t.start();
    }

    /** Karta podgladu na gorze: peleryna z przodu + wzory startowe + zalozenie. */
    private static final class PreviewCard extends Widgets.Row {
        /**
         * Parallel arrays indexed by chip position: START holds preset ids and START_NAMES holds
         * their labels.
         */
        private static final String[] START = {"BLACK", "WHITE", "GREEN"};
        private static final String[] START_NAMES = {"Czarna", "Bia\u0142a", "Zielona"};
        /**
         * Hover progress per chip and for the wear button. animate moves each value toward 0 or 1.
         */
        private final float[] chipHover = new float[3];
        private float wearHover;

        @Override public int height() { return 168; }

        /**
         * The preview width is 38% of the card width, clamped to 96..140. With w = 300: pw = 114,
         * rx = x + 138, rw = 300 - 12 - 138 = 150, and chipW = (150 - 8) / 3 ≈ 47.3.
         */
        private float pw() { return Math.max(96f, Math.min(140f, w * 0.38f)); }
        private float rx() { return x + 10 + pw() + 14; }
        private float rw() { return x + w - 12 - rx(); }
        /**
         * Three chips with two 4 px gaps exactly fill rw, because 3·chipW + 8 = rw.
         */
        private float chipW() { return (rw() - 8) / 3f; }
        private float chipY() { return y + 66; }
        /**
         * The wear button is 24 px tall and ends 10 px above the card bottom: y + 168 - 34 = y +
         * 134.
         */
        private float wearY() { return y + height() - 34; }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            for (int i = 0; i < 3; i++)
                chipHover[i] = Theme.approach(chipHover[i],
                        Theme.inside(mouseX, mouseY, rx() + i * (chipW() + 4), chipY(), chipW(), 20) ? 1 : 0, 18);
            wearHover = Theme.approach(wearHover,
                    Theme.inside(mouseX, mouseY, rx(), wearY(), rw(), 24) ? 1 : 0, 18);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            ModConfig c = ModConfig.get();
            int h = height();
            UiDraw.round(ctx, x, y, w, h, 10, 0xFF242428);
            UiDraw.roundOutline(ctx, x, y, w, h, 10, 0x22FFFFFF);

            float px = x + 10, py = y + 10, pw = pw(), ph = h - 20;
            UiDraw.round(ctx, px, py, pw, ph, 8, 0xFF16161A);
            // The glow uses the configured glow colour with its alpha forced to 0x30.
            LogoArt.glow(ctx, px + pw / 2f, py + ph / 2f, pw * 0.6f, (c.capeGlowColor & 0xFFFFFF) | 0x30000000);
            // The cape size is the smallest of 78, 60% of the preview width, and preview height /
            // 1.75. With pw = 114 and ph = 148 this gives min(78, 68.4, 84.6), which rounds to 68.
            CosmeticsScreen.drawCape(ctx, "CUSTOM", px + pw / 2f, py + ph / 2f,
                    Math.round(Math.min(78f, Math.min(pw * 0.6f, ph / 1.75f))), 32f, 0f);

            float rx = rx(), rw = rw();
            UiDraw.text(ctx, tr, Theme.title("Twoja peleryna"), rx, y + 16, 0xFFF2F2F5);
            float ty = y + 36;
            for (String line : UiDraw.wrap(tr, "Zacznij od gotowego wzoru, potem zmie\u0144 kolory i efekty poni\u017cej.", (int) rw, 2)) {
                UiDraw.text(ctx, tr, line, rx, ty, 0xFF9C9CA6);
                ty += 11;
            }

            for (int i = 0; i < 3; i++) { // startowe wzory
                float cx = rx + i * (chipW() + 4);
                UiDraw.round(ctx, cx, chipY(), chipW(), 20, 6,
                        Theme.lerpColor(0xFF303036, 0xFF3C3C43, chipHover[i]));
                int sw = Cape22.spec(START[i]).top();
                // The name is drawn only if the chip fits the text plus 20 px. Otherwise the
                // colour dot is centred instead.
                boolean label = chipW() >= 20 + UiDraw.width(tr, START_NAMES[i]);
                float dot = label ? cx + 10 : cx + chipW() / 2f;
                UiDraw.circle(ctx, dot, chipY() + 10, 4.5f, 0x40FFFFFF);
                // The swatch uses the preset's top colour made fully opaque.
                UiDraw.circle(ctx, dot, chipY() + 10, 3.8f, 0xFF000000 | sw);
                if (label) UiDraw.text(ctx, tr, START_NAMES[i], cx + 18, chipY() + 6, 0xFFF2F2F5);
            }

            // The cape counts as worn only when cape22 is enabled and the chosen design is CUSTOM.
            boolean worn = c.cape22 && "CUSTOM".equals(c.capeDesign);
            float by = wearY();
            int bg = worn ? Theme.lerpColor(0xFF2BB65E, 0xFF34C76A, wearHover)
                    : Theme.lerpColor(0xFF303036, 0xFF3C3C43, wearHover);
            UiDraw.round(ctx, rx, by, rw, 24, 7, bg);
            UiDraw.textCentered(ctx, tr, worn ? "Za\u0142o\u017cona" : "Za\u0142\u00f3\u017c t\u0119 peleryn\u0119",
                    rx + rw / 2f, by + 8, worn ? 0xFFFFFFFF : 0xFFF2F2F5);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only the left button acts; other buttons fall through to other handlers.
            if (button != 0) return false;
            ModConfig c = ModConfig.get();
            for (int i = 0; i < 3; i++)
                if (Theme.inside(mx, my, rx() + i * (chipW() + 4), chipY(), chipW(), 20)) {
                    Theme.click();
                    Cape22.copyToCustom(START[i]); // kopia do kreatora, zeby bylo co edytowac
                    screen.rebuild(false);
                    return true;
                }
            if (Theme.inside(mx, my, rx(), wearY(), rw(), 24)) {
                Theme.click();
                c.capeDesign = "CUSTOM";
                // resync runs only when cape22 switches from off to on. The design change is saved
                // in every case.
                if (!c.cape22) {
                    c.cape22 = true;
                    ModUsers.resync();
                }
                ModConfig.save();
                return true;
            }
            return false;
        }
    }
}
