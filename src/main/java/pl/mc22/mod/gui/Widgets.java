/*
 * Draws and drives the rows of a settings screen, where each Row keeps its own geometry, animation
 * values and input handling, and reads or writes settings only through the getter and setter
 * lambdas it is given. Containers and the host screen write x, y and w. Each frame, animate eases
 * hover and state values that render then draws from. A press arrives through mouseClicked, and a
 * row that accepted it may then get mouseDragged and mouseReleased. GridRow and PairRow lay out
 * child rows and forward all of these calls to the child under the pointer. Rows call back into
 * the attached BaseScreen for tooltips, dropdowns, focus, key capture and rebuilds, while module
 * favorites are read from and saved to ModConfig.
 */
package pl.mc22.mod.gui;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import pl.mc22.mod.config.ModConfig;

/**
 * A small retained-mode widget system. Every row is a {@link Row} that draws itself,
 * animates on hover and exposes click handling.
 */
public final class Widgets {

    /**
     * Width of the right-hand control on most rows; controlX puts it 8 px in from the right edge,
     * so a row at x 0 with w 300 has its control from 168 to 292.
     */
    static final int CONTROL_W = 124;
    /**
     * Row fill at rest and at full hover; background blends between the two by the hover value, so
     * hover 0.5 gives the midpoint color.
     */
    private static final int ROW_BG = 0xFF222226;
    private static final int ROW_BG_HOVER = 0xFF29292E;

    private Widgets() {
    }

    /** The shared toggle glyph; {@code p} animates 0→1, {@code hover} brightens the off track. */
    static void toggle(class_332 ctx, float x, float y, float p, float hover) {
        // The off track color first brightens with hover, then the whole track blends toward
        // Pal.TRACK_ON by p, so p 0 shows only the off color and p 1 only the on color.
        int off = Theme.lerpColor(0xFF3A3A41, 0xFF4A4A52, hover);
        UiDraw.round(ctx, x, y, 24f, 13f, 6.5f, Theme.lerpColor(off, Pal.TRACK_ON, p));
        // The knob center moves from x+6.5 to x+17.5 as p goes from 0 to 1, one track radius in
        // from each end of the 24 px track.
        UiDraw.circle(ctx, x + 6.5f + p * 11f, y + 6.5f, 4.6f, Theme.lerpColor(0xFFA4A4AE, Pal.KNOB_ON, p));
    }

    /** A 3x5 directional chevron arrow; {@code right} points it, {@code color} tints it. */
    static void chevron(class_332 ctx, int x, int y, boolean right, int color) {
        // The color is converted once through UiDraw.a before the loop and reused for every pixel.
        int c = UiDraw.a(color);
        for (int i = 0; i < 3; i++) {
            // Each step draws one pixel in the upper arm and one in the lower arm. With right
            // true, i 0 draws (x, y) and (x, y+4), and i 2 draws (x+2, y+2) twice, which is the
            // tip. With right false, dx is mirrored so the tip sits at x.
            int dx = right ? i : 2 - i;
            ctx.method_25294(x + dx, y + i, x + dx + 1, y + i + 1, c);
            ctx.method_25294(x + dx, y + 4 - i, x + dx + 1, y + 5 - i, c);
        }
    }

    /**
     * Base of every row. Whoever owns the row writes x, y and w; height is computed, and hover
     * runs from 0 at rest to 1 fully under the pointer. Subclasses draw in render and may override
     * the input hooks, which by default decline or ignore input.
     */
    public abstract static class Row {

        /**
         * Null until attach. The dropdown, text focus and key-capture paths in subclasses
         * dereference it, so a row must be attached before it gets clicks.
         */
        public BaseScreen screen;
        public int x;
        public int y;
        public int w;
        protected float hover;
        protected String desc;

        /** Attaches an optional description line under the row label. */
        @SuppressWarnings("unchecked")
        public <T extends Row> T desc(String d) {
            // The unchecked cast keeps the subclass type through a builder chain, for example a
            // ToggleRow assigned straight from new ToggleRow(...).desc(...). T is inferred from
            // the target, and a target type the row is not fails with ClassCastException where the
            // call is made.
            this.desc = d;
            return (T) this;
        }

        /** Rows with a description are taller. */
        public int height() {
            // The extra 10 px holds the description line drawn at y+19. Subclasses that override
            // height, such as ModuleRow and LabelRow, ignore desc here.
            return desc == null ? 24 : 34;
        }

        protected float textY() {
            // Without a description, 8 px text is centered, so height 24 gives y+8. With one, the
            // title moves up to y+7 and the description sits below it at y+19.
            return desc == null ? y + (height() - 8) / 2f : y + 7;
        }

        protected float midY(float controlH) {
            // Centers a control of the given height, so a 16 px control lands at y+4 in a 24 px
            // row and at y+9 in a 34 px row.
            return y + (height() - controlH) / 2f;
        }

        protected void drawDesc(class_332 ctx, class_327 tr, int maxW) {
            if (desc != null) {
                // Uses the same maximum width the caller gave the label and starts at the same
                // x+10 indent, in a muted color.
                UiDraw.text(ctx, tr, UiDraw.trim(tr, desc, maxW), x + 10, y + 19, 0xFF6A6A73);
            }
        }

        public void attach(BaseScreen screen) {
            this.screen = screen;
        }

        public void animate(int mouseX, int mouseY) {
            // The target comes from isMouseOver, so subclasses that override isMouseOver, such as
            // LabelRow and GridRow, also change how hover animates. The 18 is the rate passed to
            // Theme.approach.
            this.hover = Theme.approach(this.hover, isMouseOver(mouseX, mouseY) ? 1f : 0f, 18f);
        }

        public abstract void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta);

        public boolean mouseClicked(double mx, double my, int button) {
            // Returning true tells the caller the row took the press. GridRow and PairRow then
            // remember that row and send it the following drag and release.
            return false;
        }

        public void mouseDragged(double mx, double my) {
        }

        public void mouseReleased(double mx, double my) {
        }

        public void onKeyCaptured(int key) {
        }

        public boolean isMouseOver(double mx, double my) {
            // The hit box spans the full height(), so any subclass that changes its height also
            // changes where it can be clicked.
            return Theme.inside(mx, my, x, y, w, height());
        }

        protected void background(class_332 ctx) {
            // A 7 px rounded rectangle covering the whole row, with its color chosen by hover
            // between the two row colors.
            UiDraw.round(ctx, x, y, w, height(), 7f, Theme.lerpColor(ROW_BG, ROW_BG_HOVER, hover));
        }

        protected int controlX() {
            // Left edge of the right-aligned control. For x 0 and w 300 this is 300 − 124 − 8 =
            // 168.
            return x + w - CONTROL_W - 8;
        }

        protected void label(class_332 ctx, class_327 tr, String text) {
            // The label stops 16 px short of the control. With controlX at 168 and x at 0 that is
            // 152 px, and the description uses the same limit.
            int max = controlX() - x - 16;
            UiDraw.text(ctx, tr, UiDraw.trim(tr, text, max), x + 10, textY(), 0xFFF2F2F5);
            drawDesc(ctx, tr, max);
        }

        protected static int controlColor(boolean hovered) {
            return hovered ? 0xFF3C3C43 : 0xFF303036;
        }
    }

    /**
     * A plain text row. The header variant renders as a category strip: a small accent
     * bar, an uppercase muted label and a hairline that runs to the edge.
     */
    public static class LabelRow extends Row {

        /**
         * Read on every render, so the text can change without rebuilding the row.
         */
        private final Supplier<String> text;
        private final boolean header;

        public LabelRow(String text, boolean header) {
            // A fixed string is wrapped in a supplier that returns it unchanged.
            this(() -> text, header);
        }

        public LabelRow(Supplier<String> text, boolean header) {
            this.text = text;
            this.header = header;
        }

        @Override
        public int height() {
            // The header strip is taller than a plain caption. Both heights ignore any
            // description.
            return this.header ? 22 : 12;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            String s = this.text.get();
            if (this.header) {
                // Small accent bar, 3×8 px, at the left of the header.
                UiDraw.round(ctx, this.x + 2, this.y + 7, 3f, 8f, 1.5f, Pal.ACCENT);
                // Uppercased with Locale.ROOT, so the result does not depend on the default
                // locale's case rules.
                String up = s.toUpperCase(Locale.ROOT);
                UiDraw.text(ctx, tr, up, this.x + 10, this.y + 7, 0xFF9C9CA6);
                // The hairline starts 8 px after the label text. It is drawn only when it starts
                // more than 4 px before the right edge, so a header wide enough to fill the row
                // shows no line.
                int lx = this.x + 10 + UiDraw.width(tr, up) + 8;
                if (lx < this.x + this.w - 4) {
                    ctx.method_25294(lx, this.y + 11, this.x + this.w - 2, this.y + 12, UiDraw.a(0x14FFFFFF));
                }
            } else {
                // A plain caption is trimmed to w − 6 and drawn 2 px in from the row's top-left
                // corner.
                UiDraw.text(ctx, tr, UiDraw.trim(tr, s, this.w - 6), this.x + 2, this.y + 2, 0xFF6A6A73);
            }
        }

        @Override
        public boolean isMouseOver(double mx, double my) {
            // Because of this, animate keeps hover at 0, and GridRow and PairRow never choose this
            // row as the cell under the pointer.
            return false;
        }
    }

    /**
     * A small rounded icon plate in a given color. {@code on} lights the plate with its
     * own {@code color}; off, it stays the neutral gray.
     */
    static void iconPlate(class_332 ctx, Glyphs.Glyph glyph, int color, float cx, float cy, float size, float on, float hover) {
        // Hover grows the plate slightly.
        float s = size + hover * 2f;
        // Example with size 26 and hover 1: s is 28, the plate starts 14 px left of and above the
        // center, the corner radius is 8.68 and the glyph is 16.8 px.
        float x = cx - s / 2f;
        float y = cy - s / 2f;
        float r = s * 0.31f;
        // The halo circle has radius 0.82 × s and alpha scaled by on. It is skipped while on is at
        // or below 0.01.
        if (on > 0.01f) {
            UiDraw.circle(ctx, cx, cy, s * 0.82f, Theme.withAlpha(color, 0.10f * on));
        }
        int off = Theme.lerpColor(0xFF2B2B31, 0xFF34343B, hover);
        // The lit fill lies 30% of the way from dark gray toward color, and the OR sets the alpha
        // byte to fully opaque whatever alpha color carries. The plate then blends from the off
        // gray toward this fill by on.
        int base = Theme.lerpColor(0xFF242428, color, 0.30f) | 0xFF000000;
        UiDraw.round(ctx, x, y, s, s, r, Theme.lerpColor(off, base, on));
        // Glassy highlight over the top half.
        UiDraw.round(ctx, x, y, s, s * 0.5f, r, Theme.withAlpha(0x14FFFFFF, 0.6f + 0.4f * on), true, true, false, false);
        // Soft shade on the bottom edge.
        UiDraw.round(ctx, x, y + s * 0.62f, s, s * 0.38f, r, 0x14000000, false, false, true, true);
        if (on > 0.01f) {
            // The outline is the module color lightened 40% toward white, and it fades in with on.
            UiDraw.roundOutline(ctx, x, y, s, s, r, Theme.withAlpha(Theme.lerpColor(color, 0xFFFFFFFF, 0.4f), 0.35f * on));
        }
        // The glyph takes 60% of the plate and is centered on it. Its color blends from gray
        // toward the module color lightened 35%, by on.
        float g = s * 0.60f;
        int iconCol = Theme.lerpColor(0xFF9C9CA6, Theme.lerpColor(color, 0xFFFFFFFF, 0.35f), on);
        Glyphs.draw(ctx, glyph, cx - g / 2f, cy - g / 2f, g, iconCol);
    }

    /**
     * A module card: an icon plate, the title and description, an optional settings
     * button and a right-aligned toggle.
     */
    public static class ModuleRow extends Row {

        protected final String name;
        protected final String description;
        /**
         * Read every frame to drive the on animation and on each click to pick the new state; the
         * setter receives the flipped value.
         */
        protected final BooleanSupplier getter;
        protected final Consumer<Boolean> setter;
        /**
         * Null means the row has no settings button. Otherwise it maps the current screen, passed
         * as parent, to the screen to open.
         */
        protected final Function<class_437, class_437> settings;
        protected String badge;
        protected Glyphs.Glyph glyph = Glyphs.Glyph.SPARKLES;
        protected int color = 0xFFE9E9EE;
        /**
         * A value of −1 means not yet initialised. The first animate jumps straight to the real
         * state, so an enabled module does not fade in when the screen opens.
         */
        protected float on = -1f;
        protected float gearHover;

        /** The pill label after the title. */
        public ModuleRow badge(String badge) {
            this.badge = badge;
            return this;
        }

        /** Favorites are read straight off the config. */
        public boolean isFavorite() {
            // Looked up in the config on every call; ModuleTile calls this each frame while
            // rendering.
            return ModConfig.get().favoriteModules.contains(this.name);
        }

        public void toggleFavorite() {
            List<String> f = ModConfig.get().favoriteModules;
            // remove returns false when the name is absent, so one call toggles membership: it
            // removes the name if present and adds it otherwise. Only one copy is removed if the
            // list holds duplicates.
            if (!f.remove(this.name)) {
                f.add(this.name);
            }
            // The config is saved first. If the row is attached, the host screen's rebuild(false)
            // follows.
            ModConfig.save();
            if (this.screen != null) {
                this.screen.rebuild(false);
            }
        }

        public ModuleRow(String name, String description, BooleanSupplier getter,
                         Consumer<Boolean> setter,
                         Function<class_437, class_437> settings) {
            this.name = name;
            this.description = description;
            this.getter = getter;
            this.setter = setter;
            this.settings = settings;
        }

        public ModuleRow glyph(Glyphs.Glyph glyph, int color) {
            this.glyph = glyph;
            this.color = color;
            return this;
        }

        public String name() {
            return this.name;
        }

        public String description() {
            return this.description;
        }

        @Override
        public int height() {
            // Fixed card height. The card shows its own description text instead of the desc line,
            // so desc does not change the size.
            return 46;
        }

        /** The settings button's x inside the card (left of the toggle). */
        private float gearX() {
            // Works out to x+w−58. The toggle starts at x+w−34 (10 px margin plus 24 px track),
            // with a 7 px gap before a 17 px button. For x 0 and w 300, the button spans 242 to
            // 259 and the toggle starts at 266.
            return this.x + this.w - 10 - 24 - 7 - 17;
        }

        private boolean gearHovered(double mx, double my) {
            // With no settings function this is never true. The 17×17 box at y+14.5 matches the
            // button that render draws.
            return this.settings != null && Theme.inside(mx, my, gearX(), this.y + 14.5f, 17f, 17f);
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            // Card hover is eased first by the base class.
            super.animate(mouseX, mouseY);
            boolean state = this.getter.getAsBoolean();
            // Same first-frame jump as the −1 comment on the field: the value starts at the real
            // state instead of animating to it.
            if (this.on < 0f) {
                this.on = state ? 1f : 0f;
            }
            this.on = Theme.approach(this.on, state ? 1f : 0f, 14f);
            // Runs on its own value, so the settings button can light up independently of the card
            // hover.
            this.gearHover = Theme.approach(this.gearHover, gearHovered(mouseX, mouseY) ? 1f : 0f, 18f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            int h = height();
            // The card lifts on hover: a soft drop shadow grows beneath it and the fill brightens.
            if (this.hover > 0.01f) {
                // The shadow extends 1 px past each side and 1 px lower, with its alpha set by
                // hover.
                UiDraw.round(ctx, this.x - 1, this.y + 1, this.w + 2, h + 2, 10f, Theme.withAlpha(0x50000000, this.hover));
            }
            UiDraw.round(ctx, this.x, this.y, this.w, h, 9f, Theme.lerpColor(0xFF242428, 0xFF2C2C31, this.hover));
            // The outline color is halfway between white and the module color, with alpha up to
            // 0.22 when fully on.
            if (this.on > 0.01f) {
                UiDraw.roundOutline(ctx, this.x, this.y, this.w, h, 9f, Theme.withAlpha(Theme.lerpColor(0xFFFFFFFF, this.color, 0.5f), 0.22f * this.on));
            }
            // Icon plate in the module's color when it is on (gray when off).
            Widgets.iconPlate(ctx, this.glyph, this.color, this.x + 23, this.y + 23, 26f, this.on, this.hover);
            float tx = this.x + 46;
            // Reserves 13 px past the badge text: the 5 px gap before the pill and the 8 px of
            // pill padding used below, so the trimmed name leaves room for the badge.
            int badgeW = this.badge != null ? UiDraw.width(tr, this.badge) + 13 : 0;
            // Example with x 0, w 300 and no badge: gearX is 242 and tx is 46, so the name may use
            // 242 − 46 − 6 = 190 px.
            String shownName = UiDraw.trim(tr, this.name, (int) (gearX() - tx - 6 - badgeW));
            // Title brightness is 0.4 + 0.6 × on, so an off module's name is dimmed but stays
            // partly lit.
            UiDraw.text(ctx, tr, shownName, tx, this.y + 12, Theme.lerpColor(0xFF9C9CA6, 0xFFF2F2F5, 0.4f + 0.6f * this.on));
            if (this.badge != null) {
                float bx = tx + UiDraw.width(tr, shownName) + 5;
                float bw = UiDraw.width(tr, this.badge) + 8;
                UiDraw.round(ctx, bx, this.y + 10.5f, bw, 11f, 5.5f, 0xFFE9E9EE);
                UiDraw.text(ctx, tr, this.badge, bx + 4, this.y + 12, Pal.KNOB_ON);
            }
            // The description sits on its own line at y+25, so the badge width is not taken off
            // here.
            int maxDesc = (int) (gearX() - tx - 6);
            UiDraw.text(ctx, tr, UiDraw.trim(tr, this.description, maxDesc), tx, this.y + 25, 0xFF9C9CA6);
            // Settings button (three dots), shown when the module exposes settings.
            if (this.settings != null) {
                float gx = gearX();
                // The button fades in from transparent. Card hover alone shows it at 60% strength,
                // and direct hover shows it fully.
                UiDraw.round(ctx, gx, this.y + 14.5f, 17f, 17f, 5.5f, Theme.lerpColor(0x00000000, 0xFF3C3C43, Math.max(this.gearHover, this.hover * 0.6f)));
                int dot = Theme.lerpColor(0xFF9C9CA6, 0xFFF2F2F5, this.gearHover);
                for (int i = 0; i < 3; i++) {
                    // The three dots sit at gx+4.5, gx+8.5 and gx+12.5, centered in the 17 px
                    // button.
                    UiDraw.circle(ctx, gx + 4.5f + i * 4f, this.y + 23f, 1.1f, dot);
                }
            }
            // Toggle hover is scaled by (1 − gearHover), so the track stops brightening while the
            // pointer rests on the settings button.
            Widgets.toggle(ctx, this.x + this.w - 10 - 24, this.y + 16.5f, this.on, this.hover * (1f - this.gearHover));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Any button on the settings button, or a right click anywhere on the card when
            // settings exist, opens the settings. A right click without settings falls through and
            // returns false.
            if (gearHovered(mx, my) || (button == 1 && this.settings != null)) {
                Theme.click();
                // settings is non-null here, because both conditions above check it. The current
                // screen is passed in as parent.
                class_310.method_1551().method_1507(this.settings.apply(this.screen));
                return true;
            }
            if (button == 0) {
                Theme.click();
                // Flips based on the getter's current value, not on the animated on value.
                this.setter.accept(!this.getter.getAsBoolean());
                return true;
            }
            return false;
        }
    }

    /**
     * A tall module card for the modules grid: the module name, a favorite heart, the
     * module icon on a glow, and a bottom line with the optional settings gear and a
     * status / toggle pill. The description shows as a tooltip.
     */
    public static class ModuleTile extends ModuleRow {

        // The green status pill while enabled.
        private static final int ON_FILL = 0xFF2BB65E;
        /**
         * Lighter green used while the pointer is over the status pill.
         */
        private static final int ON_FILL_HOVER = 0xFF34C76A;

        /**
         * Each value eases between 0 and 1 and lights its own control: the status pill or the
         * favorite heart.
         */
        private float statusHover, heartHover;
        /**
         * Set to 1 by a toggle click and eased back to 0 in animate; while above 0 it washes the
         * status pill up to 12% toward white.
         */
        private float press;

        public ModuleTile(String name, String description, BooleanSupplier getter,
                          Consumer<Boolean> setter,
                          Function<class_437, class_437> settings) {
            super(name, description, getter, setter, settings);
        }

        @Override
        public int height() {
            // Fixed tile height that sets the tile's layout: the bottom buttons sit at y+64.
            return 92;
        }

        /** The bottom control line: the gear button (when present) + the status pill. */
        private static final int BTN = 20;

        private int btnY() {
            // Works out to y+92−20−8 = y+64, leaving an 8 px margin under the 20 px buttons.
            return this.y + height() - BTN - 8;
        }

        private boolean onGear(double mx, double my) {
            // The gear box exists only when settings are present and sits at x+8.
            return this.settings != null && Theme.inside(mx, my, this.x + 8, btnY(), BTN, BTN);
        }

        private float statusX() {
            // With settings, the pill starts after the gear plus a 4 px gap, at x+32; without
            // settings it starts at x+8.
            return this.settings != null ? this.x + 8 + BTN + 4 : this.x + 8;
        }

        private boolean onStatus(double mx, double my) {
            // The pill runs to x+w−8, so a 150 px tile with settings has a 110 px pill.
            return Theme.inside(mx, my, statusX(), btnY(), this.x + this.w - 8 - statusX(), BTN);
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            // super.animate eases hover and on, and also sets gearHover from ModuleRow's
            // settings-button box. The next line overwrites gearHover with the tile's own gear
            // box, so this order must stay as it is.
            super.animate(mouseX, mouseY);
            this.gearHover = Theme.approach(this.gearHover, onGear(mouseX, mouseY) ? 1f : 0f, 18f);
            this.statusHover = Theme.approach(this.statusHover, onStatus(mouseX, mouseY) ? 1f : 0f, 18f);
            this.heartHover = Theme.approach(this.heartHover, onHeart(mouseX, mouseY) ? 1f : 0f, 18f);
            // Decays the click flash at rate 9.
            this.press = Theme.approach(this.press, 0f, 9f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            int h = height();
            // Hover lifts the whole card (content included) by a pixel over a drop shadow
            // that fades in.
            float lift = -this.hover;
            // lift is between 0 and −1 px and moves only what is drawn. The hit tests onGear,
            // onStatus and onHeart use the unlifted y.
            if (this.hover > 0.01f) {
                UiDraw.round(ctx, this.x - 1, this.y + 1.5f, this.w + 2, h + 2, 10f, Theme.withAlpha(0x55000000, this.hover));
            }
            UiDraw.round(ctx, this.x, this.y + lift, this.w, h, 9f, Theme.lerpColor(0xFF242428, 0xFF2C2C31, this.hover));
            if (this.on > 0.01f) {
                UiDraw.roundOutline(ctx, this.x, this.y + lift, this.w, h, 9f, Theme.withAlpha(Theme.lerpColor(0xFFFFFFFF, this.color, 0.5f), 0.22f * this.on));
            }
            // Title, wrapped to at most two lines.
            int nameW = this.w - 9 - 24 - 4;
            // The title may use w − 37 px: 9 px of left padding, then room for the heart box at
            // x+w−25. A 150 px tile gets 113 px. Lines step down 10 px from y+9, and ty ends under
            // the last line for the badge.
            List<String> nameLines = UiDraw.wrap(tr, this.name, nameW, 2);
            float ty = this.y + 9 + lift;
            for (String line : nameLines) {
                // Two blends: gray toward near-white by half the hover value, then that result
                // toward pure white by on.
                UiDraw.text(ctx, tr, line, this.x + 9, ty, Theme.lerpColor(Theme.lerpColor(0xFF9C9CA6, 0xFFF2F2F5, this.hover * 0.5f), 0xFFFFFFFF, this.on));
                ty += 10f;
            }
            if (this.badge != null) {
                float bw = UiDraw.width(tr, this.badge) + 7;
                // The badge pill goes just below the last title line, so its position depends on
                // whether the title wrapped to one or two lines.
                UiDraw.round(ctx, this.x + 9, ty + 1, bw, 10f, 5f, Theme.withAlpha(0xFFE9E9EE, 0.9f));
                UiDraw.text(ctx, tr, this.badge, this.x + 12.5f, ty + 2f, Pal.KNOB_ON);
            }
            // Favorite heart - hollow normally, filled when pinned.
            boolean fav = isFavorite();
            // Same 18 px box that onHeart tests, but drawn with lift.
            float hx = this.x + this.w - 7 - 18;
            float hy = this.y + 6 + lift;
            UiDraw.round(ctx, hx, hy, 18f, 18f, 5f, Theme.lerpColor(0xFF2A2A30, 0xFF3C3C43, this.heartHover));
            // An 11 px glyph with 3.5 px padding centers in the 18 px box. The filled heart is
            // white; the hollow one brightens with heartHover.
            Glyphs.draw(ctx, fav ? Glyphs.Glyph.HEART_FILLED : Glyphs.Glyph.HEART, hx + 3.5f, hy + 3.5f, 11f,
                    fav ? 0xFFFFFFFF : Theme.lerpColor(0xFF8A8A94, 0xFFF2F2F5, this.heartHover));
            // The module icon grows a soft halo once the module is on.
            float isz = 30f + this.hover * 2f;
            // The icon is centered horizontally at y+45 and grows from 30 to 32 px with hover.
            float icy = this.y + 45 + lift;
            if (this.on > 0.01f) {
                LogoArt.glow(ctx, this.x + this.w / 2f, icy, 30f, Theme.withAlpha(0x26FFFFFF, this.on));
            }
            // Muted at rest - the icon only lights up with the module switched on.
            int iconCol = Theme.lerpColor(Theme.lerpColor(0xFF7E7E88, 0xFFB8B8C2, this.hover), 0xFFFFFFFF, this.on);
            Glyphs.draw(ctx, this.glyph, this.x + this.w / 2f - isz / 2f, icy - isz / 2f, isz, iconCol);
            // Optional gear button and the status pill (green when on).
            int by = btnY();
            if (this.settings != null) {
                UiDraw.round(ctx, this.x + 8, by, BTN, BTN, 6f, Theme.lerpColor(0xFF303036, 0xFF3C3C43, this.gearHover));
                Glyphs.draw(ctx, Glyphs.Glyph.GEAR, this.x + 12, by + 4, 12f, Theme.lerpColor(0xFF9C9CA6, 0xFFF2F2F5, this.gearHover));
            }
            float sx = statusX();
            float sw = this.x + this.w - 8 - sx;
            // The pill color is built in three steps: hover sets both the on and off shades, on
            // blends between them, and press adds a short flash toward white.
            int fillOn = Theme.lerpColor(ON_FILL, ON_FILL_HOVER, this.statusHover);
            int fillOff = Theme.lerpColor(0xFF303036, 0xFF3C3C43, this.statusHover);
            int fill = Theme.lerpColor(Theme.lerpColor(fillOff, fillOn, this.on), 0xFFFFFFFF, this.press * 0.12f);
            UiDraw.round(ctx, sx, by, sw, BTN, 6f, fill);
            if (this.on > 0.01f) {
                // Top-half highlight, drawn only when the module is on.
                UiDraw.round(ctx, sx + 1, by + 1, sw - 2, BTN / 2f - 1, 5f, Theme.withAlpha(0x14FFFFFF, this.on), true, true, false, false);
            }
            // The wording flips when on crosses 0.5, halfway through the fade, while the colors
            // keep blending.
            String label = this.on >= 0.5f ? "Włączony" : "Wyłączony";
            int tc = this.on >= 0.5f ? 0xFFFFFFFF : Theme.lerpColor(0xFF9C9CA6, 0xFFF2F2F5, this.statusHover);
            // The label is trimmed to the pill width minus 6 and centered in the pill.
            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, label, (int) sw - 6), sx + sw / 2f, by + 6, tc);
            // The tooltip shows only for an attached tile with the pointer on the card but not on
            // the gear, status pill or heart.
            if (this.screen != null && isMouseOver(mouseX, mouseY) && !onGear(mouseX, mouseY) && !onStatus(mouseX, mouseY) && !onHeart(mouseX, mouseY)) {
                this.screen.tooltip(this.name, this.description, this.color);
            }
        }

        private boolean onHeart(double mx, double my) {
            // Uses the same box as the drawn heart, without lift.
            return Theme.inside(mx, my, this.x + this.w - 7 - 18, this.y + 6, 18, 18);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // The heart is checked first, so a left click on it changes the favorite and never
            // toggles the module.
            if (button == 0 && onHeart(mx, my)) {
                Theme.click();
                toggleFavorite();
                return true;
            }
            // Any button on the gear, or a right click anywhere on the tile when settings exist,
            // opens the settings screen with the current screen as parent.
            if (this.settings != null && (onGear(mx, my) || button == 1)) {
                Theme.click();
                class_310.method_1551().method_1507(this.settings.apply(this.screen));
                return true;
            }
            // Any other left click, including one on the status pill or the icon, toggles the
            // module and starts the press flash.
            if (button == 0) {
                Theme.click();
                this.press = 1f;
                this.setter.accept(!this.getter.getAsBoolean());
                return true;
            }
            return false;
        }
    }

    /**
     * Several cells on one line, splitting the row width evenly. Each cell stays a normal
     * Row, so it owns its own animations, tooltip and input; the grid only lays out
     * geometry and routes clicks to the cell under the cursor.
     */
    public static class GridRow extends Row {

        /**
         * Horizontal gap between cells.
         */
        private static final int SPACING = 7;

        /**
         * May hold nulls. A null is skipped in every pass but still takes a slot in the layout,
         * leaving an empty gap.
         */
        private final Row[] cells;
        /**
         * The cell that received the last press. Drags and the release go to it even after the
         * pointer leaves it, and the release clears it.
         */
        private Row active;

        public GridRow(Row... cells) {
            this.cells = cells;
        }

        @Override
        public void attach(BaseScreen screen) {
            super.attach(screen);
            for (Row r : this.cells) {
                // Each non-null child gets the same screen as the grid.
                if (r != null) r.attach(screen);
            }
        }

        @Override
        public int height() {
            int h = 0;
            for (Row r : this.cells) {
                // The grid is as tall as its tallest cell, or 0 if every cell is null. Shorter
                // cells are aligned to the top.
                if (r != null) h = Math.max(h, r.height());
            }
            return h;
        }

        private void layoutChildren() {
            int n = this.cells.length;
            // Example with x 0, w 400 and 3 cells: cw is (400 − 14) / 3 ≈ 128.67, giving cells at
            // 0–129, 136–264 and 271–400, with exact 7 px gaps.
            float cw = (this.w - SPACING * (n - 1)) / (float) n;
            for (int i = 0; i < n; i++) {
                Row r = this.cells[i];
                if (r == null) continue;
                r.x = Math.round(this.x + i * (cw + SPACING));
                r.y = this.y;
                // The width is the rounded end minus the rounded start, so each gap stays exactly
                // SPACING and the last cell ends exactly at x+w, with no rounding drift.
                r.w = Math.round(this.x + i * (cw + SPACING) + cw) - r.x;
            }
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            // Layout is redone in both animate and render because the owner may move or resize the
            // grid between frames, and the children's hover tests need their current boxes.
            layoutChildren();
            for (Row r : this.cells) {
                if (r != null) r.animate(mouseX, mouseY);
            }
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            layoutChildren();
            for (Row r : this.cells) {
                if (r != null) r.render(ctx, tr, mouseX, mouseY, delta);
            }
        }

        @Override
        public boolean isMouseOver(double mx, double my) {
            for (Row r : this.cells) {
                if (r != null && r.isMouseOver(mx, my)) return true;
            }
            return false;
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            this.active = null;
            // There is no break, so if cells overlapped, the last match would win.
            for (Row r : this.cells) {
                if (r != null && r.isMouseOver(mx, my)) {
                    this.active = r;
                }
            }
            // Returns false when no cell is under the pointer or the chosen cell declined the
            // press. active stays set either way.
            return this.active != null && this.active.mouseClicked(mx, my, button);
        }

        @Override
        public void mouseDragged(double mx, double my) {
            if (this.active != null) {
                this.active.mouseDragged(mx, my);
            }
        }

        @Override
        public void mouseReleased(double mx, double my) {
            if (this.active != null) {
                this.active.mouseReleased(mx, my);
            }
            this.active = null;
        }
    }

    /**
     * Two cells side by side on one line with an 8 px gap. Splits the row width in half;
     * each cell is a normal Row (own animations, tooltip, input). The right cell is optional.
     */
    public static class PairRow extends Row {

        /**
         * Gap between the two halves.
         */
        private static final int SPACING = 8;

        /**
         * Must not be null: attach, height, layout and hit testing all use it without a null
         * check.
         */
        private final Row left;
        private final Row right;
        private Row active;

        public PairRow(Row left, Row right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public void attach(BaseScreen screen) {
            super.attach(screen);
            this.left.attach(screen);
            if (this.right != null) this.right.attach(screen);
        }

        @Override
        public int height() {
            // A missing right cell counts as height 0, so the pair is as tall as its taller cell.
            return Math.max(this.left.height(), this.right == null ? 0 : this.right.height());
        }

        private void layoutChildren() {
            // Example with w 301: half is (301 − 8) / 2 = 146, so the right cell starts at x+154
            // and is 147 wide; the right cell takes the odd pixel.
            int half = (this.w - SPACING) / 2;
            this.left.x = this.x;
            this.left.y = this.y;
            this.left.w = half;
            if (this.right != null) {
                this.right.x = this.x + half + SPACING;
                this.right.y = this.y;
                this.right.w = this.w - half - SPACING;
            }
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            layoutChildren();
            this.left.animate(mouseX, mouseY);
            if (this.right != null) this.right.animate(mouseX, mouseY);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            layoutChildren();
            this.left.render(ctx, tr, mouseX, mouseY, delta);
            if (this.right != null) this.right.render(ctx, tr, mouseX, mouseY, delta);
        }

        @Override
        public boolean isMouseOver(double mx, double my) {
            return this.left.isMouseOver(mx, my) || (this.right != null && this.right.isMouseOver(mx, my));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // The left cell is tested first; the right cell is tested only when present.
            this.active = this.left.isMouseOver(mx, my) ? this.left
                    : (this.right != null && this.right.isMouseOver(mx, my) ? this.right : null);
            return this.active != null && this.active.mouseClicked(mx, my, button);
        }

        @Override
        public void mouseDragged(double mx, double my) {
            if (this.active != null) this.active.mouseDragged(mx, my);
        }

        @Override
        public void mouseReleased(double mx, double my) {
            if (this.active != null) this.active.mouseReleased(mx, my);
            this.active = null;
        }
    }

    /**
     * A labelled on/off switch, with a left accent bar that fades in with the setting.
     */
    public static class ToggleRow extends Row {

        private final String text;
        private final BooleanSupplier getter;
        private final Consumer<Boolean> setter;
        /**
         * A value of −1 means not yet initialised; the first animate jumps it to the real state.
         */
        private float anim = -1f;

        public ToggleRow(String text, BooleanSupplier getter, Consumer<Boolean> setter) {
            this.text = text;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            boolean on = this.getter.getAsBoolean();
            if (this.anim < 0f) {
                this.anim = on ? 1f : 0f;
            }
            this.anim = Theme.approach(this.anim, on ? 1f : 0f, 14f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            // Clamped at 0 so that a render before the first animate, while anim is still −1,
            // draws the off state.
            float a = Math.max(0f, this.anim);
            if (a > 0.01f) {
                // A 2 px accent bar on the left edge, 5 px shorter than the row at top and bottom,
                // with alpha up to 0.55.
                UiDraw.round(ctx, this.x, this.y + 5, 2f, height() - 10, 1f, Theme.withAlpha(Pal.ACCENT, 0.55f * a));
            }
            // Simplifies to w − 52: the toggle's left edge at x+w−34 minus an 18 px gap. A 300 px
            // row gives 248 px for the label.
            int max = this.x + this.w - 10 - 24 - this.x - 18;
            UiDraw.text(ctx, tr, UiDraw.trim(tr, this.text, max), this.x + 10, textY(), 0xFFF2F2F5);
            drawDesc(ctx, tr, max);
            // The 13 px toggle is centered vertically with midY, so it moves down when the row has
            // a description.
            Widgets.toggle(ctx, this.x + this.w - 10 - 24, midY(13f), a, hover);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only the left button toggles; any other button is declined.
            if (button != 0) {
                return false;
            }
            Theme.click();
            // Flips the getter's current value, so the new state does not depend on where the
            // animation is.
            this.setter.accept(!this.getter.getAsBoolean());
            return true;
        }
    }

    /**
     * A labelled slider: the formatted value, a track that fills with the accent color, and a knob
     * you drag to set a value between min and max.
     */
    public static class SliderRow extends Row {

        /**
         * Track length in pixels; the track ends 12 px before the row's right edge.
         */
        private static final int TRACK_W = 92;

        private final String text;
        private final double min;
        private final double max;
        private final double step;
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;
        private final DoubleFunction<String> format;
        private boolean dragging;
        /**
         * NaN means not yet initialised; the first animate jumps it to the current value.
         */
        private float shown = Float.NaN;
        /**
         * Eases between 0 and 1 and enlarges the knob while dragging or hovered.
         */
        private float knob;

        public SliderRow(String text, double min, double max, double step,
                         DoubleSupplier getter, DoubleConsumer setter,
                         DoubleFunction<String> format) {
            this.text = text;
            this.min = min;
            this.max = max;
            this.step = step;
            this.getter = getter;
            this.setter = setter;
            this.format = format;
        }

        public static DoubleFunction<String> percent() {
            // Treats the value as a fraction of one, for example 0.125 → Math.round(12.5) = 13 →
            // "13%".
            return v -> Math.round(v * 100) + "%";
        }

        public static DoubleFunction<String> decimals(int n, String suffix) {
            // The digit count is built into the pattern, so decimals(2, "x") turns 1.5 into
            // "1.50x".
            return v -> String.format(Locale.ROOT, "%." + n + "f", v) + suffix;
        }

        private float trackX() {
            // Left edge of the track: x + w − 104.
            return this.x + this.w - 12 - TRACK_W;
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            // Position in the range, clamped to 0..1. For min 0 and max 2, a value of 0.5 gives
            // 0.25, and values outside the range pin the knob to an end.
            float f = (float) class_3532.method_15350((this.getter.getAsDouble() - this.min) / (this.max - this.min), 0, 1);
            // Jumps to the target on the first call, then eases toward it at rate 22.
            this.shown = Float.isNaN(this.shown) ? f : Theme.approach(this.shown, f, 22f);
            // The knob grows while dragging, or once hover passes 0.5.
            this.knob = Theme.approach(this.knob, (this.dragging || this.hover > 0.5f) ? 1f : 0f, 18f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            // The text shows the getter's current value, while the knob uses the eased shown
            // fraction, so the two can differ for a few frames.
            String value = this.format.apply(this.getter.getAsDouble());
            float tx = trackX();
            int vw = UiDraw.width(tr, value);
            // The label stops 16 px before the value text, which starts at tx − 10 − vw, leaving a
            // 6 px gap. The description uses the same limit.
            UiDraw.text(ctx, tr, UiDraw.trim(tr, this.text, (int) (tx - vw - this.x - 26)), this.x + 10, textY(), 0xFFF2F2F5);
            drawDesc(ctx, tr, (int) (tx - vw - this.x - 26));
            UiDraw.text(ctx, tr, value, tx - 10 - vw, this.y + (height() - 8) / 2f, 0xFF9C9CA6);
            float cy = this.y + height() / 2f;
            // Before the first animate, shown is still NaN, so the knob and fill are drawn at 0.
            float f = Float.isNaN(this.shown) ? 0f : this.shown;
            UiDraw.round(ctx, tx, cy - 2f, TRACK_W, 4f, 2f, 0xFF3A3A41);
            if (f > 0f) {
                // The fill is at least 4 px wide, so a small non-zero value still shows a round
                // cap.
                UiDraw.round(ctx, tx, cy - 2f, Math.max(4f, TRACK_W * f), 4f, 2f, Pal.ACCENT);
            }
            float r = 4.6f + this.knob * 0.9f;
            // A faint shadow circle, 1.2 px wider than the knob, drawn under it.
            UiDraw.circle(ctx, tx + TRACK_W * f, cy, r + 1.2f, 0x40000000);
            UiDraw.circle(ctx, tx + TRACK_W * f, cy, r, 0xFFFFFFFF);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // The press box extends 6 px past each end of the track and covers the full row
            // height. Other buttons and presses outside the box are declined.
            if (button == 0 && Theme.inside(mx, my, (int) trackX() - 6, this.y, TRACK_W + 12, height())) {
                this.dragging = true;
                // The value jumps to the pointer on press, before any drag.
                update(mx);
                return true;
            }
            return false;
        }

        @Override
        public void mouseDragged(double mx, double my) {
            if (this.dragging) {
                update(mx);
            }
        }

        @Override
        public void mouseReleased(double mx, double my) {
            // Releasing anywhere ends the drag, not only over the track.
            this.dragging = false;
        }

        private void update(double mx) {
            // Example with min 0, max 2, step 0.25, the track at x 100 and mx 150: f is 50 / 92 ≈
            // 0.543, v ≈ 1.087, v / step ≈ 4.35 rounds to 4, and the result is 1.0.
            double f = class_3532.method_15350((mx - trackX()) / TRACK_W, 0, 1);
            double v = this.min + f * (this.max - this.min);
            if (this.step > 0) {
                // Snaps to whole multiples of step counted from zero, not from min. A step of 0 or
                // less means no snapping.
                v = Math.round(v / this.step) * this.step;
            }
            // Clamped after snapping, so a snapped value outside min..max is pulled back inside.
            this.setter.accept(class_3532.method_15350(v, this.min, this.max));
        }
    }

    /**
     * Picks one of several labelled options, drawn as a segmented control when it fits and as a
     * select pill that opens a dropdown otherwise.
     */
    public static class CycleRow extends Row {

        private final String text;
        /**
         * The stored index is clamped into the options' bounds each time it is read, so an
         * out-of-range stored value shows the nearest end option.
         */
        private final String[] options;
        private final IntSupplier getter;
        private final IntConsumer setter;

        public CycleRow(String text, String[] options, IntSupplier getter, IntConsumer setter) {
            this.text = text;
            this.options = options;
            this.getter = getter;
            this.setter = setter;
        }

        /**
         * Fractional index of the sliding pill. A value of −1 means not yet initialised, and the
         * first render jumps it to the current index.
         */
        private float indicator = -1f;

        /**
         * Width of the segmented control (one rounded well with a sliding pill under the
         * chosen label), or -1 when there are more than three options or it would not
         * fit; the row then falls back to a dropdown.
         */
        private int segmentedWidth(class_327 tr) {
            if (this.options.length > 3) {
                return -1;
            }
            // Example with option widths 6, 12 and 18: sum is 20 + 26 + 32 = 78, the equal-width
            // total is 32 × 3 = 96, so CONTROL_W (124) wins. A row 300 wide allows up to 170, so
            // 124 is used.
            int sum = 0;
            int widest = 0;
            for (String o : this.options) {
                int ow = UiDraw.width(tr, o);
                sum += ow + 14;
                widest = Math.max(widest, ow);
            }
            // Widen each segment so every one reads as a comfortable button (option width +
            // padding, equal widths) instead of the text touching the pill edges.
            int width = Math.max(CONTROL_W, Math.max(sum, (widest + 14) * this.options.length));
            // The segmented control may take at most half the row plus 20 px. For w 200 that limit
            // is 120, so even the CONTROL_W minimum above would fall back to the dropdown.
            return width <= this.w / 2 + 20 ? width : -1;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            // Clamped so that a stored index out of range still points at a real option.
            int idx = class_3532.method_15340(this.getter.getAsInt(), 0, this.options.length - 1);
            int segW = segmentedWidth(tr);
            if (segW > 0) {
                // The segmented control is right-aligned 8 px from the edge, and the label gets
                // the space to its left minus 16 px.
                int sx = this.x + this.w - 8 - segW;
                UiDraw.text(ctx, tr, UiDraw.trim(tr, this.text, sx - this.x - 16), this.x + 10, textY(), 0xFFF2F2F5);
                drawDesc(ctx, tr, sx - this.x - 16);
                // Equal segments: 150 px over 3 options gives 50 px each.
                float part = (float) segW / this.options.length;
                if (this.indicator < 0f) {
                    this.indicator = idx;
                }
                // The pill eases here in render, because this class has no animate override, so
                // its speed follows how often render is called.
                this.indicator = Theme.approach(this.indicator, idx, 16f);
                float sy = midY(16f);
                UiDraw.round(ctx, sx, sy, segW, 16f, 5f, 0xFF303036);
                // While sliding, the indicator lies between whole indices, so the pill is drawn
                // partway between two segments.
                UiDraw.round(ctx, sx + this.indicator * part + 1f, sy + 1f, part - 2f, 14f, 4f, Pal.ACCENT);
                for (int i = 0; i < this.options.length; i++) {
                    float px = sx + i * part;
                    boolean sel = i == idx;
                    // Only segments that are not selected show the hover highlight.
                    boolean hov = !sel && Theme.inside(mouseX, mouseY, px, sy, part, 16f);
                    if (hov) {
                        UiDraw.round(ctx, px + 1f, sy + 1f, part - 2f, 14f, 4f, 0x10FFFFFF);
                    }
                    int col = sel ? Pal.KNOB_ON : (hov ? 0xFFF2F2F5 : 0xFF9C9CA6);
                    UiDraw.textCentered(ctx, tr, this.options[i], px + part / 2f, sy + 4, col);
                }
                // The segmented branch ends here, so the dropdown pill below is never drawn on top
                // of it.
                return;
            }
            // Fallback for labels too wide for a segmented row: the select pill + dropdown.
            label(ctx, tr, this.text);
            // Dropdown fallback: the select pill sits in the standard control slot.
            int cx = controlX();
            float cy = midY(16f);
            boolean hov = Theme.inside(mouseX, mouseY, cx, cy, CONTROL_W, 16f);
            UiDraw.round(ctx, cx, cy, CONTROL_W, 16f, 5f, controlColor(hov));
            UiDraw.text(ctx, tr, UiDraw.trim(tr, this.options[idx], CONTROL_W - 26), cx + 8, cy + 4, 0xFFF2F2F5);
            int c = UiDraw.a(0xFF9C9CA6);
            int ax = cx + CONTROL_W - 13;
            int ay = Math.round(cy) + 7;
            // Three pixel rows of widths 5, 3 and 1, each shifted right by one, form a
            // downward-pointing arrow.
            for (int i = 0; i < 3; i++) {
                ctx.method_25294(ax + i, ay + i, ax + 5 - i, ay + i + 1, c);
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only the left button acts; any other button is declined.
            if (button != 0) {
                return false;
            }
            // The click handler has no text renderer parameter, so it fetches one from class_310
            // to repeat the width check that render made and agree on which layout is shown.
            class_327 tr = class_310.method_1551().field_1772;
            int idx = class_3532.method_15340(this.getter.getAsInt(), 0, this.options.length - 1);
            int segW = segmentedWidth(tr);
            if (segW > 0) {
                int sx = this.x + this.w - 8 - segW;
                // A click on the row outside the segmented control still returns true, taking the
                // click without changing anything.
                if (!Theme.inside(mx, my, sx, this.y, segW, height())) {
                    return true;
                }
                // Example with segW 150 and 3 options: a click 120 px into the control gives 120 /
                // 50 = 2.4, truncated to 2. The result is clamped to a valid index.
                int i = class_3532.method_15340((int) ((mx - sx) / ((float) segW / this.options.length)), 0, this.options.length - 1);
                // Clicking the segment that is already selected plays no sound and does not call
                // the setter.
                if (i != idx) {
                    Theme.click();
                    this.setter.accept(i);
                }
                return true;
            }
            Theme.click();
            // The dropdown opens over the control's geometry. This needs an attached screen, and
            // setter receives the chosen index.
            this.screen.openDropdown(this.options, idx, this.setter, controlX(), Math.round(midY(16f)), CONTROL_W, 16f);
            return true;
        }
    }

    /**
     * A clickable action row. With a label it shows a small button in the control slot; with an
     * empty label the whole row is the button. The button text comes from a supplier, so it can
     * show live state.
     */
    public static class ButtonRow extends Row {

        private final String text;
        private final Supplier<String> buttonText;
        private final Runnable action;
        /**
         * Set to 1 on click and eased back to 0, briefly lightening the small button.
         */
        private float press;

        /** With an empty label the button spans the whole row. */
        public ButtonRow(String text, Supplier<String> buttonText, Runnable action) {
            this.text = text;
            this.buttonText = buttonText;
            this.action = action;
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            // Decays the press flash at rate 10.
            this.press = Theme.approach(this.press, 0f, 10f);
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            // Read on every frame, so the button can show a changing value.
            String v = this.buttonText.get();
            if (this.text.isEmpty()) {
                // Full-width accent button.
                UiDraw.round(ctx, this.x, this.y, this.w, height(), 7f, Theme.lerpColor(Pal.ACCENT, 0xFFFFFFFF, this.hover * 0.3f));
                // The text is centered horizontally, at y+8 in a default 24 px row.
                UiDraw.textCentered(ctx, tr, v, this.x + this.w / 2f, this.y + 8, Pal.KNOB_ON);
                return;
            }
            // A row with a label gets a small button on the right, like a value cycler.
            background(ctx);
            label(ctx, tr, this.text);
            int cx = controlX();
            int cy = Math.round(midY(16f));
            boolean hov = Theme.inside(mouseX, mouseY, cx, cy, CONTROL_W, 16);
            // The button color blends from its hover shade toward a lighter gray by press.
            int col = Theme.lerpColor(controlColor(hov), 0xFF55555E, this.press);
            UiDraw.round(ctx, cx, cy, CONTROL_W, 16f, 5f, col);
            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, v, CONTROL_W - 12), cx + CONTROL_W / 2f, cy + 4, 0xFFF2F2F5);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0) {
                return false;
            }
            // The press flash is set before the action runs.
            Theme.click();
            this.press = 1f;
            this.action.run();
            return true;
        }
    }

    /**
     * Shows a color value as a swatch and a hex code; a left click opens a picker screen.
     */
    public static class ColorRow extends Row {

        private final String text;
        private final IntSupplier getter;
        private final IntConsumer setter;

        public ColorRow(String text, IntSupplier getter, IntConsumer setter) {
            this.text = text;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            label(ctx, tr, this.text);
            int cx = controlX();
            int cy = Math.round(midY(16f));
            boolean hov = Theme.inside(mouseX, mouseY, cx, cy, CONTROL_W, 16);
            UiDraw.round(ctx, cx, cy, CONTROL_W, 16f, 5f, controlColor(hov));
            // The alpha byte is dropped for display, so 0x80FF8800 shows "#FF8800" and an opaque
            // swatch.
            int color = this.getter.getAsInt() & 0x00FFFFFF;
            // A faint ring slightly larger than the swatch, drawn behind it.
            UiDraw.circle(ctx, cx + 11, cy + 8, 5.5f, 0x40FFFFFF);
            UiDraw.circle(ctx, cx + 11, cy + 8, 4.8f, 0xFF000000 | color);
            UiDraw.text(ctx, tr, String.format(Locale.ROOT, "#%06X", color), cx + 22, cy + 4, 0xFFF2F2F5);
            // The right-pointing chevron at the end of the control.
            Widgets.chevron(ctx, cx + CONTROL_W - 9, cy + 6, true, 0xFF9C9CA6);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0) {
                return false;
            }
            Theme.click();
            // The picker receives the full value, alpha included, along with the setter and the
            // current screen as parent.
            class_310.method_1551().method_1507(new ColorPickerScreen(this.screen, this.text, this.getter.getAsInt(), this.setter));
            return true;
        }
    }

    /**
     * A labelled text input whose field is drawn inside the control slot.
     */
    public static class TextRow extends Row {

        private final String text;
        private final class_342 field;

        public TextRow(String text, Supplier<String> getter, Consumer<String> setter, int maxLength) {
            this.text = text;
            class_327 tr = class_310.method_1551().field_1772;
            // The field is built once per row, 112 px wide and 10 px tall. Its text is taken from
            // getter only here, so later changes to the value are not shown unless the row is
            // rebuilt. Its real position is set on every render.
            this.field = new class_342(tr, 0, 0, CONTROL_W - 12, 10, class_2561.method_43470(text));
            this.field.method_1858(false);
            this.field.method_1880(maxLength);
            this.field.method_1852(getter.get());
            this.field.method_1863(setter);
        }

        public class_342 field() {
            return this.field;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            label(ctx, tr, this.text);
            int cx = controlX();
            // Focus is read from the attached screen. Without a screen, the field is drawn
            // unfocused.
            boolean focused = this.screen != null && this.screen.isFocused(this.field);
            int cy = Math.round(midY(16f));
            UiDraw.round(ctx, cx, cy, CONTROL_W, 16f, 5f, focused ? 0xFF3C3C43 : 0xFF303036);
            if (focused) {
                UiDraw.roundOutline(ctx, cx, cy, CONTROL_W, 16f, 5f, 0x60FFFFFF);
            }
            // The field is moved on every render, because the row's position can change. It sits 6
            // px in from the left and 4 px down.
            this.field.method_46421(cx + 6);
            this.field.method_46419(cy + 4);
            this.field.method_25394(ctx, mouseX, mouseY, delta);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only the control box takes clicks; anywhere else on the row returns false.
            if (Theme.inside(mx, my, controlX(), midY(16f), CONTROL_W, 16f)) {
                this.screen.focus(this.field);
                // The click x is raised to at least the field's own x, and y is set 2 px below the
                // field's top, so a click in the box's left padding still lands on the field.
                this.field.method_25402(Math.max(mx, this.field.method_46426()), this.field.method_46427() + 2, button);
                return true;
            }
            return false;
        }
    }

    /**
     * Shows a key binding. A left click starts capture on the attached screen, a right click
     * clears the binding.
     */
    public static class KeyRow extends Row {

        private final String text;
        private final IntSupplier getter;
        private final IntConsumer setter;

        public KeyRow(String text, IntSupplier getter, IntConsumer setter) {
            this.text = text;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public void render(class_332 ctx, class_327 tr, int mouseX, int mouseY, float delta) {
            background(ctx);
            label(ctx, tr, this.text);
            int cx = controlX();
            // The row is in capture mode while the screen's keyCapture points at this row.
            boolean capturing = this.screen != null && this.screen.keyCapture == this;
            int cy = Math.round(midY(16f));
            boolean hov = Theme.inside(mouseX, mouseY, cx, cy, CONTROL_W, 16);
            UiDraw.round(ctx, cx, cy, CONTROL_W, 16f, 5f, capturing ? Pal.TRACK_ON : controlColor(hov));
            // Shows a prompt while capturing, otherwise the bound key's name from keyName.
            String v = capturing ? "Wciśnij klawisz..." : keyName(this.getter.getAsInt());
            UiDraw.textCentered(ctx, tr, UiDraw.trim(tr, v, CONTROL_W - 12), cx + CONTROL_W / 2f, cy + 4, capturing ? Pal.KNOB_ON : 0xFFF2F2F5);
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Every button plays the click and the press is always taken, even a middle click,
            // which also starts capture.
            Theme.click();
            if (button == 1) {
                // Right click clears the binding.
                this.setter.accept(-1);
            } else {
                // Text focus is cleared, then this row is set as the screen's keyCapture, which
                // switches render to the prompt.
                this.screen.focus(null);
                this.screen.keyCapture = this;
            }
            return true;
        }

        @Override
        public void onKeyCaptured(int key) {
            // Stores the captured code as the new binding.
            this.setter.accept(key);
        }
    }

    /**
     * A negative code, such as the −1 stored by a right click, returns a placeholder. Any other
     * code gets its name from class_3675 with 0 as the second argument, uppercased with
     * Locale.ROOT.
     */
    public static String keyName(int key) {
        if (key < 0) {
            return "Brak";
        }
        return class_3675.method_15985(key, 0).method_27445().getString().toUpperCase(Locale.ROOT);
    }
}
