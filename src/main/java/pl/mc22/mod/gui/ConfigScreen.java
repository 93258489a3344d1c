/*
 * Builds a settings page for whole-configuration actions: saving named profiles, loading or
 * deleting them, copying and pasting settings through the clipboard, opening the config folder and
 * restoring defaults. Each action reports through say, which records a banner and rebuilds the
 * rows. buildRows reads the profile list and the banner age on every rebuild. Reset and profile
 * delete both need a second click within 3 seconds of the first.
 */
package pl.mc22.mod.gui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import pl.mc22.mod.config.ConfigProfiles;
import pl.mc22.mod.config.ModConfig;

/**
 * The config surface: named profiles (save the whole tree and recall it later), clipboard
 * sharing so two players can swap setups, and a reset-to-defaults escape hatch.
 */
public class ConfigScreen extends BaseScreen {

    /**
     * Static so the typed name survives rebuilds and reopening the screen.
     */
    private static String newName = "";

    /** A one-line result banner, shown for a few seconds after a config action. */
    private static String status;
    private static boolean statusError;
    /**
     * The banner shows only if it is under 8 seconds old when rows are built. An older one lingers
     * until the next rebuild.
     */
    private static long statusAt;

    /**
     * Time of the first reset click. At 0 the button is disarmed, because the elapsed time is then
     * far over 3 seconds.
     */
    private long resetArmed;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Konfiguracja"), parent);
    }

    @Override
    protected String subtitle() {
        return "Profile ustawień, udostępnianie i reset";
    }

    private void say(String msg, boolean error) {
        status = msg;
        statusError = error;
        statusAt = System.currentTimeMillis();
        // The banner is a row, so the list has to be rebuilt for it to appear.
        rebuild(false);
    }

    @Override
    protected void buildRows() {
        if (status != null && System.currentTimeMillis() - statusAt < 8000) add(new StatusRow(status, statusError));

        // ---- Profiles -------------------------------------------------------
        add(new Widgets.LabelRow("Zapisz profil", true));
        add(new Widgets.TextRow("Nazwa profilu", () -> newName, v -> newName = v, 32)
                .desc("Np. PvP, Nagrywanie, Słaby komputer"));
        add(new Widgets.ButtonRow("Zapisz obecne ustawienia", () -> "Zapisz", () -> {
            String n = ConfigProfiles.safeName(newName);
            if (n.isEmpty()) say("Wpisz nazwę profilu.", true);
            else if (ConfigProfiles.save(n)) {
                // Cleared before say, so the rebuilt name field comes back empty.
                newName = "";
                say("Zapisano profil \"" + n + "\".", false);
            } else say("Nie udało się zapisać profilu.", true);
        }));

        List<ConfigProfiles.Profile> profiles = ConfigProfiles.list();
        add(new Widgets.LabelRow("Twoje profile (" + profiles.size() + ")", true));
        if (profiles.isEmpty()) add(new Widgets.LabelRow("Brak profili - zapisz pierwszy powyżej.", false));
        for (ConfigProfiles.Profile p : profiles) add(new ProfileRow(p));

        // ---- Sharing --------------------------------------------------------
        add(new Widgets.LabelRow("Udostępnianie", true));
        add(new Widgets.ButtonRow("Skopiuj moje ustawienia", () -> "Kopiuj", () -> {
            ConfigProfiles.copyToClipboard();
            say("Skopiowano - wklej znajomemu na Discordzie.", false);
        }).desc("Wszystkie ustawienia 22MOD trafiają do schowka"));
        add(new Widgets.ButtonRow("Wklej ustawienia", () -> "Wklej", () -> {
            // A null result means success; any other value is the message shown in the error
            // banner.
            String err = ConfigProfiles.pasteFromClipboard();
            if (err == null) say("Wczytano ustawienia ze schowka.", false);
            else say(err, true);
        }).desc("Wczytuje ustawienia skopiowane przez kogoś innego"));

        // ---- Maintenance ----------------------------------------------------
        add(new Widgets.LabelRow("Inne", true));
        add(new Widgets.ButtonRow("Folder konfiguracji", () -> "Otwórz",
                () -> class_156.method_668().method_60932(ModConfig.dir()))
                .desc("config/22mod - ustawienia, dźwięki, obrazki, waypointy"));
        add(new Widgets.ButtonRow("Przywróć domyślne",
                () -> System.currentTimeMillis() - resetArmed < 3000 ? "Na pewno? Kliknij" : "Resetuj", () -> {
            if (System.currentTimeMillis() - resetArmed < 3000) {
                resetArmed = 0;
                ConfigProfiles.resetAll();
                say("Przywrócono ustawienia domyślne.", false);
            } else resetArmed = System.currentTimeMillis();
        }).desc("Wszystkie moduły wracają do ustawień fabrycznych"));
    }

    /** Slim banner row echoing the last action's result. */
    private static final class StatusRow extends Widgets.Row {
        private final String text;
        private final boolean error;

        StatusRow(String text, boolean error) {
            this.text = text;
            this.error = error;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            int col = error ? 0xFFFF6B7D : 0xFF6FE38A;
            // The background is the neutral row color tinted 14% toward green or red, with alpha
            // forced opaque.
            UiDraw.round(ctx, x, y, w, height(), 7,
                    Theme.lerpColor(0xFF242428, col, 0.14f) | 0xFF000000);
            UiDraw.round(ctx, x, y + 6, 2, height() - 12, 1, col);
            Glyphs.draw(ctx, error ? Glyphs.Glyph.ZAP : Glyphs.Glyph.CHECK_CIRCLE, x + 9, y + 6, 12,
                    col);
            // Text starts at x + 27 and is trimmed to w - 36, which leaves 9 px of right padding.
            UiDraw.text(ctx, tr, UiDraw.trim(tr, text, w - 36), x + 27, y + 8, 0xFFF2F2F5);
        }

        @Override
        public boolean isMouseOver(double mx, double my) {
            // The banner never reports the mouse as over it, so it takes no hover state.
            return false;
        }
    }

    /** One saved profile: name, save date, load and delete. */
    private final class ProfileRow extends Widgets.Row {
        private static final SimpleDateFormat DATE = new SimpleDateFormat("dd.MM.yyyy  HH:mm");
        private final ConfigProfiles.Profile p;
        private float loadHover, delHover;
        /**
         * Per-row arming time for delete. Arming does not call say, so the row is not rebuilt and
         * keeps this value during the 3-second window.
         */
        private long delArmed;

        ProfileRow(ConfigProfiles.Profile p) {
            this.p = p;
        }

        @Override
        public int height() {
            return 34;
        }

        private float loadX() {
            // The buttons are laid out from the right edge: an 8 px margin, the 18 px delete
            // button, a 6 px gap, then the 62 px load button. This puts load at x + w - 94.
            return x + w - 8 - 18 - 6 - 62;
        }

        private float delX() {
            return x + w - 8 - 18;
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            // Hover amounts ease toward 1 or 0 over the same boxes that mouseClicked tests, and
            // they drive the button tints in render.
            loadHover = Theme.approach(loadHover,
                    Theme.inside(mouseX, mouseY, loadX(), y + 9, 62f, 16f) ? 1f : 0f, 18f);
            delHover = Theme.approach(delHover, Theme.inside(mouseX, mouseY, delX(), y + 8, 18f, 18f) ? 1f : 0f,
                    18f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            UiDraw.round(ctx, x + 8, y + 7, 20, 20, 6, 0xFF303036);
            Glyphs.draw(ctx, Glyphs.Glyph.SAVE, x + 12, y + 11, 12, 0xFF9C9CA6);

            // The name starts at x + 36, so this keeps an 8 px gap before the load button. With w
            // = 300, names are trimmed to 162 px.
            int maxW = (int) (loadX() - x - 44);
            UiDraw.text(ctx, tr, UiDraw.trim(tr, p.name(), maxW), x + 36, y + 7, 0xFFF2F2F5);
            UiDraw.text(ctx, tr, "zapisano " + DATE.format(new Date(p.modified())), x + 36, y + 19,
                    0xFF6A6A73);

            UiDraw.round(ctx, loadX(), y + 9, 62, 16, 5, Theme.lerpColor(Pal.ACCENT, 0xFFFFFFFF, loadHover * 0.3f));
            UiDraw.textCentered(ctx, tr, "Wczytaj", loadX() + 31, y + 13, Pal.KNOB_ON);

            boolean armed = System.currentTimeMillis() - delArmed < 3000;
            // While armed, the trash icon stays fully red regardless of hover, signalling that the
            // next click deletes.
            int dc = armed ? 0xFFFF6B7D : Theme.lerpColor(0xFF9C9CA6, 0xFFFF6B7D, delHover);
            UiDraw.round(ctx, delX(), y + 8, 18, 18, 5,
                    Theme.lerpColor(0xFF303036, 0xFF3C3C43, delHover));
            Glyphs.draw(ctx, Glyphs.Glyph.TRASH, delX() + 3, y + 11, 12, dc);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0) return false;
            if (Theme.inside(mx, my, loadX(), y + 9, 62f, 16f)) {
                Theme.click();
                if (ConfigProfiles.load(p)) say("Wczytano profil \"" + p.name() + "\".", false);
                else say("Nie udało się wczytać profilu.", true);
                return true;
            }
            if (Theme.inside(mx, my, delX(), y + 8, 18f, 18f)) {
                Theme.click();
                // The first click only arms; a second click within 3 seconds deletes the profile
                // and rebuilds the list through say.
                if (System.currentTimeMillis() - delArmed < 3000) {
                    ConfigProfiles.delete(p);
                    say("Usunięto profil \"" + p.name() + "\".", false);
                } else delArmed = System.currentTimeMillis();
                return true;
            }
            return false;
        }
    }
}
