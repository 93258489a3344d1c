/*
 * Builds the module panel as a screen: defs() creates the module catalog as Def records, each
 * carrying its own state getter, setter and settings-screen factory. buildRows() filters that
 * catalog by the search query, the current tab and the favourites-only flag, then lays it out as a
 * list or a grid. The header draws a pill search box plus favourites and view buttons; clicks on
 * them flip config flags and rebuild the rows. The query is a static field, so it outlives
 * individual screens and is cleared only on tab change or close. The lazily created search widget
 * is repositioned every frame in renderHeaderExtra.
 */
package pl.mc22.mod.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.optimize.Optimizer;
import pl.mc22.mod.render.PostFx;

/**
 * The module panel: category tabs, a pill search box, favourites and view
 * toggles, and the module list.
 */
public class MainScreen extends BaseScreen {

    // Tab indices; the module categories share the same numbers.
    static final int ALL = 0;
    /**
     * Tab index, not a category: no Def uses it, and its badge count and filter come from each
     * module's live on-state.
     */
    static final int ENABLED = 1;
    static final int COMBAT = 2;
    static final int VISUAL = 3;
    static final int HUD = 4;
    static final int SOUND = 5;
    static final int TOOLS = 6;

    /** Width of the search box in the header. */
    private static final int SEARCH_W = 132;

    /**
     * Static, so the text survives re-init and reopening the screen; selectTab and method_25419
     * reset it to empty.
     */
    private static String query = "";

    /**
     * Null until the first method_25426 call creates it; every other method checks for null before
     * using it.
     */
    private class_342 search;
    /**
     * Hover animation factors from 0 to 1, eased towards their target each frame by
     * Theme.approach.
     */
    private float searchHover, favHover, viewHover;

    public MainScreen(class_437 parent) { super(class_2561.method_43470("Moduły"), parent); }

    @Override
    protected String subtitle() {
        // Any non-blank query overrides the tab subtitle, matching buildRows, which ignores the
        // tab while searching.
        return !query.isBlank() ? "Wyniki wyszukiwania" : TAB_SUBTITLES[tab];
    }

    @Override
    protected boolean showBack() { return false; }

    /** One module in the catalog. The whole module UI is derived from this. */
    record Def(int category, String name, String desc, String keywords,
               BooleanSupplier on, Consumer<Boolean> set,
               Function<class_437, class_437> settings, Glyphs.Glyph glyph, String badge) {}

    /**
     * Shorthand for modules without a badge; badge is null, so buildRows skips the badge call for
     * them.
     */
    private static Def d(int cat, String name, String desc, String keywords,
                         BooleanSupplier on, Consumer<Boolean> set,
                         Function<class_437, class_437> settings, Glyphs.Glyph glyph) {
        return new Def(cat, name, desc, keywords, on, set, settings, glyph, null);
    }

    /**
     * The full module catalog. `category` is the tab a module belongs to;
     * every module also shows in the first tab and in search. `keywords` let
     * the search find things by what they do, not just their name.
     */
    static List<Def> defs() {
        // A fresh list, with fresh lambdas, is built on every call; both counts() and buildRows()
        // call it each time. Insertion order is the display order within each favourite group.
        List<Def> l = new ArrayList<>();
        // Combat
        l.add(d(COMBAT, "Hitboxy", "Ramki i kolor zasięgu", "hitbox hitboxes ramki", () -> c().hitboxes, v -> c().hitboxes = v, ModuleScreens::hitboxes, Glyphs.Glyph.BOX));
        l.add(d(COMBAT, "Celownik", "Własny celownik + edytor", "crosshair celownik", () -> c().crosshair, v -> c().crosshair = v, CrosshairScreen::new, Glyphs.Glyph.CROSSHAIR));
        l.add(d(COMBAT, "Status tarczy", "Czy tarcza działa", "shield status tarcza", () -> c().shieldStatus, v -> c().shieldStatus = v, ModuleScreens::shieldStatus, Glyphs.Glyph.SHIELD_CHECK));
        l.add(d(COMBAT, "Efekty uderzenia", "Duszki, fala i piorun", "hit effects fx duszki", () -> c().hitFx, v -> c().hitFx = v, ModuleScreens::hitFx, Glyphs.Glyph.ZAP));
        l.add(d(COMBAT, "Cząsteczki uderzenia", "Iskry przy ciosie", "hit particles particle iskry", () -> c().hitParticles, v -> c().hitParticles = v, ModuleScreens::hitParticles, Glyphs.Glyph.STARS));
        l.add(d(COMBAT, "Kolor obrażeń", "Kolor błysku przy hicie", "damage tint hurt", () -> c().damageTint, v -> c().damageTint = v, ModuleScreens::damageTint, Glyphs.Glyph.DROPLET));
        l.add(d(COMBAT, "Smuga ciosu", "Smuga przy machnięciu", "swing trail smuga", () -> c().swingTrail, v -> c().swingTrail = v, ModuleScreens::swingTrail, Glyphs.Glyph.SLASH));
        l.add(d(COMBAT, "Prędkość machnięcia", "Tempo animacji ręki", "swing speed animacja", () -> c().swingSpeed, v -> c().swingSpeed = v, ModuleScreens::swingSpeed, Glyphs.Glyph.FAST));
        l.add(d(COMBAT, "Ender Pearl", "Większa perła i ślad", "pearl perła ender", () -> c().pearlCustom, v -> c().pearlCustom = v, ModuleScreens::pearl, Glyphs.Glyph.PEARL));
        // Visuals
        l.add(d(VISUAL, "Peleryna 22MC", "Animowana peleryna z logo", "cape peleryna kosmetyki cosmetics", () -> c().cape22, v -> { c().cape22 = v; ModUsers.resync(); }, CosmeticsScreen::new, Glyphs.Glyph.CAPE));
        l.add(d(VISUAL, "Kolory", "Montage motyw", "color saturation nasycenie kolory montage motyw", () -> c().saturation, v -> c().saturation = v, ModuleScreens::saturation, Glyphs.Glyph.PALETTE));
        // Turning motion blur either way resets the PostFx history, so old frames are not blended
        // in.
        l.add(d(VISUAL, "Rozmycie ruchu", "Motion blur kamery", "motion blur rozmycie", () -> c().motionBlur, v -> { c().motionBlur = v; PostFx.resetHistory(); }, ModuleScreens::motionBlur, Glyphs.Glyph.WIND));
        l.add(d(VISUAL, "Jasność", "Widać w ciemności", "fullbright gamma jasność", () -> c().fullbright, v -> c().fullbright = v, ModuleScreens::fullbright, Glyphs.Glyph.SUN));
        l.add(d(VISUAL, "Własne niebo", "Burzowe niebo, chmury", "custom sky niebo księżyc chmury burza clouds", () -> c().customSky, v -> c().customSky = v, ModuleScreens::customSky, Glyphs.Glyph.MOON));
        l.add(d(VISUAL, "Aura", "Kryształki wokół Ciebie", "aura kryształki", () -> c().aura, v -> c().aura = v, ModuleScreens::aura, Glyphs.Glyph.ORBIT));
        l.add(d(VISUAL, "Ślady za graczem", "Chmurki, serca, liście", "trails ślady chmurki serca", () -> c().trails, v -> c().trails = v, ModuleScreens::trails, Glyphs.Glyph.CLOUD));
        l.add(d(VISUAL, "Przedmiot w ręce", "Rozmiar i pozycja", "mini items małe przedmioty ręka hand", () -> c().miniItems, v -> c().miniItems = v, ModuleScreens::miniItems, Glyphs.Glyph.MINIMIZE));
        // One tile controls two flags: it reads as on if either is set, and the setter writes both
        // to the same value.
        l.add(d(VISUAL, "Nicki", "Cień i swój nick w F5", "nametags nick nametag", () -> c().nametagShadow || c().ownNametag,
                v -> { c().nametagShadow = v; c().ownNametag = v; }, ModuleScreens::nametags, Glyphs.Glyph.TAG));
        l.add(d(VISUAL, "Tekst piosenki", "Spotify na niebie", "spotify lyrics tekst muzyka", () -> c().spotify, v -> c().spotify = v, ModuleScreens::spotify, Glyphs.Glyph.MUSIC));
        // HUD
        l.add(d(HUD, "Pasek informacji", "FPS, ping, TPS, kordy", "info hud pasek ping tps", () -> c().infoHud, v -> c().infoHud = v, ModuleScreens::infoHud, Glyphs.Glyph.INFO_BAR));
        l.add(d(HUD, "Licznik FPS", "Klatki na sekundę", "fps licznik", () -> c().fpsHud, v -> c().fpsHud = v, ModuleScreens::fpsHud, Glyphs.Glyph.GAUGE));
        l.add(d(HUD, "Stan zbroi", "Wytrzymałość zbroi", "armor status zbroja durability", () -> c().armorStatus, v -> c().armorStatus = v, ModuleScreens::armorStatus, Glyphs.Glyph.SHIELD));
        l.add(d(HUD, "Karta celu", "HP bitego gracza", "target hud cel hp", () -> c().targetHud, v -> c().targetHud = v, ModuleScreens::targetHud, Glyphs.Glyph.USER_CARD));
        l.add(d(HUD, "Efekty mikstur", "Poziom i czas efektów", "effects potion efekty mikstury", () -> c().effectsHud, v -> c().effectsHud = v, ModuleScreens::effects, Glyphs.Glyph.FLASK));
        l.add(d(HUD, "Cooldowny", "Czas do perły, tarczy", "cooldown cooldowny", () -> c().cooldownHud, v -> c().cooldownHud = v, ModuleScreens::cooldowns, Glyphs.Glyph.CLOCK));
        l.add(d(HUD, "Scoreboard", "Przezroczysty, z cieniem", "scoreboard tablica wyników sidebar", () -> c().scoreboardCustom, v -> c().scoreboardCustom = v, ModuleScreens::scoreboard, Glyphs.Glyph.SCOREBOARD));
        l.add(d(HUD, "Powiadomienia", "Ostrzeżenia o zbroi", "notifications powiadomienia dura", () -> c().notifications, v -> c().notifications = v, ModuleScreens::notifications, Glyphs.Glyph.BELL));
        l.add(d(HUD, "Nasycenie jedzenia", "Złote udka na pasku głodu", "saturation nasycenie głód jedzenie food appleskin", () -> c().foodSaturation, v -> c().foodSaturation = v, ModuleScreens::foodSaturation, Glyphs.Glyph.DRUMSTICK));
        // Sound
        l.add(d(SOUND, "Dźwięk uderzenia", "Własny dźwięk ciosu", "hit sound dźwięk", () -> c().hitSound, v -> c().hitSound = v, ModuleScreens::hitSound, Glyphs.Glyph.VOLUME));
        l.add(d(SOUND, "Dźwięk totemu", "Dźwięk zbicia totemu", "totem sound pop", () -> c().totemSound, v -> c().totemSound = v, ModuleScreens::totemSound, Glyphs.Glyph.TOTEM));
        // Tools
        l.add(d(TOOLS, "Waypointy", "Punkty na mapie (K)", "waypoint waypointy punkty mapa", () -> c().waypoints, v -> c().waypoints = v, WaypointsScreen::new, Glyphs.Glyph.PIN));
        l.add(d(TOOLS, "Blokada slotów", "L nad slotem = blokada", "slot lock blokada slotów zablokuj", () -> c().slotLock, v -> c().slotLock = v, ModuleScreens::slotLock, Glyphs.Glyph.LOCK));
        l.add(d(TOOLS, "Discord", "Gram na serwerze: IP", "discord rich presence status rpc", () -> c().discordRpc, v -> c().discordRpc = v, ModuleScreens::discord, Glyphs.Glyph.DISCORD));
        l.add(d(TOOLS, "Szybkie wiadomości", "Tekst pod klawiszem", "autotext makro komenda", () -> c().autoText, v -> c().autoText = v, ModuleScreens::autoText, Glyphs.Glyph.MESSAGE));
        // Built with the record constructor so it can carry the "BETA" badge. The setter does not
        // write the config itself; it calls Optimizer.enable() or disable(), while the getter
        // reads c().optimization.
        l.add(new Def(TOOLS, "Optymalizacja", "Więcej FPS", "optimization fps lag", () -> c().optimization,
                v -> { if (v) Optimizer.enable(); else Optimizer.disable(); }, ModuleScreens::optimization, Glyphs.Glyph.ROCKET, "BETA"));
        l.add(d(TOOLS, "Gracze 22MOD", "Białe drzewko przy nicku", "users gracze kropka plakietka drzewko", () -> c().modUsers,
                v -> { c().modUsers = v; ModUsers.resync(); }, ModuleScreens::modUsers, Glyphs.Glyph.USERS));
        // Shows on if any of the three flags is set; toggling sets all three together.
        l.add(d(TOOLS, "Menu i serwery", "ESC, serwery, paczki", "menu serwery server list esc", () -> c().pauseButtons || c().serverSearch || c().dragAndDrop,
                v -> { c().pauseButtons = v; c().serverSearch = v; c().dragAndDrop = v; }, ModuleScreens::menu, Glyphs.Glyph.MENU));
        return l;
    }

    /**
     * Reads ModConfig.get() on every call, so catalog lambdas always see the current config object
     * rather than one captured earlier.
     */
    private static ModConfig c() {
        return ModConfig.get();
    }

    /** Per-tab counts for the sidebar badges. */
    static int[] counts() {
        // Indexed by tab number, so TABS must have more entries than the highest category (TOOLS =
        // 6). Each Def adds one to ALL and one to its category, plus one to ENABLED if it is on.
        // Example: an enabled COMBAT module raises n[0], n[2] and n[1].
        int[] n = new int[TABS.length];
        for (Def d : defs()) {
            n[ALL]++;
            n[d.category]++;
            if (d.on.getAsBoolean()) n[ENABLED]++;
        }
        return n;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (search == null) {
            // Created at 0,0 because renderHeaderExtra moves it into the pill every frame.
            search = new class_342(this.field_22793, 0, 0, 106, 10, class_2561.method_43470("Szukaj"));
            search.method_1858(false); // the rounded background is drawn in renderHeaderExtra
            search.method_1880(32);
            search.method_47404(Theme.ui("Szukaj modułu...").method_54663(0x6A6A73));
            search.method_1852(query);
            // On each edit: store the text in the static query, jump back to the top, rebuild the
            // rows, then focus the box again so further keystrokes keep going to it.
            search.method_1863(s -> { query = s; scroll = 0; rebuild(false); focus(search); });
        }
    }

    @Override
    protected void buildRows() {
        // Trimmed and lowercased with Locale.ROOT so matching is case-insensitive. Example: "  FPS
        // " becomes "fps", which matches "Licznik FPS" by name and "Optymalizacja" and "Pasek
        // informacji" through their description or keywords.
        String q = query.trim().toLowerCase(Locale.ROOT);
        // Tile view flows into a grid; the list view uses at most two columns.
        int cw = contentWidth();
        // Example: with content width 350, tile view gets 3 columns (350 is at least 320 but below
        // 430), while list view gets 1.
        boolean list = c().moduleListView;
        // Column count comes only from the width that's actually available,
        // so tiles never get cramped; the remainder is simply left-aligned.
        int cols = list ? (cw >= 430 ? 2 : 1) : (cw >= 430 ? 4 : cw >= 320 ? 3 : cw >= 200 ? 2 : 1);
        // Favourites are stored by module name, so renaming a module drops it from favourites.
        List<String> favs = c().favoriteModules;
        // Favourites float to the top of every view, categories intact.
        List<Def> sorted = new ArrayList<>(defs());
        // Negating the flags puts favourites first, because false sorts before true. List.sort is
        // stable, so catalog order is kept inside each group.
        sorted.sort((x, y) -> Boolean.compare(!favs.contains(x.name), !favs.contains(y.name)));
        List<Widgets.Row> shown = new ArrayList<>();
        for (Def d : sorted) {
            // Favourites-only filtering applies only with an empty query; a search always covers
            // every module.
            if (c().favoritesOnly && q.isEmpty() && !favs.contains(d.name)) continue;
            boolean match;
            if (!q.isEmpty()) {
                // A search matches across name, description and keywords joined by spaces,
                // ignoring the current tab. A query can therefore span a field boundary.
                match = (d.name + " " + d.desc + " " + d.keywords).toLowerCase(Locale.ROOT).contains(q);
            } else {
                // The ENABLED tab filters by live state; every other tab except ALL filters by
                // category.
                match = tab == ALL || (tab == ENABLED ? d.on.getAsBoolean() : d.category == tab);
            }
            if (!match) continue;
            // Tiles are used only in tile view with more than one column. A single-column tile
            // view falls back to plain rows.
            Widgets.ModuleRow row = !list && cols > 1
                    ? new Widgets.ModuleTile(d.name, d.desc, d.on, d.set, d.settings)
                    : new Widgets.ModuleRow(d.name, d.desc, d.on, d.set, d.settings);
            // The icon is tinted with the colour of the module's category tab, not the tab being
            // viewed.
            row.glyph(d.glyph, TAB_COLORS[d.category]);
            if (d.badge != null) row.badge(d.badge);
            shown.add(row);
        }
        if (cols > 1) {
            // Groups shown rows into chunks of cols; the last chunk may leave null cells. Example:
            // 7 rows in 3 columns give grid rows of 3, 3 and 1, with two null cells at the end.
            for (int i = 0; i < shown.size(); i += cols) {
                Widgets.Row[] cells = new Widgets.Row[cols];
                for (int j = 0; j < cols && i + j < shown.size(); j++) cells[j] = shown.get(i + j);
                add(new Widgets.GridRow(cells));
            }
        } else {
            for (Widgets.Row row : shown) add(row);
        }
        // The empty-state text depends on why nothing is shown: favourites-only with no query, the
        // ENABLED tab with no query, or otherwise a search or category with no match.
        if (shown.isEmpty() && c().favoritesOnly && q.isEmpty()) {
            add(new Widgets.LabelRow("Brak ulubionych tutaj - kliknij serduszko na kafelku.", false));
        } else if (shown.isEmpty()) {
            add(new Widgets.LabelRow(q.isEmpty() && tab == ENABLED
                    ? "Nic nie jest włączone - włącz moduły w pozostałych zakładkach."
                    : "Nic nie znaleziono - spróbuj innej nazwy.", false));
        }
    }

    /** Changing tab clears the query. */
    @Override
    protected void selectTab(int i) {
        // Clears both the static query and the widget text, so the new tab shows unfiltered and
        // the subtitle falls back to the tab's own.
        tab = i;
        query = "";
        if (search != null) search.method_1852("");
        scroll = 0;
        rebuild();
    }

    // ---- header: search, favourites and view switch ----

    private float searchX() { return wx + ww - 16 - 48 - SEARCH_W; }
    /**
     * Buttons are laid out from the window's right edge: view at ww−36, favourites at ww−60, and
     * the 132-wide search pill ending at ww−64, leaving 4 px gaps.
     */
    private float favX() { return wx + ww - 16 - 44; }
    private float viewX() { return wx + ww - 16 - 20; }

    @Override
    protected int headerReserved() {
        // Header width kept free for the search pill and the two buttons placed by searchX, favX
        // and viewX.
        return 190;
    }

    @Override
    protected void renderHeaderExtra(class_332 ctx, int mouseX, int mouseY) {
        if (search == null) return;
        // The y offset wy + 13 must stay the same as the one headerClicked hit-tests, or clicks
        // and drawing drift apart.
        float sx = searchX(), sy = wy + 13;
        boolean focused = isFocused(search);
        boolean hov = Theme.inside(mouseX, mouseY, sx, sy, SEARCH_W, 20);
        // The pill stays highlighted while focused, even when the mouse leaves it.
        searchHover = Theme.approach(searchHover, hov || focused ? 1 : 0, 18);
        UiDraw.round(ctx, sx, sy, SEARCH_W, 20, 10, Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, searchHover));
        if (focused) UiDraw.roundOutline(ctx, sx, sy, SEARCH_W, 20, 10, 0x50FFFFFF);
        Glyphs.draw(ctx, Glyphs.Glyph.SEARCH, sx + 6, sy + 4.5f, 11, Pal.TEXT_DIM);
        // The field is re-placed every frame, 20 px right of the pill edge to clear the search
        // glyph and 6 px down, so it follows the window wherever it is drawn.
        search.method_46421((int) sx + 20);
        search.method_46419((int) sy + 6);
        search.method_25394(ctx, mouseX, mouseY, 0);

        ModConfig c = ModConfig.get();
        favHover = Theme.approach(favHover, Theme.inside(mouseX, mouseY, favX(), sy, 20, 20) ? 1 : 0, 18);
        viewHover = Theme.approach(viewHover, Theme.inside(mouseX, mouseY, viewX(), sy, 20, 20) ? 1 : 0, 18);
        // When active, the button shows a pink-tinted card colour, forced to full alpha by OR-ing
        // 0xFF000000.
        UiDraw.round(ctx, favX(), sy, 20, 20, 7, c.favoritesOnly
                ? (Theme.lerpColor(Pal.CARD, 0xFFFF5C7A, 0.25f) | 0xFF000000)
                : Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, favHover));
        Glyphs.draw(ctx, c.favoritesOnly ? Glyphs.Glyph.HEART_FILLED : Glyphs.Glyph.HEART, favX() + 4.5f, sy + 4.5f, 11,
                c.favoritesOnly ? 0xFFFF5C7A : Theme.lerpColor(Pal.TEXT_DIM, Pal.TEXT, favHover));
        UiDraw.round(ctx, viewX(), sy, 20, 20, 7, Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, viewHover));
        // The icon shows the view a click switches to: GRID while the list view is on, MENU while
        // tiles are on.
        Glyphs.draw(ctx, c.moduleListView ? Glyphs.Glyph.GRID : Glyphs.Glyph.MENU, viewX() + 4.5f, sy + 4.5f, 11,
                Theme.lerpColor(Pal.TEXT_DIM, Pal.TEXT, viewHover));
        // The two buttons do not overlap, so at most one tooltip is shown.
        if (Theme.inside(mouseX, mouseY, favX(), sy, 20, 20)) {
            tooltip("Ulubione", c.favoritesOnly ? "Pokazuję tylko ulubione - kliknij, by pokazać wszystkie" : "Pokaż tylko ulubione moduły", 0xFFFF5C7A);
        } else if (Theme.inside(mouseX, mouseY, viewX(), sy, 20, 20)) {
            tooltip("Widok", c.moduleListView ? "Przełącz na kafelki" : "Przełącz na listę", Pal.TEXT);
        }
    }

    @Override
    protected boolean headerClicked(double mx, double my, int button) {
        ModConfig c = ModConfig.get();
        // Only the left button toggles favourites or view. The search pill accepts any button,
        // since it forwards the button to the field.
        if (button == 0 && Theme.inside(mx, my, favX(), wy + 13, 20, 20)) {
            Theme.click(); c.favoritesOnly = !c.favoritesOnly; scroll = 0; rebuild(); return true;
        }
        if (button == 0 && Theme.inside(mx, my, viewX(), wy + 13, 20, 20)) {
            Theme.click(); c.moduleListView = !c.moduleListView; scroll = 0; rebuild(); return true;
        }
        if (search != null && Theme.inside(mx, my, searchX(), wy + 13, SEARCH_W, 20)) {
            focus(search);
            // The click x is clamped to the field's left edge, so clicks on the icon area land at
            // the text start. y is pinned just inside the 10 px field, because the pill is 20 px
            // tall.
            search.method_25402(Math.max(mx, search.method_46426()), search.method_46427() + 2, button);
            return true;
        }
        return false;
    }

    /** Typing a letter or digit anywhere focuses the search box. */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // A letter or digit focuses the box only when it is not focused yet and no key capture is
        // active. The super call then delivers the character to the newly focused field.
        if (search != null && !isFocused(search) && keyCapture == null && Character.isLetterOrDigit(chr)) {
            focus(search);
        }
        return super.method_25400(chr, modifiers);
    }

    /**
     * Keys go to the search box while it's focused, so the menu key can be
     * typed there; otherwise the menu key closes the panel.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While searching, every key goes through the normal path first, so the menu key's letter
        // can be typed instead of closing the panel.
        if (search != null && isFocused(search)) {
            return super.method_25404(keyCode, scanCode, modifiers);
        }
        // Outside the search box, the configured menu key closes the panel like Escape.
        if (Mod22Client.MENU_KEY.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Closing the panel clears the query.
        query = "";
        // The query is cleared before closing, so the next open starts unfiltered.
        super.method_25419();
    }
}
