package pl.mc22.mod.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

/**
 * Wspólna powłoka ekranów 22MOD: okno z panelem bocznym (zakładki i działania globalne:
 * Konfiguracja / Ustawienia / Edytor HUD), nagłówkiem i animowaną, przewijaną listą wierszy.
 */
public abstract class BaseScreen extends class_437 {

    /** True when a change needs Minecraft's Options to be flushed on close. */
    public static boolean vanillaOptionsDirty = false;

    /** Nazwy zakładek panelu bocznego. Indeks 0 = "Wszystkie". */
    public static final String[] TABS = {
            "Wszystkie", "Włączone", "Walka", "Wygląd", "HUD", "Dźwięki", "Narzędzia",
    };

    /** Ikona glifu dla każdej zakładki (w tej samej kolejności co {@link #TABS}). */
    static final Glyphs.Glyph[] TAB_GLYPHS = {
            Glyphs.Glyph.GRID, Glyphs.Glyph.CHECK_CIRCLE,
            Glyphs.Glyph.SWORD, Glyphs.Glyph.SPARKLES,
            Glyphs.Glyph.DASHBOARD, Glyphs.Glyph.VOLUME,
            Glyphs.Glyph.WRENCH,
    };

    /** Kolor zakładki: pasek wskaźnika i ikona (indeks jak w {@link #TABS}). */
    public static final int[] TAB_COLORS = {
            0xFFE9E9EE, 0xFF6FE38A, 0xFFFF6B7D, 0xFFB794FF,
            0xFF5CB8FF, 0xFF4FE0B5, 0xFFFFB45C,
    };

    /** Podpis pod nagłówkiem — co leży w danej zakładce. */
    static final String[] TAB_SUBTITLES = {
            "Wszystkie moduły 22MOD",
            "Moduły, które masz teraz włączone",
            "PvP: hitboxy, celownik, tarcza, perła",
            "Kolory, niebo, efekty i animacje",
            "Informacje na ekranie - przesuwasz w Edytorze HUD",
            "Własne dźwięki uderzeń i totemu",
            "Waypointy, wiadomości, optymalizacja i menu",
    };

    /** Zakładka aktualnie oglądana. */
    public static int tab = 0;

    /** Szerokość panelu kategorii po lewej stronie okna. */
    protected static final int SIDEBAR = 116;
    /** Wysokość paska tytułu nagłówka. */
    protected static final int HEADER = 46;
    /** Odstęp między wierszami listy. */
    protected static final int GAP = 4;

    protected final class_437 parent;
    protected final List<Widgets.Row> rows = new ArrayList<>();

    /** Geometria okna. */
    protected int wx, wy, ww, wh;
    /** Lewa krawędź / szerokość obszaru treści (na prawo od panelu kategorii). */
    protected int cx, cw;
    /** Pionowy przedział przewijanej listy. */
    protected int viewY, viewH;

    /** Czas animacji otwarcia ekranu (fade + lekki slide). */
    private static final long OPEN_MS = 280;
    /** Czas animacji zmiany zawartości. */
    private static final long CONTENT_MS = 220;

    /** Czas otwarcia tego ekranu, leniwie ustawiany przy pierwszym odczycie. */
    private long openedAt = -1L;

    /** Czas ostatniej zmiany zawartości (wejście / przełączenie filtra). */
    private long contentAt = -1L;

    /** Wiersz czekający na wciśnięcie klawisza (przypisywanie skrótu). */
    Widgets.Row keyCapture;

    protected boolean showBack() {
        // Only screens opened from another BaseScreen show the back button. Top-level ones close
        // through Escape.
        return parent instanceof BaseScreen;
    }

    /** Rejestruje element i zwraca go. */
    public <T extends Widgets.Row> T add(T row) {
        row.attach(this);
        rows.add(row);
        return row;
    }

    protected BaseScreen(class_2561 title, class_437 parent) {
        super(title);
        this.parent = parent;
    }

    protected abstract void buildRows();

    /** Preferowana szerokość okna. 0 = standardowa. */
    protected int preferredWidth() {
        return 0;
    }

    /** Pokazywany pod tytułem. */
    protected String subtitle() {
        return null;
    }

    @Override
    protected void method_25426() {
        rebuild();
    }

    public void rebuild() {
        rebuild(true);
    }

    /** Otwarta rozwijana lista (lub null). */
    private Dropdown dropdown;

    public void openDropdown(String[] options, int selected, IntConsumer onSelect,
            float ax, float ay, float aw, float ah) {
        // The dropdown is bounded to the window, inset 6 px top and bottom.
        this.dropdown = new Dropdown(options, selected, onSelect, ax, ay, aw, ah, wy + 6, wy + wh - 6);
    }

    public void rebuild(boolean animate) {
        // lista budowana od nowa - rozwinięcie starej nie ma sensu
        dropdown = null;
        // rebuild niszczy wiersze, więc fokus musi zniknąć razem z nimi, inaczej
        // zostałby wskaźnik do starego pola
        focus(null);
        keyCapture = null;
        // A drag target from the cleared list would otherwise keep receiving drag and release
        // events.
        dragging = null;
        rows.clear();
        buildRows();
        if (animate) contentAt = System.currentTimeMillis();
        layout();
    }

    /** Pierwszy ekran spoza 22MOD w łańcuchu rodziców — to do niego wracamy. */
    protected class_437 root() {
        class_437 s = this;
        while (s instanceof BaseScreen b) s = b.parent;
        return s;
    }

    /** Postęp otwarcia 0->1 z wygładzeniem. */
    protected float openProgress() {
        // The start time is taken on the first call, not at construction, so the animation begins
        // when the screen first lays out or draws. It is set even when animations are off.
        if (openedAt < 0) openedAt = System.currentTimeMillis();
        // Animacje UI wyłączone w konfiguracji -> pełen efekt od razu.
        if (!ModConfig.get().uiAnimations) return 1f;
        return Theme.easeOut((System.currentTimeMillis() - openedAt) / (float) OPEN_MS);
    }

    /** Postęp rozjaśnienia świeżo zbudowanej zawartości 0->1. */
    private float contentProgress() {
        // contentAt stays -1 until rebuild(true) runs, so content built without animation is fully
        // visible.
        if (contentAt < 0) return 1f;
        if (!ModConfig.get().uiAnimations) return 1f;
        return Theme.easeOut((System.currentTimeMillis() - contentAt) / (float) CONTENT_MS);
    }

    private void layout() {
        contentHeight = 0;
        for (Widgets.Row r : rows) contentHeight += r.height() + GAP;
        // Each row adds a trailing GAP, so one GAP is removed at the end. For rows of 20 and 30
        // the sum is 24 + 34 = 58, giving a content height of 54. An empty list would give -4,
        // which the max clamps to 0.
        contentHeight = Math.max(0, contentHeight - GAP); // brak odstępu za ostatnim wierszem

        ww = windowWidth();
        wh = Math.min(380, field_22790 - 20);
        wx = (field_22789 - ww) / 2;
        // wsunięcie okna przy otwieraniu (12 -> 0)
        int openSlide = Math.round((1f - openProgress()) * 12f);
        wy = (field_22790 - wh) / 2 + openSlide;
        cx = wx + SIDEBAR;

        cw = ww - SIDEBAR;
        viewY = wy + HEADER;
        viewH = wh - HEADER - 10;
        clampScroll();
    }

    public static void drawLogo(class_332 ctx, class_327 textRenderer, float x, float y) {
        long now = System.currentTimeMillis();
        float pulse = (float) (0.5 + 0.5 * Math.sin(now / 1100.0));
        float s = 24f;
        LogoArt.glow(ctx, x + s / 2f, y + s / 2f, 20f + 2f * pulse, Theme.withAlpha(-1, 0.08f + 0.05f * pulse));
        LogoArt.tree(ctx, x, y, s);
        class_2561 name = class_2561.method_43470("22MOD")
                .method_10862(class_2583.field_24360.method_27704(Theme.logoFont()).method_36139(0xFFFFFF));
        UiDraw.text(ctx, textRenderer, name, x + s + 5f, y + 10f, -1);
    }

    protected int windowWidth() {
        return Math.min(700, this.field_22789 - 20);
    }

    protected int contentWidth() {
        return windowWidth() - SIDEBAR - 2 * 18;
    }

    // =============================================================== dolne guziki panelu bocznego

    private static final Glyphs.Glyph[] BOTTOM_GLYPHS = {
            Glyphs.Glyph.FOLDER,
            Glyphs.Glyph.GEAR,
            Glyphs.Glyph.MOVE,
    };
    private static final String[] BOTTOM_NAMES = {"Konfiguracja", "Ustawienia", "Edytor HUD"};

    // =============================================================== przewijanie listy

    protected double scroll;
    private double scrollTarget;
    private boolean scrollDrag;
    private double scrollGrab;
    /** Płynne podświetlenie suwaka. */
    private float barHover;
    private int contentHeight;

    private int maxScroll() {
        return Math.max(0, contentHeight - viewH);
    }

    private void clampScroll() {
        scrollTarget = Math.max(0, Math.min(scrollTarget, maxScroll()));
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    // =============================================================== tło i okno

    /** Czy globalne rozmywanie tła jest włączone w konfiguracji. */
    protected boolean blurBackground() {
        return ModConfig.get().uiBlur;
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        boolean inWorld = this.field_22787 != null && this.field_22787.field_1687 != null;
        if (!inWorld) {
            this.method_57728(ctx, delta);
        }
        // Rozmycie i przyciemnienie: poza światem zawsze, w świecie tylko gdy włączone.
        if (!inWorld || blurBackground()) {
            this.method_57734();
            float a = openProgress();
            ctx.method_25296(0, 0, this.field_22789, this.field_22790,
                    Theme.withAlpha(0x70000000, a), Theme.withAlpha(0xA0000000, a));
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        Theme.frame();
        Pal.refresh();
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Płynne przewijanie listy.
        scroll = Theme.approach((float) scroll, (float) scrollTarget, 16f);

        layout();
        float open = openProgress();
        UiDraw.alpha = open;

        UiDraw.shadow(ctx, wx, wy, ww, wh, 10, 7, 0.55f);
        UiDraw.round(ctx, wx, wy, ww, wh, 10, Pal.WINDOW);

        // Panel boczny z zaokrąglonymi tylko lewymi rogami.
        UiDraw.round(ctx, wx, wy, SIDEBAR, wh, 10, Pal.SIDEBAR, true, false, false, true);
        ctx.method_25294(cx, wy + 8, cx + 1, wy + wh - 8, UiDraw.a(0x1CFFFFFF));
        UiDraw.roundOutline(ctx, wx, wy, ww, wh, 10, 0x1CFFFFFF);

        // Świetlna fala przesuwająca się po górnej krawędzi okna (cykl 6 s).
        float lt = (System.currentTimeMillis() % 6000) / 6000f;
        int lw = ww - 24, seg = Math.max(40, lw / 4);
        // fala startuje za lewą krawędzią i wychodzi za prawą
        int lx = wx + 12 + Math.round((lw + seg) * lt) - seg;
        ctx.method_44379(wx + 12, wy, wx + ww - 12, wy + 2);
        for (int i = 0; i < seg; i++) {
            // A triangle profile from 0 at both ends to 1 at the centre. The alpha peaks at 0x96
            // in the middle of the segment.
            float k = 1f - Math.abs(i - seg / 2f) / (seg / 2f);
            ctx.method_25294(lx + i, wy, lx + i + 1, wy + 1,
                    UiDraw.a(((int) (0x96 * k) << 24) | 0x5BEA72));
        }
        ctx.method_44380();

        renderSidebar(ctx, mouseX, mouseY);
        renderHeader(ctx, mouseX, mouseY);

        float cp = contentProgress();
        // The content fades in after a rebuild on top of the window's open fade. Its slide offset
        // moves it 10 px down at the start.
        UiDraw.alpha = open * cp; // zawartość rozjaśnia się po przebudowie
        int slide = Math.round((1f - cp) * 10f);
        // =========================================================== obszar treści (obcięty)
        boolean mouseInView = Theme.inside(mouseX, mouseY, cx, viewY, cw, viewH)
                && (dropdown == null || !dropdown.isMouseOver(mouseX, mouseY));
        ctx.method_44379(cx + 1, viewY, wx + ww - 1, viewY + viewH);
        int y = viewY - (int) Math.round(scroll) + slide;
        // Rows are narrowed only when a scrollbar is shown, leaving room for the 8 px track on the
        // right.
        int scrollbarSpace = (contentHeight > viewH) ? 8 : 0;
        // Wiersze dostają mysz tylko gdy siedzi w obszarze listy.
        int mx = mouseInView ? mouseX : -1000;
        int my = mouseInView ? mouseY : -1000;
        for (Widgets.Row r : rows) {
            r.x = cx + 14;
            r.y = y;
            r.w = cw - 28 - scrollbarSpace;
            r.animate(mx, my);
            // Rows are still positioned and animated when off-screen. Only drawing is skipped, so
            // their hover state keeps decaying.
            if (y + r.height() >= viewY && y <= viewY + viewH) {   // render tylko widocznego
                r.render(ctx, this.field_22793, mx, my, delta);
            }
            y += r.height() + GAP;
        }
        ctx.method_44380();
        UiDraw.alpha = open;

        // Mgła u góry/dołu listy, gdy jest co przewijać.
        int fadeCol = Pal.WINDOW & 0xFFFFFF;
        // A fade at the top is drawn only once the list is scrolled more than 1 px, and at the
        // bottom only while more than 1 px remains.
        if (scroll > 1) {
            ctx.method_25296(cx + 1, viewY, wx + ww - 1, viewY + 10,
                    UiDraw.a(0xF6000000 | fadeCol), UiDraw.a(fadeCol));
        }
        if (scroll < maxScroll() - 1) {
            ctx.method_25296(cx + 1, viewY + viewH - 10, wx + ww - 1, viewY + viewH,
                    UiDraw.a(fadeCol), UiDraw.a(0xF6000000 | fadeCol));
        }

        // =========================================================== suwak przewijania listy
        // Suwak poszerza się i rozjaśnia przy najechaniu lub przeciąganiu.
        if (contentHeight > viewH) {
            barHover = Theme.approach(barHover, (scrollDrag || onScrollbar(mouseX, mouseY)) ? 1f : 0f, 16f);
            float bw = 3 + 2 * barHover;
            float bx = wx + ww - 7.5f - bw / 2f;
            int barH = scrollBarH();
            float barY = scrollBarY();
            UiDraw.round(ctx, bx, viewY, bw, viewH, bw / 2,
                    Theme.lerpColor(0x14FFFFFF, 0x22FFFFFF, barHover));
            UiDraw.round(ctx, bx, barY, bw, barH, bw / 2,
                    Theme.lerpColor(0x55FFFFFF, scrollDrag ? 0xD0FFFFFF : 0x99FFFFFF, barHover));
        }

        // Rozwijana lista rysuje się nad treścią.
        if (dropdown != null) dropdown.render(ctx, field_22793, mouseX, mouseY);

        // Tooltip pojawia się z opóźnieniem 420 ms i rozjaśnia przez 140 ms.
        if (tipSetThisFrame && dropdown == null) {
            // The delay timer restarts only when the hovered title changes, so moving within one
            // widget keeps the tooltip up.
            if (!tipTitle.equals(lastTip)) { lastTip = tipTitle; tipSince = System.currentTimeMillis(); }
            // Alpha stays 0 for 420 ms and then ramps linearly to 1 over 140 ms.
            float a = Math.max(0f, Math.min(1f, (System.currentTimeMillis() - tipSince - 420) / 140f));
            if (a > 0f) renderTooltip(ctx, mouseX, mouseY, open * a);
        } else {
            lastTip = null;
        }
        // Widgets must call tooltip() again each frame. Without the reset, the last tooltip would
        // stick after the mouse leaves.
        tipSetThisFrame = false;

        renderOverlay(ctx, mouseX, mouseY, delta); // nakładki ekranu rysowane na końcu

        UiDraw.alpha = 1f;
    }

    // ================================================================== tooltip nad elementem
    // Widget woła tooltip() w każdej klatce, gdy jest najechany.

    private String tipTitle, tipDesc, lastTip;
    private int tipColor;
    private long tipSince;
    private boolean tipSetThisFrame;

    /** Pokazuje tooltip przy aktualnej pozycji myszy (kolor paska po lewej). */
    public void tooltip(String title, String desc, int color) {
        tipTitle = title;
        tipDesc = desc;
        tipColor = color;
        tipSetThisFrame = true;
    }

    private void renderTooltip(class_332 ctx, int mouseX, int mouseY, float alpha) {
        String hint = "Klik: włącz / wyłącz   •   PPM: ustawienia";
        int w = Math.max(UiDraw.width(this.field_22793, tipTitle),
                Math.max(UiDraw.width(this.field_22793, tipDesc),
                        UiDraw.width(this.field_22793, hint))) + 20;
        int h = 44;
        // Nie wychodzi za prawą krawędź okna; przy dolnej krawędzi idzie nad kursor.
        float x = Math.min(mouseX + 10, wx + ww - w - 6);
        float y = mouseY + 14;
        // When the tooltip would cross the window's bottom inset, it flips above the cursor.
        if (y + h > wy + wh - 6) y = mouseY - h - 6;
        // The global alpha is saved and restored so the rest of the frame keeps the open-progress
        // alpha.
        float prev = UiDraw.alpha;
        UiDraw.alpha = alpha;
        ctx.method_51448().method_22903();
        // Translating by 400 in z lifts the tooltip above rows and the dropdown drawn earlier in
        // this frame.
        ctx.method_51448().method_46416(0f, 0f, 400f); // ponad wszystko
        UiDraw.shadow(ctx, x, y, w, h, 8, 4, 0.45f);
        UiDraw.round(ctx, x, y, w, h, 8, 0xF51A1A1E);
        UiDraw.roundOutline(ctx, x, y, w, h, 8, 0x22FFFFFF);
        UiDraw.round(ctx, x + 6, y + 8, 2, h - 16, 1, tipColor);
        UiDraw.text(ctx, this.field_22793, tipTitle, x + 14, y + 7, Pal.TEXT);
        UiDraw.text(ctx, this.field_22793, tipDesc, x + 14, y + 19, Pal.TEXT_DIM);
        UiDraw.text(ctx, this.field_22793, hint, x + 14, y + 31, Pal.TEXT_FAINT);
        ctx.method_51448().method_22909();
        UiDraw.alpha = prev;
    }

    // =============================================================== panel kategorii z boku

    private float tabIndicator = -1f;
    private final float[] tabHover = new float[TABS.length];
    private final float[] bottomHover = new float[3];
    private float backHover;

    private boolean compactSidebar() {
        return wh < 300;
    }

    /** Odstęp pionowy między zakładkami, dopasowany do wysokości okna. */
    private int tabStep() {
        // The compact sidebar reserves only the bottom icon row, while the full one reserves the
        // three labelled buttons and the version line. The step is clamped to 15..23 px per tab.
        int avail = (compactSidebar() ? wh - 36 : wh - 106) - 52;
        return Math.max(15, Math.min(23, avail / TABS.length));
    }

    private int tabY(int i) {
        return wy + 52 + i * tabStep();
    }

    private void renderSidebar(class_332 ctx, int mouseX, int mouseY) {
        drawLogo(ctx, this.field_22793, wx + 14, wy + 14);

        // Wskaźnik aktywnej zakładki płynnie dojeżdża do wybranej pozycji.
        int itemH = tabStep() - 2;
        boolean onMain = this instanceof MainScreen;
        float target = tabY(tab);
        // A negative value marks the first frame. The indicator starts on the selected tab instead
        // of sliding in from the top.
        if (tabIndicator < 0) tabIndicator = target;       // bez animacji przy pierwszej klatce
        tabIndicator = Theme.approach(tabIndicator, target, 18f);
        if (onMain) {
            UiDraw.round(ctx, wx + 8, tabIndicator, SIDEBAR - 16, itemH, 6, 0x1AFFFFFF);
            // kolorowy pasek przy lewej krawędzi aktywnej zakładki
            UiDraw.round(ctx, wx + 8, tabIndicator + 5, 2, itemH - 10, 1, TAB_COLORS[tab]);
        }

        // Liczba modułów w każdej zakładce.
        int[] counts = MainScreen.counts();

        for (int i = 0; i < TABS.length; i++) {
            int iy = tabY(i);
            boolean sel = onMain && i == tab;
            boolean hov = Theme.inside(mouseX, mouseY, wx + 8, iy, SIDEBAR - 16, itemH);
            tabHover[i] = Theme.approach(tabHover[i], (hov && !sel) ? 1f : 0f, 18f);
            if (tabHover[i] > 0.01f) {
                UiDraw.round(ctx, wx + 8, iy, SIDEBAR - 16, itemH, 6,
                        Theme.withAlpha(0x0CFFFFFF, tabHover[i]));
            }

            // Colours blend from the dim grey to white as the hover value rises. The selected tab
            // is always white.
            int col = sel ? Pal.TEXT : Theme.lerpColor(Pal.TEXT_DIM, Pal.TEXT, tabHover[i]);
            // Aktywna zakładka ma ikonę w swoim kolorze.
            int iconCol = sel ? TAB_COLORS[i] : Theme.lerpColor(Pal.TEXT_DIM, TAB_COLORS[i], tabHover[i] * 0.8f);
            float ty = iy + (itemH - 8) / 2f;
            Glyphs.draw(ctx, TAB_GLYPHS[i], wx + 15, iy + (itemH - 11) / 2f, 11, iconCol);

            UiDraw.text(ctx, this.field_22793, TABS[i], wx + 32, ty, col);
            // Liczba wyrównana do prawej krawędzi panelu.
            String n = String.valueOf(counts[i]);
            UiDraw.text(ctx, this.field_22793, n, wx + SIDEBAR - 15 - UiDraw.width(this.field_22793, n), ty,
                    sel ? Pal.TEXT_DIM : Pal.TEXT_FAINT);
        }

        // Dolne guziki: Konfiguracja / Ustawienia / Edytor HUD.
        boolean[] active = {this instanceof ConfigScreen, false, false};
        for (int i = 0; i < 3; i++) {
            int[] r = bottomRect(i);
            boolean hov = Theme.inside(mouseX, mouseY, r[0], r[1], r[2], r[3]);
            bottomHover[i] = Theme.approach(bottomHover[i], hov ? 1f : 0f, 18f);
            if (i == 2) {
                UiDraw.round(ctx, r[0], r[1], r[2], r[3], 6,
                        Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, bottomHover[i]));
            } else if (active[i]) {
                UiDraw.round(ctx, r[0], r[1], r[2], r[3], 6, 0x1AFFFFFF);
            } else if (bottomHover[i] > 0.01f) {
                UiDraw.round(ctx, r[0], r[1], r[2], r[3], 6,
                        Theme.withAlpha(0x0CFFFFFF, bottomHover[i] * 1.5f));
            }
            int col = (i == 2 || active[i]) ? Pal.TEXT
                    : Theme.lerpColor(Pal.TEXT_DIM, Pal.TEXT, bottomHover[i]);
            if (compactSidebar()) {
                // Tylko ikona, wyśrodkowana w kwadratowym guziku.
                Glyphs.draw(ctx, BOTTOM_GLYPHS[i],
                        r[0] + (r[2] - 11) / 2f, r[1] + (r[3] - 11) / 2f, 11, col);
            } else {
                Glyphs.draw(ctx, BOTTOM_GLYPHS[i], r[0] + 7f, r[1] + 5.5f, 11, col);
                UiDraw.text(ctx, this.field_22793, BOTTOM_NAMES[i], r[0] + 24, r[1] + 7, col);
            }
        }

        // Wersja i klawisz menu tylko w pełnym panelu bocznym.
        if (!compactSidebar()) {
            String key = Mod22Client.MENU_KEY.method_16007().getString();
            UiDraw.text(ctx, this.field_22793, "v1.0  •  " + key,
                    wx + 16, wy + wh - 17, Pal.TEXT_FAINT);
        }
    }

    /** Prostokąt dolnego guzika: {x, y, szerokość, wysokość}. */
    private int[] bottomRect(int i) {
        if (compactSidebar()) {
            int bw = 30;
            // Compact mode lays the three buttons out as one row of 30 px squares, with 4 px
            // spacing.
            return new int[]{wx + 8 + i * (bw + 4), wy + wh - 30, bw, 22};
        }
        return new int[]{wx + 8, wy + wh - 98 + i * 26, SIDEBAR - 16, 22};
    }

    // =============================================================== nagłówek

    protected void renderHeader(class_332 ctx, int mouseX, int mouseY) {
        int tx = cx + 16;
        if (showBack()) {
            boolean hov = backHovered(mouseX, mouseY);
            backHover = Theme.approach(backHover, hov ? 1f : 0f, 18f);
            UiDraw.round(ctx, cx + 14, wy + 12, 22, 22, 6,
                    Theme.lerpColor(Pal.CONTROL, Pal.CONTROL_HOVER, backHover));
            Glyphs.draw(ctx, Glyphs.Glyph.BACK, cx + 19, wy + 17, 12, Pal.TEXT);
            tx = cx + 44;
        }

        String sub = subtitle();
        UiDraw.text(ctx, this.field_22793, Theme.title(this.field_22785.getString()), tx,
                sub == null ? wy + 18 : wy + 12, Pal.TEXT);
        if (sub != null) {
            // Podpis przycinany, żeby nie wszedł pod dodatki nagłówka po prawej.
            int max = wx + ww - tx - 16 - headerReserved();
            UiDraw.text(ctx, this.field_22793, UiDraw.trim(this.field_22793, sub, max), tx,
                    wy + 27, Pal.TEXT_DIM);
        }
        renderHeaderExtra(ctx, mouseX, mouseY);
    }

    /** Miejsce zarezerwowane po prawej stronie nagłówka na dodatki ekranu. */
    protected int headerReserved() {
        return 0;
    }

    /** Nakładka rysowana na końcu klatki. Domyślnie nic. */
    protected void renderOverlay(class_332 ctx, int mouseX, int mouseY, float delta) {
    }

    /** Dodatki po prawej stronie nagłówka. Domyślnie nic. */
    protected void renderHeaderExtra(class_332 ctx, int mouseX, int mouseY) {
    }

    /** Obsługa kliknięcia w dodatki nagłówka; true = kliknięcie obsłużone. */
    protected boolean headerClicked(double mx, double my, int button) {
        return false;
    }

    private boolean backHovered(double mx, double my) {
        return showBack() && Theme.inside(mx, my, cx + 14, wy + 12, 22, 22);
    }

    /** Przechodzi na wybraną zakładkę ekranu głównego. */
    protected void selectTab(int i) {
        tab = i;
        // The new main screen is parented to root(), not to this screen. The back button therefore
        // leaves the mod's screens entirely instead of unwinding the path taken.
        class_310.method_1551().method_1507(new MainScreen(root()));
    }

    // =============================================================== suwak przewijania

    private int scrollBarH() {
        // The thumb length is proportional to the visible fraction, viewH squared over
        // contentHeight. For viewH 200 and content 800 that gives 50 px, with a floor of 18 px.
        // Math.max(1, …) guards an empty list with zero content height.
        return Math.max(18, (int) (viewH * ((double) viewH / Math.max(1, contentHeight))));
    }

    private float scrollBarY() {
        // The thumb top moves linearly from viewY to viewY + viewH - barH as scroll goes from 0 to
        // maxScroll. The divisor of at least 1 avoids division by zero when nothing scrolls.
        return viewY + (float) ((viewH - scrollBarH()) * (scroll / Math.max(1, maxScroll())));
    }

    private boolean onScrollbar(double mx, double my) {
        return contentHeight > viewH && mx >= wx + ww - 14 && mx <= wx + ww - 1
                && my >= viewY && my <= viewY + viewH;
    }

    private void dragScrollTo(double my) {
        int barH = scrollBarH();
        // The fraction is the thumb's top offset over the free track length. With viewH 200 and
        // barH 40 the track is 160, so the cursor 80 px below viewY + grab lands at 0.5 of
        // maxScroll. The fraction is clamped to 0..1 before scaling.
        double frac = (my - scrollGrab - viewY) / Math.max(1, viewH - barH);
        scrollTarget = Math.max(0, Math.min(1, frac)) * maxScroll();
        clampScroll();
        // The target and the shown position are set together, so the frame's approach step has no
        // gap to smooth.
        scroll = scrollTarget; // ciągnięcie suwaka działa 1:1, bez wygładzania
    }

    // =============================================================== przeciągany wiersz

    private Widgets.Row dragging;

    // =============================================================== wejście z myszy i klawiatury

    /** Pole tekstowe, które ma teraz fokus (lub null). */
    private class_342 focusedField;

    public void focus(class_342 field) {
        // The previous field loses focus before the new one gains it, so at most one field shows
        // focus.
        if (focusedField != null && focusedField != field) focusedField.method_25365(false);
        focusedField = field;
        if (field != null) field.method_25365(true);
    }

    public boolean isFocused(class_342 field) {
        return focusedField == field;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Klik w trakcie przypisywania klawisza tylko je anuluje.
        if (keyCapture != null) {
            keyCapture = null;
            return true;
        }
        if (dropdown != null) {
            // Klik zawsze zamyka rozwiniętą listę (po ewentualnym wyborze opcji).
            dropdown.click(mx, my);
            // The dropdown closes whether or not an option was hit, and the click is consumed.
            dropdown = null;

            return true;
        }

        if (button == 0 && onScrollbar(mx, my)) {
            // klik w kciuk chwyta go w miejscu kliknięcia, klik w tor -> środek kciuka na kursor
            float by = scrollBarY();
            int bh = scrollBarH();
            // A press on the thumb keeps the offset between cursor and thumb top, so the thumb
            // does not jump. A press on the track uses half the thumb height, which centres the
            // thumb under the cursor.
            scrollGrab = (my >= by && my <= by + bh) ? my - by : bh / 2.0;
            scrollDrag = true;
            dragScrollTo(my);
            return true;
        }

        if (button == 0 && backHovered(mx, my)) {
            Theme.click();
            method_25419();
            return true;
        }

        // Zakładki z boku działają w każdym ekranie, nie tylko w menu głównym.
        for (int i = 0; i < TABS.length; i++) {
            int iy = tabY(i);
            if (button == 0 && Theme.inside(mx, my, wx + 8, iy, SIDEBAR - 16, tabStep() - 2)) {
                // Clicking the already active tab on the main screen only consumes the click,
                // avoiding a needless screen rebuild.
                if (i != tab || !(this instanceof MainScreen)) {
                    Theme.click();
                    selectTab(i);
                }
                return true;
            }
        }

        // The hit height is fixed at 22, which matches both layouts returned by bottomRect.
        if (button == 0 && Theme.inside(mx, my, bottomRect(0)[0], bottomRect(0)[1], bottomRect(0)[2], 22)) {
            Theme.click();
            if (!(this instanceof ConfigScreen)) {
                class_310.method_1551().method_1507(new ConfigScreen(this));
            }
            return true;
        }
        // Ustawienia.
        if (button == 0 && Theme.inside(mx, my, bottomRect(1)[0], bottomRect(1)[1], bottomRect(1)[2], 22)) {
            Theme.click();
            class_310.method_1551().method_1507(ModuleScreens.client(this));
            return true;
        }
        // Edytor HUD.
        if (button == 0 && Theme.inside(mx, my, bottomRect(2)[0], bottomRect(2)[1], bottomRect(2)[2], 22)) {
            Theme.click();
            class_310.method_1551().method_1507(new HudEditScreen(this));
            return true;
        }

        // Klik poza polem tekstowym zdejmuje z niego fokus, chyba że kliknięcie samo
        // przeniosło fokus gdzie indziej.
        var before = focusedField;
        if (headerClicked(mx, my, button)) return true;
        if (Theme.inside(mx, my, cx, viewY, cw, viewH)) {
            for (Widgets.Row r : rows) {
                // Rows scrolled out of view are skipped, so clipped rows cannot be clicked.
                if (r.y + r.height() < viewY || r.y > viewY + viewH) continue;
                // Klik trafia tylko do wiersza, nad którym jest mysz.
                if (r.isMouseOver(mx, my) && r.mouseClicked(mx, my, button)) {
                    // The row that accepted the press receives the following drag and release
                    // events.
                    dragging = r;
                    // Focus is dropped only if the click did not move focus and did not land on
                    // the focused field itself.
                    if (before != null && focusedField == before && !before.method_25405(mx, my)) focus(null);
                    return true;
                }
            }
        }
        if (before != null && focusedField == before && !before.method_25405(mx, my)) focus(null);
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (scrollDrag) {
            dragScrollTo(my);
            return true;
        }
        if (dragging != null) {
            dragging.mouseDragged(mx, my);
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (scrollDrag) {
            scrollDrag = false;
            return true;
        }
        if (dragging != null) {
            dragging.mouseReleased(mx, my);
            dragging = null;
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    // =============================================================== kółko myszy

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // Kółko nad listą rozwijaną przewija ją; poza nią zamyka ją i przewija treść.
        if (dropdown != null) {
            if (dropdown.isMouseOver(mx, my)) {
                dropdown.scroll(vertical);
                return true;
            }
            dropdown = null;
        }
        // Each wheel notch moves the target by 30 px. The visible scroll follows smoothly in the
        // render method.
        scrollTarget -= vertical * 30;
        clampScroll();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCapture != null) {
            // Escape is reported as -1, which lets the row clear its binding instead of binding
            // Escape.
            keyCapture.onKeyCaptured(keyCode == GLFW.GLFW_KEY_ESCAPE ? -1 : keyCode);
            keyCapture = null;
            return true;
        }
        if (dropdown != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            dropdown = null;
            return true;
        }
        // Pole z fokusem: ESC i ENTER kończą edycję, reszta klawiszy trafia do pola,
        // a klawisze, których pole nie obsłużyło, są połykane (poza TAB).
        if (focusedField != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                focus(null);
                return true;
            }
            if (focusedField.method_25404(keyCode, scanCode, modifiers)) return true;
            // Tab is passed on when the field ignores it. Every other unhandled key is swallowed
            // so it cannot trigger screen actions while typing.
            return keyCode != GLFW.GLFW_KEY_TAB;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Znaki trafiają najpierw do pola z fokusem.
        if (focusedField != null) return focusedField.method_25400(chr, modifiers);
        return super.method_25400(chr, modifiers);
    }

    // =============================================================== zamykanie

    /** Ekran nie pauzuje gry. */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // The config is saved here and again when the screen is removed, covering both closing
        // with Escape and switching screens.
        ModConfig.save();
        // Wracamy do ekranu nadrzędnego, a nie od razu do gry.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25432() {
        ModConfig.save();
        // Zapis opcji Minecrafta, jeśli ekran je zmienił.
        if (vanillaOptionsDirty && this.field_22787 != null) {
            this.field_22787.field_1690.method_1640();
            vanillaOptionsDirty = false;
        }
    }
}
