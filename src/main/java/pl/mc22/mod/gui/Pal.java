package pl.mc22.mod.gui;

import pl.mc22.mod.config.ModConfig;

/**
 * The mutable window palette. Defaults match the design; the appearance
 * options rewrite these in place ({@link #refresh}), so every screen follows
 * the user's opacity and accent choice without being rebuilt.
 */
public final class Pal {

    public static final int OVERLAY_TOP = 0x70000000;
    public static final int OVERLAY_BOTTOM = 0xA0000000;

    /** Main panel body. Slightly translucent so the world glows through. */
    public static int WINDOW = 0xF61C1C1F;
    /** Left navigation panel. */
    public static int SIDEBAR = 0xF6151518;
    public static final int BORDER = 0x1CFFFFFF;

    /** Module card. */
    public static final int CARD = 0xFF242428;
    public static final int CARD_HOVER = 0xFF2C2C31;

    /** Compact floating control surface. */
    public static final int CONTROL = 0xFF303036;
    public static final int CONTROL_HOVER = 0xFF3C3C43;
    public static final int TRACK_OFF = 0xFF3A3A41;
    public static final int KNOB_OFF = 0xFFA4A4AE;

    /** Accent colours; {@link #refresh} rewrites them from the configured UI accent. */
    public static int ACCENT = 0xFFF2F2F5;
    public static int TRACK_ON = 0xFFF2F2F5;
    public static int KNOB_ON = 0xFF1C1C1F;
    public static final int TEXT = 0xFFF2F2F5;
    public static final int TEXT_DIM = 0xFF9C9CA6;
    public static final int TEXT_FAINT = 0xFF6A6A73;
    /** Pale white wash for selected items. */
    public static final int SELECTED = 0x1AFFFFFF;
    /** Hover wash. */
    public static final int HOVER = 0x0CFFFFFF;
    public static final int GREEN = 0xFF6EE65A;

    private Pal() {}

    /** Recompute the mutable colors from the config's appearance options. */
    public static void refresh() {
        ModConfig c = ModConfig.get();
        // Opacity is scaled to 0–255 and clamped, so values outside 0–1 cannot spill into the
        // colour bits; for example 0.5 gives 128.
        int a = Math.max(0, Math.min(255, Math.round(c.uiOpacity * 255.0f)));
        WINDOW = (a << 24) | 0x1C1C1F;
        // The sidebar is 2 alpha steps more opaque than the window, capped at 255.
        SIDEBAR = (Math.min(255, a + 2) << 24) | 0x151518;
        // The accent follows the configured colour; the knob on it is dark or white depending on its luminance.
        ACCENT = 0xFF000000 | (c.uiAccent & 0xFFFFFF);
        TRACK_ON = ACCENT;
        int r = (ACCENT >> 16) & 0xFF, g = (ACCENT >> 8) & 0xFF, b = ACCENT & 0xFF;
        // This uses the Rec. 709 luma weights. White scores 1.0 and gets the dark knob; pure red
        // scores about 0.21 and gets the white knob.
        float lum = (0.2126f * r + 0.7152f * g + 0.0722f * b) / 255f;
        KNOB_ON = lum > 0.6f ? 0xFF1C1C1F : 0xFFFFFFFF;
    }
}
