/*
 * Holds the mod's client settings as public fields on one shared object, and moves that object to
 * and from a pretty-printed JSON file in the loader's config folder using Gson. load reads the
 * file and replaces the shared instance only when parsing yields an object. It then runs sanitize,
 * which fills nulls, clamps ranges and runs one-time migrations, and it writes the result back
 * through save. Sharing goes through exportJson, parse and applyFrom, which strip the cosmetics
 * token, the cosmetics and lyrics endpoints and the optimisation backup, so shared settings do not
 * carry them. Saturation presets are fixed eight-value arrays that applySaturationPreset copies
 * onto the saturation fields.
 */
package pl.mc22.mod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.feature.CustomCrosshair;

/**
 * Gson builds new instances through the implicit no-argument constructor, so a key missing from
 * the JSON keeps the initializer shown on its field, and Gson ignores keys that match no field.
 */
public class ModConfig {

    /**
     * Because it is static, Gson skips it when it serialises the config. This one pretty-printing
     * instance writes both the file and the export string.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts as a defaults object, so get() returns something usable even before load. load may
     * swap in a new object, and a reference kept from an earlier get() is then no longer the one
     * that save writes.
     */
    private static ModConfig instance = new ModConfig();

    // === Motion Blur ===
    public boolean motionBlur = false;
    /**
     * sanitize clamps the value into this range, so a stored 1.2 becomes 0.95 and a stored 0.0
     * becomes 0.05.
     */
    public float motionBlurStrength = 0.5f; // 0.05-0.95

    // === Saturation Pro (shader) ===
    public boolean saturation = false;
    /**
     * Index 0 of every preset array. On each sanitize the DAWN array is applied, so a loaded value
     * such as 1.8 is read back as 1.0.
     */
    public float saturationAmount = 1.0f;      // klasyczna kontrola saturacji
    public float saturationVibrance = 0.0f;    // podbicie słabych kolorów
    public float saturationContrast = 1.0f;
    public float saturationBrightness = 1.0f;
    /**
     * The preset arrays do not include this value, so switching presets leaves it unchanged.
     * sanitize clamps it to 0..1.
     */
    public float saturationStrength = 0.6f;    // siła efektu na obrazie
    public float saturationTemperature = 0.0f; // -1 zimno .. +1 ciepło
    /**
     * sanitize sets this to DAWN on every load and import, whatever the file holds.
     */
    public String saturationPreset = "DAWN";
    public float saturationGlow = 0.0f;        // subtelny bloom
    public float saturationFairy = 1.0f;      // magiczny blask
    /**
     * sanitize runs its migrations while the stored value is below 5 or 6, then stores 6. Once
     * that is saved, the migration blocks are skipped on later loads.
     */
    public int saturationFairyVersion = 0;    // wersja migracji presetów
    public float saturationPastel = 0.75f;     // zmiękczenie
    /**
     * Presets do not touch this value. sanitize clamps it to 0..1.
     */
    public float saturationLutAmount = 1.0f;   // siła LUT-ów

    // === Własny preset Dawn ===
    public float dawnSaturation = 0.75f;   // -1..1
    public float dawnBrightness = 0.1f;    // -1..1
    public float dawnContrast = 0.0f;      // -1..1
    public float dawnHue = 0.0f;           // 0..360 obrót barw
    /**
     * When a file's migration version is below 5, sanitize clears a stored 82 back to -1.
     */
    public int colorCopyKey = -1;          // klawisz Kopiuj kolory (-1 = brak)

    // === Scoreboard ===
    public boolean scoreboardCustom = true;
    /**
     * sanitize clamps this to 0..1.
     */
    public float scoreboardBgOpacity = 0.0f;   // 0 = tło usunięte (domyślnie)
    public boolean scoreboardShadow = true;
    public boolean scoreboardHideNumbers = false; // chowaj czerwone liczby

    // Przesuwanie scoreboarda
    public boolean scoreboardMoved = false;
    public float scoreboardX = 1.0f;           // 0 lewo, 0.5 środek, 1 prawo
    public float scoreboardY = 0.5f;           // 0 góra, 1 dół
    public float scoreboardScale = 1.0f;

    // === Boss bar ===
    public boolean bossBarMoved = false;
    public float bossBarX = 0.5f;              // 0 lewo, 0.5 środek, 1 prawo
    public float bossBarY = 0.0f;              // 0 góra, 1 dół
    public float bossBarScale = 1.0f;

    // === Tabliczki z nickiem ===
    public float nametagBgOpacity = 0.0f;      // 0 = brak tła

    // === Hit sound (efekt trafienia) ===
    public boolean hitSound = false;
    /**
     * If the JSON holds null, sanitize puts a fresh XP instance here before calling its own
     * sanitize.
     */
    public SoundSettings hitSoundSettings = new SoundSettings("XP");
    public boolean hitSoundPlayersOnly = false; // tylko PvP (pomijaj moby)

    // === Totem sound ===
    public boolean totemSound = false;
    /**
     * Rebuilt as a BELL instance by sanitize when the JSON holds null.
     */
    public SoundSettings totemSoundSettings = new SoundSettings("BELL");
    public boolean totemMuteVanilla = true;    // wycisza vanillowy dźwięk totemu
    public boolean totemOthers = false;        // reaguj też na totem innych graczy

    // === AutoText — predefiniowane wiadomości ===
    public boolean autoText = true;
    /**
     * sanitize swaps a null list for an empty one, drops null entries, and turns a null name or
     * text into an empty string.
     */
    public List<AutoTextEntry> autoTexts = new ArrayList<>();

    // === Armor Hud ===
    public boolean armorStatus = true;
    public boolean armorShowHand = true;
    public boolean armorColored = false;
    public boolean armorPercent = false;
    public boolean armorHorizontal = false;
    /**
     * sanitize clamps this to 0.5..2, so 3.0 is read back as 2.0.
     */
    public float armorScale = 1.0f;
    public float armorX = 0.005f;   // 0 = lewo, 1 = prawo
    public float armorY = 0.5f;     // 0 = góra, 1 = dół

    // === Hit particles ===
    public boolean hitParticles = false;
    public String hitParticleType = "SPARK";
    public int hitParticleColor = 0x55FFFF;  // RGB
    public boolean hitParticleRainbow = false;
    /**
     * sanitize clamps this with integer min and max, so 0 becomes 1 and 75 becomes 60.
     */
    public int hitParticleCount = 14;        // 1..60
    public boolean hitParticlesPlayersOnly = false;

    // === Trails (ślady gracza) ===
    public boolean trails = false;
    public boolean trailClouds = true;
    public boolean trailHearts = false;
    public boolean trailTree = false;
    public boolean trailOnlySprint = true;  // domyślnie tylko w sprincie
    public int trailDensity = 2;     // 1..5
    public int trailTreeColor = 0x4CBB17;

    // === ModUsers ===
    public boolean modUsers = true;            // wykrywanie innych graczy z modem
    public boolean modUsersBroadcast = true;   // rozsyłanie swojej obecności
    public boolean modUsersNametag = true;     // znaczek nad graczem z modem
    public boolean modUsersTab = true;         // oznaczenie w tabie
    public boolean nametagShadow = true;       // cień pod nickami

    public boolean ownNametag = true;

    // === Info Hud ===
    public boolean infoHud = true;
    public boolean infoTitle = false;          // tytuł nad hotbarem (domyślnie OFF)
    /**
     * Starts false, so the first sanitize turns infoTitle off once and sets this flag. After the
     * flag is saved as true, a title the user turns back on stays on through later loads.
     */
    public boolean infoTitleRemoved = false;   // jednorazowe wyłączenie tytułu
    public boolean cape22 = true;               // własna peleryna
    public boolean capeShowOthers = true;       // peleryny innych graczy z modem
    // === Personalizacja peleryny ===
    public String capeDesign = "BLACK";        // LOGO22 / BLACK / WHITE / GREEN / CUSTOM
    public int capeTop = 0x1C1C22;             // dwukolorowe tło pionowe
    public int capeBottom = 0x08080A;
    public boolean capeBorder = true;
    public int capeBorderColor = 0x5BEA72;
    /**
     * As with capeDesign, sanitize turns null or an unlisted value into TREE.
     */
    public String capeEmblem = "TREE";         // TREE / LOGO / TINT / IMAGE / NONE
    public int capeEmblemColor = 0xFFFFFF;
    public boolean capeGlow = false;
    public int capeGlowColor = 0x5BEA72;
    public boolean capeSparkles = false;
    public int capeSparkleColor = 0xFFFFFF;
    public boolean capeShine = true;           // połysk
    public boolean capeAurora = false;         // lekka aurora
    public int capeAuroraColor = 0x5BEA72;     // kolor startowy aurory
    /**
     * sanitize turns null into an empty string and keeps only the first 16 chars of a longer text.
     */
    public String capeText = "";               // opcjonalny tekst na pelerynie (max 16 znaków)
    public int capeTextColor = 0xFFFFFF;
    // === Peleryna fizyka + tryb animacji ===
    public boolean capeAnimated = true;
    public boolean capePhysics = true;         // fizyka przy skakaniu/ruchu/lataniu
    public boolean capeWave = true;            // fala na końcu peleryny

    // === Blokada slotów ===
    public boolean slotLock = true;
    public int slotLockKey = 76;               // GLFW L
    /**
     * Inventory slot indices. sanitize removes nulls and anything outside 0..40, so [3, 41, -1]
     * becomes [3].
     */
    public List<Integer> lockedSlots = new ArrayList<>();
    public boolean foodSaturation = true;

    // === Discord Rich Presence ===
    public boolean discordRpc = true;
    public boolean discordShowIp = true;       // pokazuj IP serwera w statusie
    /**
     * sanitize strips every character that is not a digit, so "12a-34" is stored as "1234".
     */
    public String discordAppId = "";           // Client ID aplikacji Discord (tylko cyfry)

    // === Cloud Capes ===
    public boolean cloudCapes = true;
    /**
     * sanitize resets a null or blank value to this default. applyFrom keeps the local value when
     * settings are imported.
     */
    public String cosmeticsUrl = "https://cosmetics.example/api/";
    /**
     * Removed from exports and from parsed imports. applyFrom puts the local value back after it
     * copies the fields.
     */
    public String cosmeticsToken = "";          // wklejony token
    public String lyricsUrl = "https://lrclib.net/api/";   // API tekstów piosenek (LRCLIB)

    public int onboardingVersion = 0;          // 0 = pokaż onboarding

    // === HUD wygląd ===
    public int hudStyle = 0;                   // 0..1
    public boolean hudTextShadow = true;       // cień pod tekstem HUD

    // === Low-end FPS Boost ===
    public boolean lowEndMode = false;

    // === Menu modułów — ulubione + widok listy ===
    public List<String> favoriteModules = new ArrayList<>(); // nazwy modułów
    public boolean favoritesOnly = false;      // filtr „tylko ulubione"
    public boolean moduleListView = false;

    // === Info Hud ===
    public boolean infoFps = true;
    public boolean infoPing = true;
    public boolean infoTps = true;
    public boolean infoCps = false;
    public boolean infoCoords = false;
    public boolean infoClock = false;
    public boolean infoMemory = false;
    public float infoX = 0.5f;                  // 0=lewo..1=prawo
    public float infoY = 0.008f;                // procent wysokości ekranu
    public float infoScale = 1.0f;

    // === Spotify Hud ===
    public boolean spotify = false;
    public boolean spotifyOnlySpotify = true;
    public String spotifyMode = "SKY";
    public int spotifyColor = 0xF3EAFF;
    public int spotifyGlowColor = 0x9D5CFF;     // blask
    public float spotifySize = 1.0f;            // 0.3..3
    public float spotifyHeight = 26.0f;         // 0..70
    public String spotifySide = "RIGHT";
    public int spotifyFollow = 1;               // 0..2
    public float spotifyOpacity = 0.8f;
    public int spotifyOffsetMs = 0;             // ręczny offset synchronizacji −5000..5000 ms
    public int spotifyLines = 2;                // 1 / 2 / 3 wiersze tekstu
    public boolean spotifyCard = true;
    public float spotifyCardX = 0.5f;
    public float spotifyCardY = 0.97f;
    public float spotifyCardScale = 1.0f;

    // === Optymalizacja ===
    public boolean optimization = false;
    public String optProfile = "AUTO";
    public boolean optEntityCulling = true;
    public int optEntityDistance = 48;             // 16..128
    public boolean optBlockEntityCulling = true;
    public int optBlockEntityDistance = 40;        // 16..64
    public boolean optParticleLimit = true;
    public int optMaxParticles = 1500;             // 100..8000
    /**
     * Null by default, and sanitize does not fill it. exportJson and parse both remove it, so an
     * import through parse and applyFrom sets it to null here.
     */
    public Map<String, String> optBackup = null;   // snapshot ustawień sprzed profilu

    // === QoL ===
    public boolean dragAndDrop = true;
    public boolean pauseButtons = true;
    public boolean serverSearch = true;

    // === Hit Effects ===
    public boolean hitFx = true;                    // master switch
    public boolean fxSpirits = true;
    public String fxSpiritShape = "CRYSTAL";
    public int fxSpiritCount = 5;                   // 1..12 cząstek na trafienie
    public float fxSpiritSize = 1.0f;
    public float fxDuration = 2.5f;                 // sekundy, 0.8..6
    // Ogólny wygląd
    public int fxColor = 0x6FD8FF;
    public int fxColor2 = 0xB07CFF;                 // drugi kolor (gradient)
    public boolean fxGradient = true;
    public boolean fxRainbow = false;
    // Detale
    public boolean fxRing = true;
    public boolean fxSwirl = false;
    public boolean fxLightning = false;
    public boolean fxPlayersOnly = false;           // tylko PvP

    // === Aura wokół gracza ===
    public boolean aura = false;
    public String auraStyle = "CRYSTAL";
    public int auraCount = 4;                        // 1..10
    public int auraColor = 0x6FD8FF;
    public int auraColor2 = 0xB07CFF;
    public boolean auraRainbow = false;
    public boolean auraRing = true;
    public boolean auraFirstPerson = false;          // aura w widoku z pierwszej osoby

    // === Swing Trail ===
    public boolean swingTrail = false;
    public int swingColor = 0x55FFF0;
    public boolean swingOnlyHit = false;
    public boolean swingFirstPerson = true;

    // === Target HUD ===
    public boolean targetHud = true;
    public float targetX = 0.5f;                     // 0..1
    public float targetY = 0.83f;                    // 0..1
    public float targetScale = 1.0f;
    public int targetShowMs = 1500;                  // jak długo pokazywać po trafieniu (300..6000)
    public float targetBgOpacity = 0.4f;
    public int targetBarColor = 0xFF2E43;

    // === FPS Hud ===
    public boolean fpsHud = false;
    public String fpsStyle = "TEXT";
    public int fpsFormat = 0;                        // 0..2
    public int fpsColor = 0xFFFFFF;
    public boolean fpsDynamicColor = false;          // kolor zależny od FPS
    public boolean fpsShadow = true;
    public float fpsX = 0.006f;                      // 0 = lewo, 1 = prawo
    public float fpsY = 0.250f;                      // 0 = góra, 1 = dół
    public float fpsScale = 1.0f;

    // === Fullbright ===
    public boolean fullbright = false;
    public float fullbrightGamma = 8.0f;             // docelowa gamma (1..15)
    public int fullbrightKey = -1;                   // klawisz toggle (-1 = brak)

    // === Hitboxy ===
    public boolean hitboxes = false;
    public int hitboxKey = -1;                       // -1 = brak bindu
    public int hitboxTargets = 1;                    // 0..2
    public int hitboxReachMode = 0;                  // 0..2
    public int hitboxColor = 0xFFFFFF;               // siatka
    public int hitboxHoverColor = 0x55FFFF;          // hover
    public int hitboxHitColor = 0xFF5555;            // w reach
    public boolean hitboxFill = true;
    public boolean hitboxLook = true;
    // Tarcza:
    public boolean shieldStatus = true;
    public int shieldEnabledColor = 0x4CFF5A;
    public int shieldDisabledColor = 0xFF3344;
    public boolean shieldInterpolate = true;         // płynne przejścia kolorów
    public boolean shieldShowEnabled = true;
    public float shieldOpacity = 0.35f;              // 0.1..1 przezroczystość tarczy
    public boolean shieldSounds = true;
    public boolean shieldFixAnim = true;
    public boolean shieldBlockDelay = true;
    public boolean damageTint = false;
    public int damageTintColor = 0xFF0000;
    public float damageTintOpacity = 0.7f;
    public boolean swingSpeed = false;               // osobna szybkość swinga
    public float swingSpeedMul = 0.6f;               // 0.2..3
    public boolean swingIgnoreEffects = true;
    public boolean swingAllPlayers = false;          // swing-speed dla wszystkich graczy
    public boolean customSky = false;                // własne niebo
    public String skyPreset = "STORM";
    public String skyTime = "AUTO";
    public float skyMoonScale = 1.0f;                // wielkość tarczy 0.3..4.0
    public float skyStars = 1.0f;                    // 0..3 gwiazdy
    public boolean skyHalo = true;
    public boolean skyClouds = true;                 // własne chmury
    public String skyCloudStyle = "FLUFFY";
    public float skyCloudSpeed = 1.0f;
    public boolean skyHideVanillaClouds = true;
    public boolean crosshair = false;              // własny celownik
    /**
     * Each sanitize passes this through CustomCrosshair.sanitize with GAP_PLUS as the fallback
     * preset and stores the result.
     */
    public List<String> crossNormal = null;        // kształt celownika normalnego (null = preset GAP_PLUS)
    /**
     * Handled like crossNormal, with the same GAP_PLUS fallback in sanitize.
     */
    public List<String> crossHover = null;         // kształt celownika hover
    public List<String> crossHit   = null;         // kształt celownika przy trafieniu (null = preset X)
    public boolean crossSeparateShapes = false;
    public int crossColor = 0xFFFFFF;
    public int crossHoverColor = 0x55FF77;
    public int crossHitColor = 0xFF4050;
    public boolean crossOutline = true;
    public float crossScale = 1.0f;                // 0.5..3
    public float crossOpacity = 1.0f;              // 0.1..1
    public int crossHitMs = 250;                   // 50..1500 ms
    public int uiAccent = 0xF2F2F5;
    public float uiOpacity = 0.96f;
    public boolean uiBlur = true;
    public boolean uiAnimations = true;
    public boolean lowFire = false;
    public float lowFireHeight = 0.6f;             // 0..1
    public float fireOpacity = 0.9f;               // przezroczystość ognia 0.1..1
    public boolean noPumpkin = false;
    public boolean noHurtCam = false;
    public boolean clearInventoryBg = true;
    public boolean noEnchantGlint = false;
    public boolean noVignette = false;
    // === Effects Hud ===
    public boolean effectsHud = true;
    public boolean effectsHeader = true;
    public boolean effectsShowLevel = true;
    public boolean effectsHideLevelOne = false;
    public boolean effectsRoman = true;            // I/II/III zamiast 1/2/3
    public boolean effectsColorNames = false;
    public boolean effectsShadow = false;
    public boolean effectsHideVanilla = true;
    public float effectsBgOpacity = 0.45f;
    public float effectsScale = 1.0f;
    public float effectsX = 0.995f;
    public float effectsY = 0.03f;

    // === Powiadomienia ===
    public boolean notifications = true;           // master switch
    public boolean notifyLowDurability = true;
    public int notifyDurability = 30;              // próg (1..500)
    public boolean notifyCritical = true;
    public boolean notifyBreak = true;
    public boolean notifyHands = true;
    public boolean notifySound = true;
    public float notifySeconds = 4.0f;             // jak długo stoi na ekranie (1.5..10)
    public float notifyBgOpacity = 0.6f;
    public float notifyScale = 1.0f;
    public float notifyX = 0.995f;
    public float notifyY = 0.30f;

    // === Cooldown Hud ===
    public boolean cooldownHud = true;             // master switch
    public boolean cooldownHeader = true;
    public boolean cooldownBar = true;
    public float cooldownBgOpacity = 0.45f;
    public float cooldownScale = 1.0f;
    public float cooldownX = 0.995f;
    public float cooldownY = 0.62f;

    // === Waypoints ===
    public boolean waypoints = true;               // master switch
    public int waypointKey = 75;                   // GLFW K
    public int waypointQuickKey = -1;               // -1 = brak
    public boolean waypointBeam = true;
    public boolean waypointLabels = true;
    public boolean waypointShowDistance = true;
    public boolean waypointDeath = true;
    public float waypointLabelScale = 1.0f;        // 0.6..1.6
    public int waypointMaxDistance = 10000;        // 50..10000

    // === Pearl Custom ===
    public boolean pearlCustom = false;
    public float pearlScale = 1.8f;                // 0.5..4
    public String pearlStyle = "ORB";
    public int pearlColor = 0x7CF5FF;
    public boolean pearlGlow = true;
    public boolean pearlTrail = true;
    public int pearlTrailColor = 0x7CF5FF;

    // === Mini przedmioty w ręce ===
    public boolean miniItems = false;
    public float handScale = 0.75f;
    public float handX = 0.0f;
    public float handY = -0.04f;
    public float handZ = 0.0f;

    // === QoL — zasoby przed serwerowymi ===
    public boolean packsOverServer = false;

    // === QoL — limit FPS w tle ===
    public boolean optBackgroundFps = true;
    public int optBackgroundFpsLimit = 30;         // 5..120

    // === Sky Image Mode ===
    public boolean skyImage = false;
    public float skyImageBrightness = 1.0f;
    public boolean skyImageNight = true;
    public boolean skyImageHideBodies = false;
    public float skyImageRotation = 0f;   // 0..360°
    public boolean hitboxNoProjectiles = true;

    /** Ustawia cień tekstu we wszystkich HUD-ach naraz. */
    public void setTextShadow(boolean v) {
        // Sets the five shadow flags on this object only and writes nothing to disk; save() has to
        // be called to keep the change.
        hudTextShadow = v;
        effectsShadow = v;
        fpsShadow = v;
        scoreboardShadow = v;
        nametagShadow = v;
    }

    /**
     * Returns the object that load last installed. If load has not run or found no file, this is
     * the initial defaults object.
     */
    public static ModConfig get() {
        return instance;
    }

    /**
     * Resolved on each call from the loader's config directory. load and save create the folder
     * when it is missing.
     */
    public static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("22mod");
    }

    /**
     * Creating this path in load also creates its missing parents, including the config folder
     * itself.
     */
    public static Path soundsDir() {
        return dir().resolve("sounds");
    }

    private static Path file() {
        return dir().resolve("config.json");
    }

    /**
     * Meant to run before the settings are read. A read or parse failure is logged and leaves the
     * current instance in place.
     */
    public static void load() {
        try {
            Files.createDirectories(soundsDir());
            Path f = file();
            // With no file present, the defaults object goes on to sanitize and save, so
            // config.json is created on first start.
            if (Files.exists(f)) {
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    // For an empty file Gson returns null, which the check below treats like a
                    // missing file.
                    ModConfig loaded = GSON.fromJson(r, ModConfig.class);
                    if (loaded != null) {
                        instance = loaded;
                    }
                }
            }
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się wczytać configu 22MOD", e);
        }
        // Runs on every path, so defaults also go through the migrations and one-time flags. The
        // save that follows writes the sanitized values back, replacing a file that failed to
        // parse with the current instance.
        instance.sanitize();
        save();
    }

    /**
     * Serialises the shared instance rather than any particular object, so edits must be made on
     * the object returned by get(). Errors are logged and not rethrown.
     */
    public static void save() {
        try {
            Files.createDirectories(dir());
            // Opened with default options, which create config.json or truncate it before the new
            // JSON is written.
            try (Writer w = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
                GSON.toJson(instance, w);
            }
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się zapisać configu 22MOD", e);
        }
    }

    // Presety saturacji: amount, vibrance, contrast, brightness, temperature, glow, fairy, pastel.
    // null = nieznany preset (nic nie nadpisuje).
    public static float[] saturationPreset(String p) {
        // A null name throws NullPointerException in the string switch. Names are case-sensitive,
        // so "vivid" returns null. Each call builds a fresh array, so a caller may change it
        // without affecting later calls.
        return switch (p) {
            case "VIVID" -> new float[]{1.55f, 0.60f, 1.18f, 1.02f, 0.0f, 0.0f, 0.0f, 0.0f};
            case "SOFT" -> new float[]{1.15f, 0.25f, 1.04f, 1.02f, 0.0f, 0.25f, 0.3f, 0.3f};
            case "CINEMA" -> new float[]{1.10f, 0.20f, 1.30f, 0.97f, 0.15f, 0.15f, 0.0f, 0.0f};
            case "WARM" -> new float[]{1.25f, 0.35f, 1.08f, 1.03f, 0.45f, 0.10f, 0.2f, 0.0f};
            case "COOL" -> new float[]{1.20f, 0.35f, 1.08f, 1.00f, -0.45f, 0.10f, 0.0f, 0.0f};
            case "LOBBY" -> new float[]{1.30f, 0.45f, 1.10f, 1.03f, 0.05f, 0.0f, 0.0f, 0.0f};
            case "BAJKA" -> new float[]{1.00f, 0.0f, 1.00f, 1.00f, 0.0f, 0.0f, 1.0f, 0.75f};
            case "COPIED" -> new float[]{1.00f, 0.0f, 1.00f, 1.00f, 0.0f, 0.0f, 0.0f, 0.0f};
            case "DAWN" -> new float[]{1.0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f}; // baza neutralna
            default -> null;
        };
    }

    /**
     * Copies the eight values in array order and changes nothing else: saturationStrength,
     * saturationLutAmount and the saturationPreset name stay as they are. For WARM,
     * saturationTemperature becomes 0.45, saturationGlow 0.10 and saturationPastel 0.0.
     */
    public void applySaturationPreset(String name) {
        float[] v = saturationPreset(name);
        // An unknown name returns before any field is written, so the current values stay as they
        // are.
        if (v == null) {
            return;
        }
        saturationAmount = v[0];
        saturationVibrance = v[1];
        saturationContrast = v[2];
        saturationBrightness = v[3];
        saturationTemperature = v[4];
        saturationGlow = v[5];
        saturationFairy = v[6];
        saturationPastel = v[7];
    }

    // === Udostępnianie/import ustawień ===

    /** Eksportuj config bez optBackup, tokena i adresów kosmetyków i tekstów. Dokładamy
     *  {@code _22mod=1} jako znacznik, żeby import mógł odsiać inne JSON-y. */
    public static String exportJson() {
        // Works on a JSON tree built from the live instance, so removing keys changes only the
        // exported text, not the settings object.
        JsonObject o = GSON.toJsonTree(instance).getAsJsonObject();
        o.remove("optBackup");
        o.remove("cosmeticsToken");
        o.remove("cosmeticsUrl");
        o.remove("lyricsUrl");
        // Added after the removals, so it lands as the last key. parse checks only that the key
        // exists, not its value.
        o.addProperty("_22mod", 1);
        return GSON.toJson(o);
    }

    /** Sparsuj zaimportowany JSON. Rzuca IllegalArgumentException, gdy to nie są
     *  ustawienia modu. Pola optBackup, cosmeticsToken, cosmeticsUrl i lyricsUrl są pomijane. */
    public static ModConfig parse(String json) {
        // A null argument fails on trim with NullPointerException. Malformed text makes Gson's
        // parser throw its own parse exception, not IllegalArgumentException.
        JsonElement el = JsonParser.parseString(json.trim());
        if (!el.isJsonObject()) {
            throw new IllegalArgumentException("To nie są ustawienia 22MOD");
        }
        JsonObject o = el.getAsJsonObject();
        // Bez znacznika wymagamy choć jednego znanego pola
        if (!o.has("_22mod") && !o.has("hitboxes") && !o.has("motionBlur")) {
            throw new IllegalArgumentException("To nie są ustawienia 22MOD");
        }
        // Removed before Gson binds the object, so the result holds only the field defaults for
        // these four values.
        o.remove("optBackup");
        o.remove("cosmeticsToken");
        o.remove("cosmeticsUrl");
        o.remove("lyricsUrl");
        // Unlike load, parse does not sanitize here, so values may be out of range or null until
        // applyFrom runs.
        ModConfig c = GSON.fromJson(o, ModConfig.class);
        if (c == null) throw new IllegalArgumentException("Puste ustawienia");
        return c;
    }

    /** Nadpisz aktualny config wartościami z innego (po parse). Kopiuje refleksją
     *  wszystkie pola poza statycznymi, final i transient, zachowując token
     *  i adresy kosmetyków i tekstów. Potem sanitize(). */
    public void applyFrom(ModConfig other) {
        // The token and URLs are saved before the loop because the loop overwrites every instance
        // field. Parse has already stripped them, so other holds only field defaults for them.
        String keepToken = this.cosmeticsToken;
        String keepUrl   = this.cosmeticsUrl;
        String keepLyricsUrl = this.lyricsUrl;
        // getDeclaredFields lists only fields declared in ModConfig itself, and the static check
        // skips GSON and instance. References are copied, not cloned, so afterwards this object
        // and other share the same lists, map and SoundSettings objects.
        for (Field f : ModConfig.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m)) continue;
            if (Modifier.isFinal(m)) continue;
            if (Modifier.isTransient(m)) continue;
            try {
                f.setAccessible(true);
                f.set(this, f.get(other));
            } catch (IllegalAccessException e) {
                Mod22Client.LOGGER.warn("Nie udało się skopiować pola {}", f.getName());
            }
        }
        // These are restored after the loop so an imported config can never replace the local
        // cosmetics credentials or the endpoints.
        this.cosmeticsToken = keepToken;
        this.cosmeticsUrl = keepUrl;
        this.lyricsUrl = keepLyricsUrl;
        // Runs on the merged values: it clamps imported ranges and fills nulls, and it also resets
        // the saturation preset to DAWN. Nothing is saved here.
        sanitize();
    }

    /** Pilnuje zakresów i wartości domyślnych po wczytaniu configu z JSON-a. */
    private void sanitize() {
        // Null objects are rebuilt first, because later lines and the nested sanitize calls at the
        // end dereference them.
        if (hitSoundSettings == null) hitSoundSettings = new SoundSettings("XP");
        if (totemSoundSettings == null) totemSoundSettings = new SoundSettings("BELL");
        if (autoTexts == null) autoTexts = new ArrayList<>();
        // Null entries must go before the loop, which reads e.name on each element.
        autoTexts.removeIf(e -> e == null);
        for (AutoTextEntry e : autoTexts) {
            if (e.name == null) e.name = "";
            if (e.text == null) e.text = "";
        }
        if (hitParticleType == null) hitParticleType = "SPARK";
        motionBlurStrength = clamp(motionBlurStrength, 0.05f, 0.95f);
        saturationAmount = clamp(saturationAmount, 0f, 3f);
        armorScale = clamp(armorScale, 0.5f, 2f);
        armorX = clamp(armorX, 0f, 1f);
        armorY = clamp(armorY, 0f, 1f);
        // Integer fields are clamped inline with Math.max and Math.min, since clamp takes and
        // returns floats.
        hitParticleCount = Math.max(1, Math.min(60, hitParticleCount));
        trailDensity = Math.max(1, Math.min(5, trailDensity));
        saturationVibrance = clamp(saturationVibrance, 0f, 1.5f);
        saturationContrast = clamp(saturationContrast, 0.5f, 1.5f);
        saturationBrightness = clamp(saturationBrightness, 0.5f, 1.5f);
        saturationStrength = clamp(saturationStrength, 0f, 1f);
        saturationTemperature = clamp(saturationTemperature, -1f, 1f);
        if (saturationPreset == null) saturationPreset = "CUSTOM";
        saturationGlow = clamp(saturationGlow, 0f, 1f);
        saturationFairy = clamp(saturationFairy, 0f, 1.5f);
        saturationPastel = clamp(saturationPastel, 0f, 1f);
        scoreboardBgOpacity = clamp(scoreboardBgOpacity, 0f, 1f);
        saturationLutAmount = clamp(saturationLutAmount, 0f, 1f);
        if (favoriteModules == null) favoriteModules = new ArrayList<>();
        // Jednorazowe wyłączenie tytułu
        if (!infoTitleRemoved) {
            infoTitleRemoved = true;
            infoTitle = false;
        }
        dawnSaturation = clamp(dawnSaturation, -1f, 1f);
        dawnBrightness = clamp(dawnBrightness, -1f, 1f);
        dawnContrast = clamp(dawnContrast, -1f, 1f);
        dawnHue = clamp(dawnHue, 0f, 360f);
        // List.of builds an immutable list, and contains is used only as a membership test. The
        // null check comes first so contains never sees null.
        if (capeDesign == null || !List.of("LOGO22", "BLACK", "WHITE", "GREEN", "CUSTOM").contains(capeDesign)) {
            capeDesign = "BLACK";
        }
        if (capeEmblem == null || !List.of("TREE", "LOGO", "TINT", "IMAGE", "NONE").contains(capeEmblem)) {
            capeEmblem = "TREE";
        }
        if (capeText == null) capeText = "";
        if (capeText.length() > 16) capeText = capeText.substring(0, 16);
        hudStyle = Math.max(0, Math.min(1, hudStyle));
        if (lockedSlots == null) lockedSlots = new ArrayList<>();
        // The null check comes first, so the range comparisons never unbox a null Integer.
        lockedSlots.removeIf(i -> i == null || i < 0 || i > 40);
        if (discordAppId == null) discordAppId = "";
        // isBlank also covers whitespace-only strings, so "   " falls back to the default endpoint
        // too.
        if (cosmeticsUrl == null || cosmeticsUrl.isBlank()) cosmeticsUrl = "https://cosmetics.example/api/";
        if (cosmeticsToken == null) cosmeticsToken = "";
        if (lyricsUrl == null || lyricsUrl.isBlank()) lyricsUrl = "https://lrclib.net/api/";
        // Relies on the null fix above, because replaceAll would fail on null.
        discordAppId = discordAppId.replaceAll("[^0-9]", ""); // tylko cyfry
        // Set just before the preset check below, so that check always applies DAWN. Amount,
        // contrast and brightness become 1 and the other five values 0, so a loaded
        // saturationAmount of 1.8 ends up as 1.0.
        saturationPreset = "DAWN"; // zawsze DAWN
        if ("DAWN".equals(saturationPreset) || "COPIED".equals(saturationPreset)) applySaturationPreset(saturationPreset);
        nametagBgOpacity = clamp(nametagBgOpacity, 0f, 1f);
        // Migracje zależne od saturationFairyVersion
        if (saturationFairyVersion < 5) {
            if (colorCopyKey == 82) colorCopyKey = -1; // zdejmij stary bind R
            if ("COPIED".equals(saturationPreset)) saturationPreset = "LOBBY";
        }
        // Stores version 6 and applies DAWN. Once the result is saved, later loads skip this
        // block.
        if (saturationFairyVersion < 6) {
            saturationFairyVersion = 6;
            saturationPreset = "DAWN";
            applySaturationPreset("DAWN");
        }
        if (saturationFairyVersion < 5) {
            saturationFairyVersion = 5;
            if ("LOBBY".equals(saturationPreset) || "BAJKA".equals(saturationPreset)) {
                saturationPreset = "BAJKA";
                applySaturationPreset("BAJKA");
            }
        }
        saturationAmount = clamp(saturationAmount, 0f, 2.5f);
        infoX = clamp(infoX, 0f, 1f);
        infoY = clamp(infoY, 0f, 1f);
        infoScale = clamp(infoScale, 0.5f, 2f);
        if (spotifyMode == null) spotifyMode = "SKY";
        spotifySize = clamp(spotifySize, 0.3f, 3f);
        spotifyHeight = clamp(spotifyHeight, 0f, 70f);
        // With the integer clamp, 8000 becomes 5000 and -9000 becomes -5000.
        spotifyOffsetMs = Math.max(-5000, Math.min(5000, spotifyOffsetMs));
        spotifyLines = Math.max(1, Math.min(3, spotifyLines));
        if (spotifySide == null) spotifySide = "RIGHT";
        spotifyFollow = Math.max(0, Math.min(2, spotifyFollow));
        spotifyOpacity = clamp(spotifyOpacity, 0.2f, 1f);
        spotifyCardX = clamp(spotifyCardX, 0f, 1f);
        spotifyCardY = clamp(spotifyCardY, 0f, 1f);
        spotifyCardScale = clamp(spotifyCardScale, 0.5f, 2f);
        if (optProfile == null) optProfile = "AUTO";
        optEntityDistance = Math.max(16, Math.min(128, optEntityDistance));
        optBlockEntityDistance = Math.max(16, Math.min(64, optBlockEntityDistance));
        optMaxParticles = Math.max(100, Math.min(8000, optMaxParticles));
        if (fxSpiritShape == null) fxSpiritShape = "CRYSTAL";
        if (auraStyle == null) auraStyle = "CRYSTAL";
        if (fpsStyle == null) fpsStyle = "TEXT";
        fxSpiritCount = Math.max(1, Math.min(12, fxSpiritCount));
        fxSpiritSize = clamp(fxSpiritSize, 0.4f, 2.5f);
        fxDuration = clamp(fxDuration, 0.8f, 6.0f);
        auraCount = Math.max(1, Math.min(10, auraCount));
        fpsFormat = Math.max(0, Math.min(2, fpsFormat));
        targetX = clamp(targetX, 0f, 1f);
        targetY = clamp(targetY, 0f, 1f);
        targetScale = clamp(targetScale, 0.5f, 2f);
        fpsX = clamp(fpsX, 0f, 1f);
        fpsY = clamp(fpsY, 0f, 1f);
        fpsScale = clamp(fpsScale, 0.5f, 3f);
        fullbrightGamma = clamp(fullbrightGamma, 1.0f, 15.0f);
        hitboxTargets = Math.max(0, Math.min(2, hitboxTargets));
        hitboxReachMode = Math.max(0, Math.min(2, hitboxReachMode));
        shieldOpacity = clamp(shieldOpacity, 0.1f, 1.0f);
        targetShowMs = Math.max(300, Math.min(6000, targetShowMs));
        targetBgOpacity = clamp(targetBgOpacity, 0f, 1f);
        damageTintOpacity = clamp(damageTintOpacity, 0.05f, 1.0f);
        swingSpeedMul = clamp(swingSpeedMul, 0.2f, 3.0f);
        if (skyPreset == null) skyPreset = "STORM";
        if (skyTime == null) skyTime = "AUTO";
        skyMoonScale = clamp(skyMoonScale, 0.3f, 4.0f);
        skyStars = clamp(skyStars, 0f, 3f);
        crossScale = clamp(crossScale, 0.5f, 3f);
        crossOpacity = clamp(crossOpacity, 0.1f, 1f);
        crossHitMs = Math.max(50, Math.min(1500, crossHitMs));
        uiOpacity = clamp(uiOpacity, 0.4f, 1f);
        lowFireHeight = clamp(lowFireHeight, 0f, 1f);
        fireOpacity = clamp(fireOpacity, 0.1f, 1f);
        effectsBgOpacity = clamp(effectsBgOpacity, 0f, 1f);
        effectsScale = clamp(effectsScale, 0.5f, 2f);
        effectsX = clamp(effectsX, 0f, 1f);
        effectsY = clamp(effectsY, 0f, 1f);
        notifyDurability = Math.max(1, Math.min(500, notifyDurability));
        notifySeconds = clamp(notifySeconds, 1.5f, 10f);
        notifyBgOpacity = clamp(notifyBgOpacity, 0f, 1f);
        notifyScale = clamp(notifyScale, 0.5f, 2f);
        notifyX = clamp(notifyX, 0f, 1f);
        notifyY = clamp(notifyY, 0f, 1f);
        cooldownBgOpacity = clamp(cooldownBgOpacity, 0f, 1f);
        cooldownScale = clamp(cooldownScale, 0.5f, 2f);
        cooldownX = clamp(cooldownX, 0f, 1f);
        cooldownY = clamp(cooldownY, 0f, 1f);
        waypointLabelScale = clamp(waypointLabelScale, 0.6f, 1.6f);
        waypointMaxDistance = Math.max(50, Math.min(10000, waypointMaxDistance));
        pearlScale = clamp(pearlScale, 0.5f, 4.0f);
        if (pearlStyle == null) pearlStyle = "ORB";
        handScale = clamp(handScale, 0.3f, 1.5f);
        handX = clamp(handX, -0.6f, 0.6f);
        handY = clamp(handY, -0.6f, 0.6f);
        handZ = clamp(handZ, -0.6f, 0.6f);
        optBackgroundFpsLimit = Math.max(5, Math.min(120, optBackgroundFpsLimit));
        skyImageBrightness = clamp(skyImageBrightness, 0.1f, 1.5f);
        skyImageRotation = clamp(skyImageRotation, 0f, 360f);
        // CustomCrosshair.sanitize receives the stored shape and a fallback preset, and its result
        // replaces the field.
        crossNormal = CustomCrosshair.sanitize(crossNormal, CustomCrosshair.Preset.GAP_PLUS);
        crossHover = CustomCrosshair.sanitize(crossHover, CustomCrosshair.Preset.GAP_PLUS);
        crossHit = CustomCrosshair.sanitize(crossHit, CustomCrosshair.Preset.X);
        // Called last. The null checks at the top of this method ensure both objects exist by now.
        hitSoundSettings.sanitize();
        totemSoundSettings.sanitize();
    }

    /**
     * Expects min <= max. For clamp(1.2, 0.05, 0.95), Math.min(0.95, 1.2) gives 0.95 and
     * Math.max(0.05, 0.95) keeps 0.95. Being static, it is also used by the nested SoundSettings.
     */
    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Ustawienia pojedynczego dźwięku: wybór, własny plik, głośność, pitch. */
    public static class SoundSettings {
        /**
         * This class has no no-argument constructor, so Gson creates it without running the field
         * initializers. Keys missing from the JSON therefore leave customFile null and volume and
         * pitch 0, which sanitize turns into an empty file name, volume 0 and pitch 0.5.
         */
        public String choice;           // id presetu
        public String customFile = "";  // nazwa pliku w config/22mod/sounds/
        public float volume = 1.0f;
        public float pitch = 1.0f;

        /**
         * Used for the two default instances. Gson cannot call it when reading, since it takes an
         * argument.
         */
        public SoundSettings(String choice) {
            this.choice = choice;
        }

        /**
         * Package-private and called from ModConfig.sanitize. A null choice becomes XP for the
         * totem sound as well, and a stored pitch of 3.0 is cut to 2.0.
         */
        void sanitize() {
            if (choice == null) choice = "XP";
            if (customFile == null) customFile = "";
            volume = clamp(volume, 0f, 1f);
            pitch = clamp(pitch, 0.5f, 2f);
        }
    }

    /** AutoText: jedna predefiniowana wiadomość z bindem klawisza (-1 = brak). */
    public static class AutoTextEntry {
        /**
         * This class has a public no-argument constructor, so Gson keeps these defaults for keys
         * missing from an entry.
         */
        public String name = "";
        public String text = "";
        public int key = -1;

        public AutoTextEntry() {
        }

        /**
         * Stores the arguments as given, nulls included. ModConfig.sanitize replaces null name or
         * text on the next load or import.
         */
        public AutoTextEntry(String name, String text, int key) {
            this.name = name;
            this.text = text;
            this.key = key;
        }
    }

}
