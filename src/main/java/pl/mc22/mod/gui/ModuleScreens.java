package pl.mc22.mod.gui;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_437;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomSky;
import pl.mc22.mod.feature.DiscordPresence;
import pl.mc22.mod.feature.HitEffects;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.feature.PearlFx;
import pl.mc22.mod.feature.SkyClouds;
import pl.mc22.mod.feature.SkyImage;
import pl.mc22.mod.fx.HitFx;
import pl.mc22.mod.gui.Widgets.ButtonRow;
import pl.mc22.mod.gui.Widgets.ColorRow;
import pl.mc22.mod.gui.Widgets.CycleRow;
import pl.mc22.mod.gui.Widgets.KeyRow;
import pl.mc22.mod.gui.Widgets.LabelRow;
import pl.mc22.mod.gui.Widgets.SliderRow;
import pl.mc22.mod.gui.Widgets.TextRow;
import pl.mc22.mod.gui.Widgets.ToggleRow;
import pl.mc22.mod.hud.NotificationsHud;
import pl.mc22.mod.optimize.Optimizer;
import pl.mc22.mod.render.PostFx;
import pl.mc22.mod.sound.SoundChoice;
import pl.mc22.mod.sound.SoundFx;
import pl.mc22.mod.spotify.SpotifyText;

/** Ekrany ustawień modułów. */
public final class ModuleScreens {
    /**
     * Static factory holder, so it is never instantiated.
     */
    private ModuleScreens() {}

    /**
     * Each public method builds one settings screen over the shared ModConfig instance. Row
     * callbacks write straight into that instance, so changes take effect as soon as a row is
     * changed, not when the screen is closed.
     */
    public static class_437 motionBlur(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Rozmycie ruchu", "Motion blur - płynny ruch kamery", parent,
                s -> {
                    s.add(new ToggleRow("Włączony", () -> c.motionBlur, v -> {
                        // Turning blur on or off resets the PostFx history. A later frame then
                        // starts from an empty history instead of blending with frames left from
                        // before the toggle.
                        c.motionBlur = v; PostFx.resetHistory();
                    }));
                    s.add(new SliderRow("Siła rozmycia", 0.1, 0.9, 0.05, () -> c.motionBlurStrength,
                            v -> c.motionBlurStrength = (float) v, SliderRow.percent()));
                    s.add(new LabelRow("Działa tylko na świat, HUD i czat zostają ostre.", false));
                });
    }

    public static class_437 saturation(class_437 parent) {
        ModConfig c = ModConfig.get();
        // This screen has blur turned off below, so colour changes can be judged against the live
        // world behind the window.
        SettingsScreen screen = new SettingsScreen("Kolory", "Montage motyw - zmiany widać od razu w tle", parent,
                s -> {
                    s.add(new ToggleRow("Montage motyw", () -> c.saturation,
                            v -> c.saturation = v).desc("Żywe, mocne kolory świata (HUD i czat bez zmian)"));

                    // Każda zmiana suwaka przełącza na preset "DAWN" i włącza efekt.
                    s.add(new LabelRow("Ustaw po swojemu", true));
                    // Every colour slider goes through dawn(), so moving any of them also selects
                    // the DAWN preset and turns the effect on.
                    s.add(new SliderRow("Nasycenie", -1.0, 1.0, 0.01, () -> c.dawnSaturation,
                            v -> dawn(c, () -> c.dawnSaturation = (float) v), SliderRow.decimals(2, "")));
                    s.add(new SliderRow("Jasność", -1.0, 1.0, 0.01, () -> c.dawnBrightness,
                            v -> dawn(c, () -> c.dawnBrightness = (float) v), SliderRow.decimals(2, "")));
                    s.add(new SliderRow("Kontrast", -1.0, 1.0, 0.01, () -> c.dawnContrast,
                            v -> dawn(c, () -> c.dawnContrast = (float) v), SliderRow.decimals(2, "")));
                    // Hue runs 0 to 360 in 1-degree steps and is shown rounded, e.g. 120.0 shows
                    // as "120°".
                    s.add(new SliderRow("Odcień", 0.0, 360.0, 1.0, () -> c.dawnHue,
                            v -> dawn(c, () -> c.dawnHue = (float) v), v -> Math.round(v) + "°"));

                    // The reset writes the fields directly, not through dawn(). It leaves the
                    // preset name and the on/off flag as they were.
                    s.add(new ButtonRow("Domyślny Montage", () -> "Przywróć", () -> {
                        c.dawnSaturation = 0.75f; c.dawnBrightness = 0.1f;
                        c.dawnContrast = 0f; c.dawnHue = 0f;
                    }));
                });
        // Blur is disabled on purpose, so the world behind the menu stays sharp while the colours
        // are tuned.
        screen.noBlur();
        return screen;
    }

    // ── Presety kolorów ─────────────────────────────────────────────────
    private static final String[] PRESETS =
            {"BAJKA", "DAWN", "COPIED", "LOBBY", "VIVID", "SOFT", "CINEMA", "WARM", "COOL", "CUSTOM"};
    /**
     * Parallel to PRESETS: the display name at index i belongs to the preset id at index i, so
     * both arrays must keep the same length and order.
     */
    private static final String[] PRESET_NAMES =
            {"Bajka", "Dawn (1:1)", "Skopiowany", "Lobby 22MC", "Żywe", "Delikatne", "Kinowe", "Ciepłe", "Zimne", "Własne"};

    /**
     * The preset values themselves are set in ModConfig; this class only passes on the preset id.
     */
    private static void applyPreset(ModConfig c, String preset) {
        c.applySaturationPreset(preset); // presety żyją w ModConfig
    }

    /** Zmiana suwaka dawn: przełącz na "Dawn (1:1)" i włącz efekt -
     *  bez tego wartości nie byłyby widoczne przy wyłączonym Montage. */
    private static void dawn(ModConfig c, Runnable change) {
        // The value change runs first. The preset check then only switches to DAWN if another
        // preset was active, so applySaturationPreset("DAWN") is called on the first slider move
        // away from a different preset and not on every later move.
        change.run();
        if (!"DAWN".equals(c.saturationPreset)) {
            c.saturationPreset = "DAWN";
            c.applySaturationPreset("DAWN");
        }
        // Saturation is forced on after every change, otherwise edits would have no visible effect
        // while the theme is off.
        c.saturation = true;
    }

    /** Zmiana wartości przełącza preset na "Własne"; saturation zostaje bez zmian. */
    private static void custom(ModConfig c, Runnable change) {
        // Unlike dawn(), this only relabels the preset as CUSTOM and leaves the saturation on/off
        // flag untouched.
        change.run();
        c.saturationPreset = "CUSTOM";
    }

    // ── Wiersze dźwięku (wspólne dla uderzenia i totemu) ──────────────────
    private static void soundRows(SettingsScreen s, ModConfig.SoundSettings ss) {
        // The enum array is read once. The names array and the values[i] lookup in the setter both
        // follow its order, so row index i always means values[i].
        SoundChoice[] values = SoundChoice.values();
        String[] names = Arrays.stream(values).map(v -> v.display).toArray(String[]::new);
        s.add(new CycleRow("Dźwięk", names,
                () -> SoundChoice.of(ss.choice).ordinal(), i -> ss.choice = values[i].name()));
        s.add(new ButtonRow("Własny plik (.ogg/.wav)",
                () -> ss.customFile == null || ss.customFile.isEmpty() ? "Wybierz plik..." : ss.customFile,
                () -> SoundFx.pickFile("Wybierz dźwięk (.ogg lub .wav)", name -> {
                    // Picking a file also switches the choice to CUSTOM and saves at once, so the
                    // chosen file is used without a second step.
                    ss.customFile = name; ss.choice = SoundChoice.CUSTOM.name(); ModConfig.save();
                })));
        s.add(new ButtonRow("Folder z dźwiękami", () -> "Otwórz folder", SoundFx::openSoundsFolder));
        s.add(new SliderRow("Głośność", 0.0, 1.0, 0.05, () -> ss.volume,
                v -> ss.volume = (float) v, SliderRow.percent()));
        s.add(new SliderRow("Wysokość (pitch)", 0.5, 2.0, 0.05, () -> ss.pitch,
                v -> ss.pitch = (float) v, SliderRow.decimals(2, "x")));
        // Plays the current settings for this SoundSettings object, so the test reflects the
        // volume and pitch set above.
        s.add(new ButtonRow("Test", () -> "Odtwórz", () -> SoundFx.play(ss)));
    }

    public static class_437 hitSound(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Dźwięk uderzenia", "Dźwięk przy każdym Twoim ciosie", parent,
                s -> {
                    s.add(new ToggleRow("Włączony", () -> c.hitSound, v -> c.hitSound = v));
                    s.add(new ToggleRow("Tylko przy biciu graczy", () -> c.hitSoundPlayersOnly,
                            v -> c.hitSoundPlayersOnly = v));
                    // Hit and totem sound screens share the same rows; only the SoundSettings
                    // object passed in differs.
                    soundRows(s, c.hitSoundSettings);
                    s.add(new LabelRow("Własne pliki: .ogg lub .wav (mp3 przekonwertuj na ogg).", false));
                });
    }

    public static class_437 totemSound(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Dźwięk totemu", "Dźwięk po zbiciu totemu", parent,
                s -> {
                    s.add(new ToggleRow("Włączony", () -> c.totemSound, v -> c.totemSound = v));
                    s.add(new ToggleRow("Wycisz domyślny dźwięk totemu", () -> c.totemMuteVanilla,
                            v -> c.totemMuteVanilla = v));
                    s.add(new ToggleRow("Także totemy innych graczy", () -> c.totemOthers,
                            v -> c.totemOthers = v));
                    soundRows(s, c.totemSoundSettings);
                });
    }

    // ── Cząsteczki uderzenia ────────────────────────────────────────────
    public static class_437 hitParticles(class_437 parent) {
        ModConfig c = ModConfig.get();
        // Same pattern as the sound rows: the styles array fixes the order of both the names and
        // the index-to-style mapping.
        HitEffects.ParticleStyle[] styles = HitEffects.ParticleStyle.values();
        String[] names = Arrays.stream(styles).map(v -> v.display).toArray(String[]::new);
        return new SettingsScreen("Cząsteczki uderzenia", "Kolorowe iskry przy ciosie", parent,
                s -> {
                    s.add(new ToggleRow("Włączony", () -> c.hitParticles, v -> c.hitParticles = v));
                    s.add(new CycleRow("Rodzaj", names,
                            () -> HitEffects.ParticleStyle.of(c.hitParticleType).ordinal(),
                            i -> c.hitParticleType = styles[i].name()));
                    s.add(new ColorRow("Kolor", () -> c.hitParticleColor,
                            v -> c.hitParticleColor = v));
                    s.add(new ToggleRow("Tęcza (zamiast koloru)", () -> c.hitParticleRainbow,
                            v -> c.hitParticleRainbow = v));
                    // The slider works in doubles; the value is rounded to the nearest int before
                    // it is stored, and shown the same way.
                    s.add(new SliderRow("Ilość", 2, 40, 1, () -> c.hitParticleCount,
                            v -> c.hitParticleCount = (int) Math.round(v), v -> String.valueOf(Math.round(v))));
                    s.add(new ToggleRow("Tylko przy biciu graczy", () -> c.hitParticlesPlayersOnly,
                            v -> c.hitParticlesPlayersOnly = v));
                    s.add(new ButtonRow("Podgląd na sobie", () -> "Pokaż", () -> {
                        class_310 mc = class_310.method_1551();
                        // Without a player (e.g. screen opened from the main menu) the preview
                        // button does nothing.
                        if (mc.field_1724 != null) HitEffects.spawnParticles(mc.field_1724);
                    }));
                });
    }

    // ── Ślady za graczem ────────────────────────────────────────────────
    public static class_437 trails(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Ślady za graczem", "Co ma lecieć za Tobą, gdy biegasz", parent,
                s -> {
                    s.add(new ToggleRow("Włączony", () -> c.trails, v -> c.trails = v));
                    s.add(new LabelRow("Rodzaje (możesz włączyć kilka naraz)", true));
                    s.add(new ToggleRow("Chmurki", () -> c.trailClouds, v -> c.trailClouds = v));
                    s.add(new ToggleRow("Serca", () -> c.trailHearts, v -> c.trailHearts = v));
                    s.add(new ToggleRow("Drzewo (spadające liście)", () -> c.trailTree, v -> c.trailTree = v));
                    s.add(new ColorRow("Kolor liści", () -> c.trailTreeColor, v -> c.trailTreeColor = v));
                    s.add(new LabelRow("Opcje", true));
                    s.add(new ToggleRow("Tylko podczas sprintu", () -> c.trailOnlySprint,
                            v -> c.trailOnlySprint = v));
                    // Density is a whole number from 1 to 5; the double from the slider is rounded
                    // before storing.
                    s.add(new SliderRow("Gęstość", 1, 5, 1, () -> c.trailDensity,
                            v -> c.trailDensity = (int) Math.round(v), v -> String.valueOf(Math.round(v))));
                    s.add(new LabelRow("Najlepiej widać w trzeciej osobie (F5).", false));
                });
    }

    // ── Szybkie wiadomości ──────────────────────────────────────────────
    public static class_437 autoText(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Szybkie wiadomości", "Tekst lub komenda pod klawiszem",
                parent, 360,
                s -> {
                    s.add(new ToggleRow("Włączony", () -> c.autoText, v -> c.autoText = v));
                    s.add(new LabelRow("Nazwa  |  wiadomość lub /komenda  |  klawisz", true));
                    // Każdy wpis = osobny wiersz.
                    for (ModConfig.AutoTextEntry e : c.autoTexts) {
                        s.add(new AutoTextRow(e));
                    }
                    s.add(new ButtonRow("Nowy wpis", () -> "+ Dodaj", () -> {
                        // A new entry is named from the list size plus one, e.g. the fourth entry
                        // becomes "Tekst 4". After deletions the name can repeat an existing one.
                        // The key -1 means no key is bound.
                        c.autoTexts.add(new ModConfig.AutoTextEntry("Tekst " + (c.autoTexts.size() + 1), "", -1));
                        // Saved before the rebuild, so the new entry is on disk even if the screen
                        // is closed right away.
                        ModConfig.save();
                        // The rebuild is handed to the client's execute instead of running inside
                        // this click handler, which is still running for the row that is about to
                        // be replaced.
                        class_310.method_1551().execute(s::rebuild);
                    }));
                    s.add(new LabelRow("Kliknij klawisz i wciśnij nowy (ESC = brak, PPM = usuń).", false));
                    s.add(new LabelRow("Tekst zaczynający się od / wysyła się jako komenda.", false));
                });
    }

    // ── Stan zbroi ──────────────────────────────────────────────────────
    /** Stan zbroi i broni w HUD. */
    public static class_437 armorStatus(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Stan zbroi", "Wytrzymałość zbroi i broni", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.armorStatus, v -> c.armorStatus = v));
            // The HUD editor gets this screen as its parent, so leaving the editor returns here.
            s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                    () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
            s.add(new ToggleRow("Pokaż przedmiot w ręce", () -> c.armorShowHand,
                    v -> c.armorShowHand = v));
            s.add(new ToggleRow("Kolory wg wytrzymałości", () -> c.armorColored,
                    v -> c.armorColored = v));
            s.add(new ToggleRow("Procenty zamiast liczb", () -> c.armorPercent,
                    v -> c.armorPercent = v));
            s.add(new ToggleRow("Układ poziomy", () -> c.armorHorizontal,
                    v -> c.armorHorizontal = v));
            s.add(new SliderRow("Rozmiar", 0.5, 2.0, 0.1,
                    () -> c.armorScale, v -> c.armorScale = (float) v, SliderRow.percent()));
        });
    }

    // ── Efekty mikstur ──────────────────────────────────────────────────
    public static class_437 effects(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Efekty mikstur", "Aktywne efekty: poziom i pozostały czas",
                parent, s -> {
                    s.add(new ToggleRow("Włączone", () -> c.effectsHud, v -> c.effectsHud = v));
                    // hudStyle is shared with the cooldowns screen and the client screen. The
                    // rebuild is needed because rows further down are only added for style 0.
                    s.add(new CycleRow("Styl", HUD_STYLES, () -> c.hudStyle,
                            i -> { c.hudStyle = i; s.rebuild(false); })
                            .desc("Klasyczny = jak w Minecraft (wspólne z cooldownami)"));
                    s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                            () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
                    s.add(new ToggleRow("Pokazuj poziom efektu",
                            () -> c.effectsShowLevel, v -> c.effectsShowLevel = v));
                    s.add(new ToggleRow("Cyfry rzymskie (II zamiast 2)",
                            () -> c.effectsRoman, v -> c.effectsRoman = v));
                    s.add(new ToggleRow("Ukryj poziom I",
                            () -> c.effectsHideLevelOne, v -> c.effectsHideLevelOne = v));
                    s.add(new ToggleRow("Nagłówek \"Efekty\"", () -> c.effectsHeader, v -> c.effectsHeader = v));
                    s.add(new ToggleRow("Kolorowe nazwy efektów", () -> c.effectsColorNames, v -> c.effectsColorNames = v));
                    // In style 1 the shadow setting is the shared hudTextShadow; in style 0 it is
                    // the effects-only flag. The same row reads and writes whichever field
                    // applies.
                    s.add(new ToggleRow("Cień tekstu",
                            () -> c.hudStyle == 1 ? c.hudTextShadow : c.effectsShadow,
                            v -> { if (c.hudStyle == 1) c.hudTextShadow = v; else c.effectsShadow = v; }));
                    s.add(new ToggleRow("Ukryj ikonki efektów vanilla",
                            () -> c.effectsHideVanilla, v -> c.effectsHideVanilla = v));
                    // Decided once when rows are built, which is why a style change triggers a
                    // rebuild.
                    if (c.hudStyle == 0) {
                        s.add(new SliderRow("Krycie tła", 0.0, 1.0, 0.05,
                                () -> c.effectsBgOpacity, v -> c.effectsBgOpacity = (float) v, SliderRow.percent()));
                    }
                    s.add(new SliderRow("Rozmiar", 0.5, 2.0, 0.1,
                            () -> c.effectsScale, v -> c.effectsScale = (float) v, SliderRow.percent()));
                });
    }

    // ── Powiadomienia: wytrzymałość seta + zniszczone przedmioty ────────
    public static class_437 notifications(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Powiadomienia", "Wytrzymałość seta i zniszczone przedmioty",
                parent, s -> {
                    s.add(new ToggleRow("Włączone", () -> c.notifications, v -> c.notifications = v));
                    s.add(new ButtonRow("Podgląd", () -> "Pokaż test",
                            () -> NotificationsHud.INSTANCE.demo()));
                    s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                            () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
                    s.add(new LabelRow("Wytrzymałość", true));
                    s.add(new ToggleRow("Ostrzegaj o niskiej wytrzymałości",
                            () -> c.notifyLowDurability, v -> c.notifyLowDurability = v));
                    // Threshold from 5 to 100 points, stored as a rounded int. The critical
                    // warning below is described as one third of this value, e.g. 30 gives 10.
                    s.add(new SliderRow("Ostrzeż, gdy zostanie", 5, 100, 1,
                            () -> c.notifyDurability, v -> c.notifyDurability = (int) Math.round(v),
                            SliderRow.decimals(0, " pkt")));
                    s.add(new ToggleRow("Drugie ostrzeżenie (krytyczne, 1/3 progu)",
                            () -> c.notifyCritical, v -> c.notifyCritical = v));
                    s.add(new ToggleRow("Gdy przedmiot się zniszczy",
                            () -> c.notifyBreak, v -> c.notifyBreak = v));
                    s.add(new ToggleRow("Też broń i narzędzia w rękach",
                            () -> c.notifyHands, v -> c.notifyHands = v));
                    s.add(new LabelRow("Wygląd", true));
                    s.add(new ToggleRow("Dźwięk", () -> c.notifySound, v -> c.notifySound = v));
                    // Display time runs 1.5 to 10 s in 0.5 s steps and is stored as float seconds.
                    s.add(new SliderRow("Czas wyświetlania", 1.5, 10.0, 0.5,
                            () -> c.notifySeconds, v -> c.notifySeconds = (float) v,
                            SliderRow.decimals(1, " s")));
                    s.add(new SliderRow("Krycie tła", 0.0, 1.0, 0.05,
                            () -> c.notifyBgOpacity, v -> c.notifyBgOpacity = (float) v, SliderRow.percent()));
                });
    }

    // ── Cooldowny przedmiotów ───────────────────────────────────────────
    /** HUD cooldownów: nazwa + sekundy, nagłówek, pasek postępu. */
    public static class_437 cooldowns(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Cooldowny", "Przedmioty z cooldownem: nazwa i sekundy", parent,
                s -> {
                    s.add(new ToggleRow("Włączone", () -> c.cooldownHud, v -> c.cooldownHud = v)
                            .desc("Perła, tarcza, chorus, wiatrowy ładunek i przedmioty z serwera"));
                    // Same shared hudStyle as on the effects screen; changing it here changes both
                    // HUDs.
                    s.add(new CycleRow("Styl", HUD_STYLES, () -> c.hudStyle,
                            i -> { c.hudStyle = i; s.rebuild(false); })
                            .desc("Klasyczny = jak w Minecraft (wspólne z efektami)"));
                    s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                            () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
                    s.add(new ToggleRow("Cień tekstu",
                            () -> c.hudTextShadow, v -> c.hudTextShadow = v));
                    // Header, bar and background rows exist only for style 0 and come back through
                    // the rebuild when the style changes.
                    if (c.hudStyle == 0) {
                        s.add(new ToggleRow("Nagłówek \"Cooldowny\"", () -> c.cooldownHeader, v -> c.cooldownHeader = v));
                        s.add(new ToggleRow("Pasek postępu", () -> c.cooldownBar, v -> c.cooldownBar = v)
                                .desc("Cienka linia, która kurczy się do zera"));
                        s.add(new SliderRow("Krycie tła", 0.0, 1.0, 0.05,
                                () -> c.cooldownBgOpacity, v -> c.cooldownBgOpacity = (float) v, SliderRow.percent()));
                    }
                    s.add(new SliderRow("Rozmiar", 0.5, 2.0, 0.1,
                            () -> c.cooldownScale, v -> c.cooldownScale = (float) v, SliderRow.percent()));
                });
    }

    // ── Ender Pearl: wielkość, wygląd i ślad ────────────────────────────
    public static class_437 pearl(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Ender Pearl",
                "Większa perła, własny wygląd i ślad", parent, 340, s -> {
                    s.add(new ToggleRow("Włączone", () -> c.pearlCustom, v -> c.pearlCustom = v)
                            .desc("Działa na wszystkie perły - Twoje i innych graczy"));
                    // Shown with one decimal and a fixed locale, e.g. 1.5 shows as "1.5x" whatever
                    // the system locale.
                    s.add(new SliderRow("Rozmiar perły", 0.5, 4.0, 0.1,
                            () -> c.pearlScale, v -> c.pearlScale = (float) v,
                            v -> String.format(Locale.ROOT, "%.1fx", v))
                            .desc("Większa = łatwiej zobaczyć, gdzie leci"));
                    // Row index maps to the matching entry of PearlFx.STYLE_IDS, which must stay
                    // parallel to STYLE_NAMES.
                    s.add(new CycleRow("Wygląd", PearlFx.STYLE_NAMES,
                            PearlFx::styleIndex,
                            i -> c.pearlStyle = PearlFx.STYLE_IDS[i]));
                    s.add(new ColorRow("Kolor kuli", () -> c.pearlColor, v -> c.pearlColor = v));
                    s.add(new ButtonRow("Własny obrazek (.png)",
                            () -> PearlFx.hasImage() ? "Zmień..." : "Wybierz...",
                            () -> PearlFx.pickImage(s::rebuild)).desc("Np. 32x32 - pokaże się zamiast perły"));
                    s.add(new ToggleRow("Świeci w ciemności", () -> c.pearlGlow, v -> c.pearlGlow = v));
                    s.add(new LabelRow("Ślad", true));
                    s.add(new ToggleRow("Ślad za perłą", () -> c.pearlTrail, v -> c.pearlTrail = v)
                            .desc("Kolorowa linia pokazuje, którędy leci perła"));
                    s.add(new ColorRow("Kolor śladu", () -> c.pearlTrailColor, v -> c.pearlTrailColor = v));
                });
    }

    // ── Mini przedmioty w ręce: rozmiar i pozycja dla gracza ────────────
    public static class_437 miniItems(class_437 parent) {
        ModConfig c = ModConfig.get();
        SettingsScreen screen = new SettingsScreen("Przedmiot w ręce", "Rozmiar i pozycja przedmiotu w ręce", parent, s -> {
            s.add(new ToggleRow("Włączone", () -> c.miniItems, v -> c.miniItems = v)
                    .desc("Tylko u Ciebie, w widoku z pierwszej osoby"));
            s.add(new SliderRow("Rozmiar", 0.3, 1.5, 0.05,
                    () -> c.handScale, v -> c.handScale = (float) v, SliderRow.percent()));
            // Hand offsets run -0.6 to 0.6 in 0.01 steps and are shown with two decimals.
            s.add(new SliderRow("Bok", -0.6, 0.6, 0.01,
                    () -> c.handX, v -> c.handX = (float) v, SliderRow.decimals(2, ""))
                    .desc("Na zewnątrz / do środka ekranu"));
            s.add(new SliderRow("Wysokość", -0.6, 0.6, 0.01,
                    () -> c.handY, v -> c.handY = (float) v, SliderRow.decimals(2, "")));
            s.add(new SliderRow("Odległość", -0.6, 0.6, 0.01,
                    () -> c.handZ, v -> c.handZ = (float) v, SliderRow.decimals(2, "")).desc("Minus = dalej od kamery"));
            s.add(new ButtonRow("Domyślne", () -> "Resetuj", () -> {
                // Reset puts the scale back to 0.75 and the height to -0.04, with no side or depth
                // offset.
                c.handScale = 0.75f; c.handX = 0.0f; c.handY = -0.04f; c.handZ = 0.0f;
            }));
        });
        // Blur is off so the hand in the world view stays visible while it is adjusted.
        screen.noBlur();
        return screen;
    }

    // ── Efekty uderzenia ────────────────────────────────────────────────
    /** Kształty duszków i aury. */
    private static final String[] SHAPES = {"CRYSTAL", "ORB", "SPARK"};
    /**
     * Parallel to SHAPES: display name at index i belongs to shape id i.
     */
    private static final String[] SHAPE_NAMES = {"Kryształki", "Kule światła", "Iskry"};

    /**
     * Returns 0 (the first shape) for any value not in SHAPES, including null, so an unknown
     * stored value shows as the first shape instead of failing.
     */
    private static int shapeIndex(String s) {
        for (int i = 0; i < SHAPES.length; i++) if (SHAPES[i].equals(s)) return i;
        return 0;
    }

    public static class_437 hitFx(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Efekty uderzenia", "Efekty przy ciosie (widzisz je tylko Ty)",
                parent, 320, s -> {
                    s.add(new ToggleRow("Włączone", () -> c.hitFx, v -> c.hitFx = v));
                    s.add(new ButtonRow("Podgląd na sobie (F5)", () -> "Pokaż", () -> {
                        class_310 mc = class_310.method_1551();
                        // Like the particle preview, this does nothing when there is no player.
                        if (mc.field_1724 != null) HitFx.preview(mc.field_1724);
                    }));

                    s.add(new LabelRow("Duszki krążące wokół gracza", true));
                    s.add(new ToggleRow("Duszki", () -> c.fxSpirits, v -> c.fxSpirits = v));
                    // Hit effects and aura share the SHAPES table, so the same ids are stored for
                    // both.
                    s.add(new CycleRow("Kształt", SHAPE_NAMES, () -> shapeIndex(c.fxSpiritShape),
                            i -> c.fxSpiritShape = SHAPES[i]));
                    s.add(new SliderRow("Ilość", 1, 12, 1, () -> c.fxSpiritCount,
                            v -> c.fxSpiritCount = (int) Math.round(v), v -> String.valueOf(Math.round(v))));
                    s.add(new SliderRow("Rozmiar", 0.4, 2.5, 0.05,
                            () -> c.fxSpiritSize, v -> c.fxSpiritSize = (float) v, SliderRow.percent()));
                    s.add(new SliderRow("Czas życia", 0.8, 6.0, 0.1,
                            () -> c.fxDuration, v -> c.fxDuration = (float) v, SliderRow.decimals(1, " s")));

                    s.add(new LabelRow("Kolory", true));
                    s.add(new ColorRow("Kolor 1", () -> c.fxColor, v -> c.fxColor = v));
                    s.add(new ColorRow("Kolor 2 (gradient)", () -> c.fxColor2, v -> c.fxColor2 = v));
                    s.add(new ToggleRow("Gradient między kolorami", () -> c.fxGradient, v -> c.fxGradient = v));
                    s.add(new ToggleRow("Tęcza", () -> c.fxRainbow, v -> c.fxRainbow = v));

                    s.add(new LabelRow("Dodatkowe efekty", true));
                    s.add(new ToggleRow("Fala na ziemi", () -> c.fxRing, v -> c.fxRing = v));
                    s.add(new ToggleRow("Wir wokół gracza", () -> c.fxSwirl, v -> c.fxSwirl = v));
                    s.add(new ToggleRow("Piorun", () -> c.fxLightning, v -> c.fxLightning = v));

                    s.add(new ToggleRow("Tylko przy biciu graczy", () -> c.fxPlayersOnly, v -> c.fxPlayersOnly = v));
                });
    }

    // ── Jasność ─────────────────────────────────────────────────────────
    /** Klawisz + suwak gammy (także powyżej vanilla max 1.0). */
    public static class_437 fullbright(class_437 parent) {
        ModConfig c = ModConfig.get();
        SettingsScreen screen = new SettingsScreen("Jasność", "Jasno wszędzie - jak gamma w options.txt", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.fullbright, v -> c.fullbright = v));
            s.add(new KeyRow("Klawisz wł./wył.", () -> c.fullbrightKey, v -> c.fullbrightKey = v));
            // Gamma from 1.0 to 15.0 is shown as a percentage of 1.0, e.g. 8.0 shows as "800%",
            // the value the label below recommends.
            s.add(new SliderRow("Jasność (gamma)", 1.0, 15.0, 0.5,
                    () -> c.fullbrightGamma, v -> c.fullbrightGamma = (float) v,
                    v -> Math.round(v * 100) + "%"));
            s.add(new LabelRow("Polecane 800%. Vanilla max to 100% - tu możesz dużo więcej.", false));
            s.add(new LabelRow("Klawisz działa w grze; PPM na klawiszu = usuń.", false));
        });
        // Blur is off so the brightness change is visible right away.
        screen.noBlur();
        return screen;
    }

    // ── Hitboxy ─────────────────────────────────────────────────────────
    /** Ramki wokół graczy/mobów w trzech kolorach:
     *  zwykły / mogę uderzyć / przy uderzeniu. */
    public static class_437 hitboxes(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Hitboxy", "Ramki graczy i mobów w 3 kolorach", parent, s -> {
            s.add(new ToggleRow("Włączone", () -> c.hitboxes, v -> c.hitboxes = v));
            s.add(new KeyRow("Klawisz wł./wył.", () -> c.hitboxKey, v -> c.hitboxKey = v));
            // The stored value is the row index 0 to 2, so the order of these labels is part of
            // the saved meaning.
            s.add(new CycleRow("Pokazuj dla", new String[]{"Tylko gracze", "Gracze i moby", "Wszystko"},
                    () -> c.hitboxTargets, i -> c.hitboxTargets = i));

            s.add(new LabelRow("Kolory", true));
            s.add(new ColorRow("Zwykły (widzisz gracza)", () -> c.hitboxColor, v -> c.hitboxColor = v));
            s.add(new ColorRow("Możesz uderzyć", () -> c.hitboxHoverColor, v -> c.hitboxHoverColor = v));
            // Also stored as the plain index 0 to 2; reordering the labels changes what saved
            // configs mean.
            s.add(new CycleRow("Kiedy \"możesz uderzyć\"",
                    new String[]{"W zasięgu ciosu", "Celujesz w zasięgu", "Celujesz z daleka"},
                    () -> c.hitboxReachMode, i -> c.hitboxReachMode = i)
                    .desc("W zasięgu ciosu = gracz jest na tyle blisko, że go trafisz"));
            s.add(new ColorRow("Przy uderzeniu", () -> c.hitboxHitColor, v -> c.hitboxHitColor = v));

            s.add(new LabelRow("Wygląd", true));
            s.add(new ToggleRow("Delikatne wypełnienie", () -> c.hitboxFill, v -> c.hitboxFill = v));
            s.add(new ToggleRow("Linia patrzenia", () -> c.hitboxLook, v -> c.hitboxLook = v));
        });
    }

    // ── Status tarczy ───────────────────────────────────────────────────
    /** Kolor stanu tarczy: działa / zablokowana, z opcjonalnym płynnym przejściem. */
    public static class_437 shieldStatus(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Status tarczy", "Czy tarcza gracza działa, czy jest zablokowana", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.shieldStatus, v -> c.shieldStatus = v));

            s.add(new LabelRow("Kolory", true));
            s.add(new ColorRow("Tarcza działa", () -> c.shieldEnabledColor, v -> c.shieldEnabledColor = v));
            s.add(new ColorRow("Tarcza zablokowana", () -> c.shieldDisabledColor, v -> c.shieldDisabledColor = v));
            // Opacity starts at 0.1, so the colour can't be set fully invisible from here.
            s.add(new SliderRow("Krycie koloru", 0.1, 1.0, 0.05,
                    () -> c.shieldOpacity, v -> c.shieldOpacity = (float) v, SliderRow.percent()));

            s.add(new LabelRow("Zachowanie", true));
            s.add(new ToggleRow("Płynne przejście koloru (widać, kiedy wróci)",
                    () -> c.shieldInterpolate, v -> c.shieldInterpolate = v));
            s.add(new ToggleRow("Pokazuj kolor, gdy tarcza działa", () -> c.shieldShowEnabled, v -> c.shieldShowEnabled = v));
            s.add(new LabelRow("Siekiera blokuje tarczę na 5 s - kolor odlicza ten czas.", false));

            s.add(new LabelRow("Poprawki tarcz", true));
            s.add(new ToggleRow("Dźwięki tarcz innych graczy", () -> c.shieldSounds, v -> c.shieldSounds = v));
            s.add(new ToggleRow("Zawsze pokazuj podniesioną tarczę", () -> c.shieldFixAnim, v -> c.shieldFixAnim = v));
            s.add(new ToggleRow("Czekaj 5 ticków (gdy naprawdę blokuje)",
                    () -> c.shieldBlockDelay, v -> c.shieldBlockDelay = v));
            s.add(new LabelRow("Naprawia błędy gry: brak dźwięku bloku i znikającą tarczę.", false));
        });
    }

    // ── Prędkość machnięcia ─────────────────────────────────────────────
    /** Slider prędkości machania ręką (=1 normalne, <1 wolniejsze, >1 szybsze).
     *  Tylko wygląd - nie rusza cooldownu ciosu. */
    public static class_437 swingSpeed(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Prędkość machnięcia",
                "Szybkość animacji machania ręką", parent, s -> {
                    s.add(new ToggleRow("Włączony", () -> c.swingSpeed, v -> c.swingSpeed = v));
                    s.add(new SliderRow("Szybkość", 0.2, 3.0, 0.05,
                            () -> c.swingSpeedMul, v -> c.swingSpeedMul = (float) v,
                            v -> { if (Math.abs(v - 1.0) < 0.025) return "Normalna";
                                   return (v < 1.0 ? "Wolniej " : "Szybciej ") + Math.round(v * 100) + "%"; }));
                    s.add(new ButtonRow("Szybkie ustawienia", () -> "Wolne (60%)",
                            () -> c.swingSpeedMul = 0.6f));
                    // Empty label, so this button lines up as a second quick preset under the one
                    // above.
                    s.add(new ButtonRow("", () -> "Normalne (100%)", () -> c.swingSpeedMul = 1.0f));
                    s.add(new ToggleRow("Ignoruj Haste / Mining Fatigue",
                            () -> c.swingIgnoreEffects, v -> c.swingIgnoreEffects = v));
                    s.add(new ToggleRow("Także inni gracze",
                            () -> c.swingAllPlayers, v -> c.swingAllPlayers = v));
                    s.add(new LabelRow("Tylko wygląd - nie zmienia szybkości bicia ani cooldownu.", false));
                });
    }

    // ── Ustawienia: tekst, menu, Twoje paczki ───────────────────────────
    static final String[] HUD_STYLES = {"Nowoczesny", "Klasyczny"};

    public static class_437 client(class_437 parent) {
        ModConfig c = ModConfig.get();
        // The game options object is captured once when the screen is built and used by the glint
        // sliders below.
        class_315 o = class_310.method_1551().field_1690;
        return new SettingsScreen("Ustawienia", "Wygląd menu, przedmioty, ekran i texturepacki", parent, 360,
                s -> {
                    s.add(new LabelRow("Styl", true));
                    s.add(new ButtonRow("Kreator stylu", () -> "Uruchom",
                            () -> class_310.method_1551().method_1507(new WelcomeScreen(s)))
                            .desc("Wybierz od nowa styl HUD, cień, kolory i wydajność"));
                    s.add(new CycleRow("Styl HUD", HUD_STYLES, () -> c.hudStyle, i -> c.hudStyle = i)
                            .desc("Klasyczny = jak w Minecraft: bez tła, zwykła czcionka"));
                    // Goes through setTextShadow instead of a plain field write, because this one
                    // switch covers several HUD parts.
                    s.add(new ToggleRow("Cień tekstu", () -> c.hudTextShadow, c::setTextShadow)
                            .desc("HUD, licznik FPS, scoreboard i nicki - wszystko naraz"));
                    // Low-end mode is set through the Optimizer, not by writing the flag directly
                    // here.
                    s.add(new ToggleRow("Tryb słabego komputera", () -> c.lowEndMode, v -> Optimizer.setLowEnd(v))
                            .desc("Mniej efektów i najlżejsza grafika - więcej FPS"));

                    s.add(new LabelRow("Konfiguracja", true));
                    s.add(new ButtonRow("Profile i udostępnianie", () -> "Otwórz",
                            () -> class_310.method_1551().method_1507(new ConfigScreen(s)))
                            .desc("Zapisz profile, wyślij ustawienia znajomemu, reset"));

                    s.add(new LabelRow("Wygląd menu", true));
                    s.add(new ColorRow("Kolor akcentu", () -> c.uiAccent, v -> c.uiAccent = v));
                    s.add(new SliderRow("Krycie okna", 0.4, 1.0, 0.02,
                            () -> c.uiOpacity, v -> c.uiOpacity = (float) v, SliderRow.percent()).desc("Mniej = widać świat przez menu"));
                    s.add(new ToggleRow("Rozmycie tła", () -> c.uiBlur, v -> c.uiBlur = v)
                            .desc("Rozmyty świat za oknem 22MOD"));
                    s.add(new ToggleRow("Animacje", () -> c.uiAnimations, v -> c.uiAnimations = v)
                            .desc("Płynne przejścia, przełączniki i listy"));
                    s.add(new ButtonRow("Domyślny wygląd", () -> "Resetuj", () -> {
                        // Restores the menu look: accent 0xF2F2F5, 96% window opacity, blur and
                        // animations on.
                        c.uiAccent = 0xF2F2F5; c.uiOpacity = 0.96f; c.uiBlur = true; c.uiAnimations = true;
                    }));

                    s.add(new LabelRow("Przedmioty i ekwipunek", true));
                    s.add(new ToggleRow("Bez połysku enchantów", () -> c.noEnchantGlint, v -> c.noEnchantGlint = v)
                            .desc("Miecze, zbroja i książki bez fioletowego błysku"));
                    // Writes a game option, not a mod setting. The dirty flag marks that the
                    // game's options have changed.
                    s.add(new SliderRow("Siła połysku", 0.0, 1.0, 0.05,
                            () -> o.method_48581().method_41753(),
                            v -> { o.method_48581().method_41748(v); BaseScreen.vanillaOptionsDirty = true; }, SliderRow.percent())
                            .desc("Słabszy błysk zamiast całkiem wyłączonego"));
                    s.add(new SliderRow("Szybkość połysku", 0.0, 1.0, 0.05,
                            () -> o.method_48580().method_41753(),
                            v -> { o.method_48580().method_41748(v); BaseScreen.vanillaOptionsDirty = true; }, SliderRow.percent()));
                    s.add(new ToggleRow("Przezroczyste tło ekwipunku", () -> c.clearInventoryBg, v -> c.clearInventoryBg = v)
                            .desc("Pod E i skrzyniami bez czarnego przyciemnienia"));

                    s.add(new LabelRow("Texturepacki", true));
                    // Stores the flag first, then calls method_1521 on the client, so that call
                    // sees the new value.
                    s.add(new ToggleRow("Moje paczki nad serwerową", () -> c.packsOverServer, v -> {
                        c.packsOverServer = v;
                        class_310.method_1551().method_1521();
                    }).desc("Twoje texturepacki wygrywają z paczką serwera"));

                    s.add(new LabelRow("Ekran", true));
                    s.add(new ToggleRow("Niski ogień", () -> c.lowFire, v -> c.lowFire = v)
                            .desc("Ogień na ekranie nie zasłania widoku"));
                    // The slider shows the inverse of the stored value: slider 0.3 stores
                    // lowFireHeight 0.7, and a stored 0.7 shows as 30%.
                    s.add(new SliderRow("Wysokość ognia", 0.0, 1.0, 0.05,
                            () -> 1.0f - c.lowFireHeight, v -> c.lowFireHeight = (float) (1.0 - v), SliderRow.percent())
                            .desc("Niżej = mniej ognia na ekranie"));
                    s.add(new SliderRow("Krycie ognia", 0.1, 1.0, 0.05,
                            () -> c.fireOpacity, v -> c.fireOpacity = (float) v, SliderRow.percent()));
                    s.add(new ToggleRow("Bez nakładki dyni", () -> c.noPumpkin, v -> c.noPumpkin = v)
                            .desc("Dynia na głowie nie zasłania ekranu"));
                    s.add(new ToggleRow("Bez winiety", () -> c.noVignette, v -> c.noVignette = v)
                            .desc("Bez przyciemnionych rogów ekranu"));
                    s.add(new ToggleRow("Bez trzęsienia kamery", () -> c.noHurtCam, v -> c.noHurtCam = v)
                            .desc("Kamera nie odskakuje, gdy dostajesz obrażenia"));

                    s.add(new LabelRow("Walka", true));
                    s.add(new ToggleRow("Hitboxy bez wędki i strzał",
                            () -> c.hitboxNoProjectiles, v -> c.hitboxNoProjectiles = v)
                            .desc("Bez ramek wędki, strzał, itemów i expa"));
                });
    }

    // ── Własne niebo ────────────────────────────────────────────────────
    public static class_437 customSky(class_437 parent) {
        ModConfig c = ModConfig.get();
        CustomSky.Preset[] presets = CustomSky.Preset.values();
        String[] names = Arrays.stream(presets).map(p -> p.display).toArray(String[]::new);
        SettingsScreen screen = new SettingsScreen("Własne niebo",
                "Burzowe niebo, chmury i style - lekkie nawet na słabych PC", parent, s -> {
                    s.add(new ToggleRow("Włączone", () -> c.customSky, v -> c.customSky = v));
                    s.add(new CycleRow("Styl nieba", names,
                            () -> CustomSky.Preset.of(c.skyPreset).ordinal(),
                            i -> c.skyPreset = presets[i].name()));
                    s.add(new CycleRow("Pora dnia", CustomSky.TIME_NAMES,
                            CustomSky::timeIndex, i -> c.skyTime = CustomSky.TIME_IDS[i]).desc("Tylko u Ciebie - serwer i inni gracze tego nie widzą"));
                    s.add(new SliderRow("Rozmiar księżyca", 0.3, 4.0, 0.05,
                            () -> c.skyMoonScale, v -> c.skyMoonScale = (float) v, SliderRow.percent()));
                    s.add(new ToggleRow("Poświata wokół księżyca", () -> c.skyHalo, v -> c.skyHalo = v));

                    s.add(new LabelRow("Chmury", true));
                    s.add(new ToggleRow("Realistyczne chmury", () -> c.skyClouds, v -> c.skyClouds = v)
                            .desc("Płynące chmury z cieniami - prawie zero kosztu FPS"));
                    s.add(new CycleRow("Rodzaj chmur", SkyClouds.STYLE_NAMES,
                            () -> "STORM".equals(c.skyCloudStyle) ? 1 : 0,
                            i -> c.skyCloudStyle = SkyClouds.STYLE_IDS[i]).desc("Style Burzowe niebo / Piękne chmury wybierają same"));
                    s.add(new SliderRow("Prędkość chmur", 0.0, 3.0, 0.1,
                            () -> c.skyCloudSpeed, v -> c.skyCloudSpeed = (float) v, SliderRow.percent()));
                    s.add(new ToggleRow("Ukryj kanciaste chmury",
                            () -> c.skyHideVanillaClouds, v -> c.skyHideVanillaClouds = v)
                            .desc("Zwykłe chmury Minecrafta znikają, gdy są realistyczne"));
                    s.add(new SliderRow("Jasność gwiazd", 0.0, 3.0, 0.05,
                            () -> c.skyStars, v -> c.skyStars = (float) v, SliderRow.percent()));

                    s.add(new LabelRow("Własne niebo (obrazek)", true));
                    s.add(new ButtonRow("Obrazek nieba (.png)",
                            () -> SkyImage.hasImage() ? "Zmień..." : "Wybierz...",
                            () -> SkyImage.pick(s::rebuild))
                            .desc("Panorama 360°, najlepiej 2:1 (np. 2048x1024)"));
                    s.add(new ToggleRow("Pokazuj mój obrazek",
                            () -> c.skyImage, v -> c.skyImage = v));
                    s.add(new SliderRow("Jasność obrazka", 0.1, 1.5, 0.05,
                            () -> c.skyImageBrightness, v -> c.skyImageBrightness = (float) v, SliderRow.percent()));
                    s.add(new ToggleRow("Ciemniejszy w nocy",
                            () -> c.skyImageNight, v -> c.skyImageNight = v));
                    s.add(new ToggleRow("Ukryj słońce, księżyc i gwiazdy",
                            () -> c.skyImageHideBodies, v -> c.skyImageHideBodies = v));
                    // Rotation runs 0 to 360 in 5-degree steps and is shown rounded with a degree
                    // sign.
                    s.add(new SliderRow("Obrót", 0, 360, 5,
                            () -> c.skyImageRotation, v -> c.skyImageRotation = (float) v,
                            v -> Math.round(v) + "°"));
                    s.add(new LabelRow("Auto: krwawa/fioletowa noc = noc, złota godzina = zachód, realistyczne = czas serwera.", false));
                    s.add(new LabelRow("Bez shaderów - chmury to jedna tekstura liczona raz. Działa też na serwerach.", false));
                });
        screen.noBlur();
        return screen;
    }

    // ── Kolor obrażeń ───────────────────────────────────────────────────
    public static class_437 damageTint(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Kolor obrażeń", "Kolor błysku, gdy ktoś dostaje hita", parent, s -> {
            s.add(new ToggleRow("Własny kolor", () -> c.damageTint, v -> c.damageTint = v));
            s.add(new ColorRow("Kolor", () -> c.damageTintColor, v -> {
                // Picking a colour also turns the tint on, so the choice shows without a second
                // click.
                c.damageTintColor = v; c.damageTint = true; // wybór koloru = sam go włącza
            }));
            s.add(new SliderRow("Krycie", 0.05, 1.0, 0.05,
                    () -> c.damageTintOpacity, v -> c.damageTintOpacity = (float) v, SliderRow.percent()));
            s.add(new LabelRow("Wyłączone = standardowy czerwony błysk (70%).", false));
        });
    }

    // ── Aura (kryształki wokół gracza) ────────────────────────────────────
    public static class_437 aura(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Aura", "Kryształki krążące wokół Ciebie", parent, s -> {
            s.add(new ToggleRow("Włączona", () -> c.aura, v -> c.aura = v));
            s.add(new CycleRow("Styl", SHAPE_NAMES, () -> shapeIndex(c.auraStyle),
                    i -> c.auraStyle = SHAPES[i]));
            s.add(new SliderRow("Ilość", 1, 10, 1, () -> c.auraCount,
                    v -> c.auraCount = (int) Math.round(v), v -> String.valueOf(Math.round(v))));
            s.add(new ColorRow("Kolor 1", () -> c.auraColor, v -> c.auraColor = v));
            s.add(new ColorRow("Kolor 2", () -> c.auraColor2, v -> c.auraColor2 = v));
            s.add(new ToggleRow("Tęcza", () -> c.auraRainbow, v -> c.auraRainbow = v));
            s.add(new ToggleRow("Świecący pierścień pod nogami", () -> c.auraRing, v -> c.auraRing = v));
            s.add(new ToggleRow("Widoczna w pierwszej osobie", () -> c.auraFirstPerson, v -> c.auraFirstPerson = v));
            s.add(new LabelRow("Najlepiej widać w F5. Widzisz ją tylko Ty.", false));
        });
    }

    // ── Smuga ciosu ─────────────────────────────────────────────────────
    public static class_437 swingTrail(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Smuga ciosu", "Świecąca smuga przy machnięciu bronią", parent, s -> {
            s.add(new ToggleRow("Włączona", () -> c.swingTrail, v -> c.swingTrail = v));
            s.add(new ColorRow("Kolor", () -> c.swingColor, v -> c.swingColor = v));
            s.add(new ToggleRow("Tylko gdy trafisz", () -> c.swingOnlyHit, v -> c.swingOnlyHit = v));
            s.add(new ToggleRow("Widoczna w pierwszej osobie",
                    () -> c.swingFirstPerson, v -> c.swingFirstPerson = v));
        });
    }

    // ── Karta celu: życie gracza, którego bijesz ────────────────────────
    /** Karta pojawia się na chwilę po uderzeniu. */
    public static class_437 targetHud(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Karta celu", "Życie gracza, którego bijesz", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.targetHud, v -> c.targetHud = v));
            s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                    () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
            s.add(new SliderRow("Widoczna po uderzeniu", 0.5, 5.0, 0.1,
                    () -> c.targetShowMs / 1000.0, v -> c.targetShowMs = (int) Math.round(v * 1000),
                    SliderRow.decimals(1, " s")));
            s.add(new SliderRow("Krycie tła", 0.0, 1.0, 0.05,
                    () -> c.targetBgOpacity, v -> c.targetBgOpacity = (float) v, SliderRow.percent()));
            s.add(new ColorRow("Kolor paska życia", () -> c.targetBarColor, v -> c.targetBarColor = v));
            s.add(new LabelRow("Pokazuje się tylko w trakcie bicia. Złoty pasek = absorpcja.", false));
        });
    }

    // ── Licznik FPS (własny, z formatem i kolorem) ──────────────────────
    /** Styl: sam tekst / z tłem / pigułka. */
    public static class_437 fpsHud(class_437 parent) {
        ModConfig c = ModConfig.get();
        String[] styles = {"TEXT", "BOX", "PILL"};
        String[] styleNames = {"Sam tekst", "Z tłem", "Pigułka"};
        String[] formats = {"119 FPS", "FPS: 119", "119"};
        return new SettingsScreen("Licznik FPS", "Klatki na sekundę - ustaw jak lubisz", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.fpsHud, v -> c.fpsHud = v));
            // indexOf gives -1 for an unknown or null style; Math.max turns that into 0, so it
            // shows as TEXT.
            s.add(new CycleRow("Styl", styleNames, () -> Math.max(0, Arrays.asList(styles).indexOf(c.fpsStyle)),
                    i -> c.fpsStyle = styles[i]));
            // The format is stored as the index into formats, so the order of these samples
            // defines the saved values.
            s.add(new CycleRow("Format", formats, () -> c.fpsFormat, i -> c.fpsFormat = i));
            s.add(new ColorRow("Kolor", () -> c.fpsColor, v -> c.fpsColor = v));
            s.add(new ToggleRow("Kolor wg FPS (ziel./żółty/czerw.)",
                    () -> c.fpsDynamicColor, v -> c.fpsDynamicColor = v));
            s.add(new ToggleRow("Cień tekstu", () -> c.fpsShadow, v -> c.fpsShadow = v));
            s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                    () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
        });
    }

    // ── Menu ESC i serwery ──────────────────────────────────────────────
    public static class_437 menu(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Menu i serwery", "Menu ESC, lista serwerów i paczek", parent, s -> {
            s.add(new ToggleRow("Server List + 22 Settings w ESC", () -> c.pauseButtons, v -> c.pauseButtons = v));
            s.add(new ToggleRow("Wyszukiwarka serwerów", () -> c.serverSearch, v -> c.serverSearch = v));
            s.add(new ToggleRow("Przeciąganie serwerów i paczek", () -> c.dragAndDrop, v -> c.dragAndDrop = v));
            s.add(new LabelRow("Przeciągaj: przytrzymaj LPM na serwerze/paczce.", false));
        });
    }

    // ── Pasek informacji ────────────────────────────────────────────────
    /** Pasek informacji. Osiem pozycji do wyboru. */
    public static class_437 infoHud(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Pasek informacji", "Wybierz, co ma być widać na pasku", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.infoHud, v -> c.infoHud = v));
            s.add(new ButtonRow("Pozycja i rozmiar", () -> "Edytor HUD...",
                    () -> class_310.method_1551().method_1507(new HudEditScreen(s))));
            s.add(new LabelRow("Pozycje", true));
            s.add(new ToggleRow("Logo 22MC", () -> c.infoTitle, v -> c.infoTitle = v));
            s.add(new ToggleRow("FPS", () -> c.infoFps, v -> c.infoFps = v));
            s.add(new ToggleRow("Ping (MS)", () -> c.infoPing, v -> c.infoPing = v));
            s.add(new ToggleRow("TPS serwera", () -> c.infoTps, v -> c.infoTps = v));
            s.add(new ToggleRow("CPS (kliknięcia/s)", () -> c.infoCps, v -> c.infoCps = v));
            s.add(new ToggleRow("Koordynaty", () -> c.infoCoords, v -> c.infoCoords = v));
            s.add(new ToggleRow("Zegar", () -> c.infoClock, v -> c.infoClock = v));
            s.add(new ToggleRow("Użycie RAM", () -> c.infoMemory, v -> c.infoMemory = v));
        });
    }

    // ── Tekst piosenki Spotify (na niebie / na ekranie) ─────────────────
    public static class_437 spotify(class_437 parent) {
        ModConfig c = ModConfig.get();
        String[] modes = {"Na niebie", "Na ekranie"};
        return new SettingsScreen("Tekst piosenki", "Słowa piosenki, której słuchasz na Spotify", parent, 320,
                s -> {
            s.add(new ToggleRow("Włączony", () -> c.spotify, v -> c.spotify = v));
            s.add(new LabelRow(SpotifyText::status, false));
            s.add(new ButtonRow("Podgląd (przykładowy tekst)", () -> "Pokaż",
                    SpotifyText::preview));

            s.add(new CycleRow("Gdzie wyświetlać", modes,
                    () -> "SCREEN".equals(c.spotifyMode) ? 1 : 0,
                    i -> c.spotifyMode = i == 1 ? "SCREEN" : "SKY"));
            String[] sides = {"LEFT", "CENTER", "RIGHT"};
            // Unknown sides clamp to index 0 (LEFT) the same way as the FPS style.
            s.add(new CycleRow("Strona", new String[]{"Lewo", "Środek", "Prawo"},
                    () -> Math.max(0, Arrays.asList(sides).indexOf(c.spotifySide)),
                    i -> c.spotifySide = sides[i]));
            s.add(new CycleRow("Podążanie za wzrokiem", new String[]{"Brak", "Delikatne", "Mocne"},
                    () -> c.spotifyFollow, i -> c.spotifyFollow = i));
            s.add(new SliderRow("Widoczność", 0.2, 1.0, 0.05, () -> c.spotifyOpacity,
                    v -> c.spotifyOpacity = (float) v, SliderRow.percent()));
            s.add(new ColorRow("Kolor tekstu", () -> c.spotifyColor, v -> c.spotifyColor = v));
            s.add(new ColorRow("Kolor poświaty", () -> c.spotifyGlowColor, v -> c.spotifyGlowColor = v));
            s.add(new SliderRow("Rozmiar", 0.4, 2.5, 0.05, () -> c.spotifySize,
                    v -> c.spotifySize = (float) v, SliderRow.percent()));
            s.add(new SliderRow("Wysokość na niebie", 0, 60, 1, () -> c.spotifyHeight,
                    v -> c.spotifyHeight = (float) v, v -> Math.round(v) + "°"));
            s.add(new SliderRow("Przesunięcie czasu", -3000, 3000, 100, () -> c.spotifyOffsetMs,
                    v -> c.spotifyOffsetMs = (int) Math.round(v),
                    v -> (v > 0 ? "+" : "") + String.format(Locale.ROOT, "%.1fs", v / 1000.0)));

            // ── Karta "Teraz gra" ──────────────────────────────────────
            s.add(new LabelRow("Karta \"Teraz gra\"", true));
            s.add(new ToggleRow("Pokaż kartę utworu", () -> c.spotifyCard, v -> c.spotifyCard = v));
            s.add(new ButtonRow("Pozycja karty", () -> "Edytor HUD...",
                    () -> class_310.method_1551().method_1507(new HudEditScreen(s))));

            s.add(new ToggleRow("Tylko Spotify (wył. = każda muzyka)",
                    () -> c.spotifyOnlySpotify, v -> c.spotifyOnlySpotify = v));
            s.add(new LabelRow("Teksty: LRCLIB.net. Działa z aplikacją Spotify na Windows.", false));
        });
    }

    // ── Nicki nad głowami ───────────────────────────────────────────────
    public static class_437 nametags(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Nicki", "Nicki nad głowami graczy", parent, s -> {
            s.add(new ToggleRow("Cień pod nickami", () -> c.nametagShadow, v -> c.nametagShadow = v));
            s.add(new ToggleRow("Mój nick w F5", () -> c.ownNametag, v -> c.ownNametag = v));
            s.add(new SliderRow("Tło pod nickami", 0.0, 1.0, 0.05,
                    () -> c.nametagBgOpacity, v -> c.nametagBgOpacity = (float) v,
                    v -> v < 0.025 ? "Przezroczyste" : Math.round(v * 100) + "%")
                    .desc("0% = sam nick, bez ciemnego prostokąta"));
            s.add(new LabelRow("Białe drzewko przy nicku: moduł Gracze 22MOD.", false));
        });
    }

    // ── Scoreboard ──────────────────────────────────────────────────────
    public static class_437 scoreboard(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Scoreboard", "Tablica wyników po prawej stronie ekranu", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.scoreboardCustom, v -> c.scoreboardCustom = v)
                    .desc("Wyłączony = scoreboard jak w zwykłym Minecrafcie"));
            // Same labelling rule as the nametag background: only 0 reads as transparent.
            s.add(new SliderRow("Tło", 0.0, 1.0, 0.05,
                    () -> c.scoreboardBgOpacity, v -> c.scoreboardBgOpacity = (float) v,
                    v -> v < 0.025 ? "Przezroczyste" : Math.round(v * 100) + "%")
                    .desc("0% = sam tekst, bez ciemnego tła"));
            s.add(new ToggleRow("Cień tekstu", () -> c.scoreboardShadow, v -> c.scoreboardShadow = v)
                    .desc("Czytelny napis na jasnym tle"));
            s.add(new ToggleRow("Ukryj czerwone liczby", () -> c.scoreboardHideNumbers, v -> c.scoreboardHideNumbers = v)
                    .desc("Bez punktów po prawej stronie"));
        });
    }

    // ── Optymalizacja (BETA) ────────────────────────────────────────────
    /** Więcej FPS i płynniejsza gra: profile, FPS w tle, zasięgi, limit partikli, informacje o sprzęcie. */
    public static class_437 optimization(class_437 parent) {
        ModConfig c = ModConfig.get();
        Optimizer.Profile[] profiles = Optimizer.Profile.values();
        String[] names = Arrays.stream(profiles).map(p -> p.display).toArray(String[]::new);
        return new SettingsScreen("Optymalizacja", "Więcej FPS i płynniejsza gra", parent, 340, s -> {
            s.add(new ToggleRow("Włączona", () -> c.optimization, v -> {
                // The toggle never writes c.optimization here; enable and disable in the Optimizer
                // are left to handle that flag.
                if (v) Optimizer.enable(); else Optimizer.disable();
            }));
            s.add(new ToggleRow("Tryb słabego komputera", () -> c.lowEndMode, v -> {
                // Low-end mode can change other settings, so the screen is rebuilt to show their
                // new values.
                Optimizer.setLowEnd(v); s.rebuild(false);
            }).desc("Stary laptop? Wyłącza ciężkie efekty i ustawia najlżejszą grafikę"));
            s.add(new LabelRow(Optimizer::fpsInfo, false));

            s.add(new CycleRow("Profil", names,
                    () -> Optimizer.Profile.of(c.optProfile).ordinal(),
                    i -> { c.optProfile = profiles[i].name(); Optimizer.reapply(); }));
            // The label is a supplier, so it shows the detected tier and effective profile each
            // time it is read rather than once at build time.
            s.add(new LabelRow(() -> "Twój komputer: " + Optimizer.tierName()
                    + "  ->  profil: " + Optimizer.effectiveProfile().display, false));

            s.add(new LabelRow("Dodatkowe optymalizacje", true));
            s.add(new ToggleRow("Mniej FPS w tle", () -> c.optBackgroundFps,
                    v -> c.optBackgroundFps = v).desc("Po alt+tab gra nie obciąża karty graficznej"));
            // Background limit from 5 to 120 FPS in steps of 5, stored as a rounded int.
            s.add(new SliderRow("FPS w tle", 5, 120, 5, () -> c.optBackgroundFpsLimit,
                    v -> c.optBackgroundFpsLimit = (int) Math.round(v), v -> Math.round(v) + " FPS"));
            s.add(new ToggleRow("Ukrywaj dalekie moby i przedmioty", () -> c.optEntityCulling,
                    v -> c.optEntityCulling = v).desc("Nie rysuje bytów, których i tak prawie nie widać"));
            s.add(new SliderRow("Zasięg mobów", 16, 128, 4, () -> c.optEntityDistance,
                    v -> c.optEntityDistance = (int) Math.round(v), v -> Math.round(v) + " bl."));
            s.add(new ToggleRow("Ukrywaj dalekie skrzynie/znaki/głowy", () -> c.optBlockEntityCulling,
                    v -> c.optBlockEntityCulling = v).desc("Duży zysk FPS na spawnach i w bazach"));
            s.add(new SliderRow("Zasięg skrzyń/znaków", 16, 64, 4, () -> c.optBlockEntityDistance,
                    v -> c.optBlockEntityDistance = (int) Math.round(v), v -> Math.round(v) + " bl."));
            s.add(new ToggleRow("Limit partikli", () -> c.optParticleLimit,
                    v -> c.optParticleLimit = v).desc("Mniej lagów przy wybuchach i dużych walkach"));
            // Particle cap from 200 to 5000 in steps of 100.
            s.add(new SliderRow("Maks. partikli", 200, 5000, 100, () -> c.optMaxParticles,
                    v -> c.optMaxParticles = (int) Math.round(v), v -> String.valueOf(Math.round(v))));

            s.add(new LabelRow("Twój sprzęt", true));
            s.add(new LabelRow(() -> "GPU: " + Optimizer.gpu(), false));
            s.add(new LabelRow(() -> "CPU: " + Optimizer.cpu(), false));
            s.add(new LabelRow(Optimizer::memoryInfo, false));
            s.add(new LabelRow(Optimizer::ramAdvice, false));
            s.add(new LabelRow(() -> Optimizer.sodium() ? "Sodium: zainstalowany - super!"
                    : "Sodium: brak - doinstaluj go, da najwięcej FPS!", false));
            s.add(new LabelRow("BETA: wynik zależy od komputera. Po wyłączeniu", false));
            s.add(new LabelRow("wracają Twoje poprzednie ustawienia grafiki.", false));
        });
    }

    // ── Blokada slotów ekwipunku ────────────────────────────────────────
    /** Zablokowany slot nie wypuści przedmiotu ani w ekwipunku, ani przez Q.
     *  Działa w ekwipunku, skrzyniach i na hotbarze. */
    public static class_437 slotLock(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Blokada slotów",
                "Przedmiotu z zablokowanego slotu nie wyrzucisz ani nie przeniesiesz", parent, s -> {
                    s.add(new ToggleRow("Włączona", () -> c.slotLock, v -> c.slotLock = v));
                    s.add(new KeyRow("Klawisz blokady", () -> c.slotLockKey, v -> c.slotLockKey = v)
                            .desc("Najedź na slot w ekwipunku i wciśnij ten klawisz"));
                    s.add(new ButtonRow("Odblokuj wszystkie",
                            () -> "Zablokowane: " + c.lockedSlots.size(), () -> {
                                // Cleared and saved together, so the unlock survives a restart.
                                c.lockedSlots.clear();
                                ModConfig.save();
                            }));
                    s.add(new LabelRow("Działa w ekwipunku, skrzyniach i na pasku (Q nie wyrzuca).", false));
                    s.add(new LabelRow("Na zablokowanym slocie widać małą kłódkę.", false));
                });
    }

    // ── Nasycenie jedzenia ──────────────────────────────────────────────
    /** Złote udka = ile nasycenia zostało. Dopóki nasycenie > 0, pasek głodu nie spada. */
    public static class_437 foodSaturation(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Nasycenie jedzenia", "Złote udka = ile nasycenia zostało", parent, s -> {
            s.add(new ToggleRow("Włączone", () -> c.foodSaturation, v -> c.foodSaturation = v)
                    .desc("Każde złote udko to 2 punkty nasycenia"));
            s.add(new LabelRow("Dopóki masz nasycenie, pasek głodu nie spada.", false));
            s.add(new LabelRow("Gdy zostaje mało, złote udka delikatnie migają.", false));
        });
    }

    // ── Discord Rich Presence ───────────────────────────────────────────
    /** Status w profilu Discorda: "Gram na serwerze" + logo 22MOD. */
    public static class_437 discord(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Discord", "Status: Gram na serwerze + logo 22MOD", parent, 340, s -> {
            s.add(new ToggleRow("Status na Discordzie", () -> c.discordRpc, v -> c.discordRpc = v));
            s.add(new ToggleRow("Pokazuj IP serwera", () -> c.discordShowIp, v -> c.discordShowIp = v)
                    .desc("Wyłączone = sam napis Gram na serwerze"));
            s.add(new TextRow("ID aplikacji Discord", () -> c.discordAppId,
                    v -> c.discordAppId = v.replaceAll("[^0-9]", ""), 24));
            // Reads DiscordPresence.status each time the label is read, so the state shown follows
            // the connection.
            s.add(new LabelRow(() -> "Stan: " + DiscordPresence.status, false));
            s.add(new LabelRow("Jak ustawić (raz): discord.com/developers - New Application", true));
            s.add(new LabelRow("1. Nazwij aplikację 22MOD (ta nazwa jest w statusie).", false));
            s.add(new LabelRow("2. Rich Presence - Art Assets: dodaj logo o nazwie logo.", false));
            s.add(new LabelRow("3. Skopiuj Application ID i wklej wyżej.", false));
        });
    }

    // ── Gracze 22MOD: białe drzewko przy nicku ──────────────────────────
    public static class_437 modUsers(class_437 parent) {
        ModConfig c = ModConfig.get();
        return new SettingsScreen("Gracze 22MOD", "Białe drzewko przy nicku graczy z 22MOD", parent, s -> {
            s.add(new ToggleRow("Włączony", () -> c.modUsers, v -> c.modUsers = v));
            s.add(new ToggleRow("Drzewko nad głową (nametag)", () -> c.modUsersNametag, v -> c.modUsersNametag = v));
            s.add(new ToggleRow("Drzewko w TAB", () -> c.modUsersTab, v -> c.modUsersTab = v));
            s.add(new ToggleRow("Pokazuj innym, że mam moda", () -> c.modUsersBroadcast,
                    v -> { c.modUsersBroadcast = v; ModUsers.resync(); }));
            s.add(new LabelRow("Drzewko widzą tylko gracze, którzy też mają 22MOD.", false));
        });
    }

}
