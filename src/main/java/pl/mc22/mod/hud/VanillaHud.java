/*
 * Lets the vanilla sidebar scoreboard and boss bars be moved and scaled like the mod's own HUD
 * elements. Vanilla rendering is wrapped: scoreboardBegin and bossBegin push a matrix transform
 * once the user has moved the element, scoreboardFill records the background rectangles vanilla
 * draws, and scoreboardEnd pops the transform and stores the measured bounds with a timestamp. The
 * two HudElement instances read these shared static measurements for their size and default
 * position. Without recent measurements they draw a sample only in preview. The scoreboard calls
 * must run as begin, fills, end within one frame, and a true result from bossBegin obliges the
 * caller to pop.
 */
package pl.mc22.mod.hud;

/** Handles vanilla Minecraft HUDs, including the right-side scoreboard and boss bar. Both have draggable positions and editor previews. */
public final class VanillaHud {

    // Last measured scoreboard bounds and when they were seen.
    private static int sbX, sbY, sbW, sbH;
    /**
     * Timestamp of the last successful measurement; scoreboardRecent treats bounds older than 1500
     * ms as stale, so a hidden sidebar falls back to the default size.
     */
    private static long sbSeen;
    // Boss rows are stacked at the top center; the first bar sits 3 px from the top.
    private static int bossCount;
    /**
     * Updated only when at least one bar is present, so the count ages out like the scoreboard
     * bounds.
     */
    private static long bossSeen;
    // Bounds of the background fills collected during the current scoreboard render.
    private static int fx1, fy1, fx2, fy2;
    /**
     * True only while scoreboardBegin's push is open, so scoreboardEnd pops exactly once and never
     * pops a matrix it did not push.
     */
    private static boolean sbPushed;

    private VanillaHud() {}

    private static int screenW() { return net.minecraft.class_310.method_1551().method_22683().method_4486(); }
    private static int screenH() { return net.minecraft.class_310.method_1551().method_22683().method_4502(); }
    private static boolean scoreboardRecent() { return sbW > 0 && System.currentTimeMillis() - sbSeen < 1500; }
    private static boolean bossRecent() { return bossCount > 0 && System.currentTimeMillis() - bossSeen < 1500; }

    /** Reset the fill bounds, then activate scoreboard scale/position so every drawn line follows the scale. */
    public static void scoreboardBegin(net.minecraft.class_332 ctx) {
        // Extreme sentinels make the first recorded fill set all four bounds; if no fill arrives,
        // scoreboardEnd sees fx2 <= fx1 and keeps the previous measurement.
        fx1 = fy1 = Integer.MAX_VALUE;
        fx2 = fy2 = Integer.MIN_VALUE;
        sbPushed = false;
        pl.mc22.mod.config.ModConfig c = pl.mc22.mod.config.ModConfig.get();
        // The transform needs a previous measurement: translating to the configured bounds,
        // scaling, then shifting back by -sbX,-sbY maps vanilla's original top-left corner onto
        // the chosen spot.
        if (c.scoreboardMoved && sbW > 0) {
            int[] b = SCOREBOARD.bounds(ctx.method_51421(), ctx.method_51443(), false);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(b[0], b[1], 0);
            ctx.method_51448().method_22905(c.scoreboardScale, c.scoreboardScale, 1f);
            ctx.method_51448().method_46416(-sbX, -sbY, 0);
            sbPushed = true;
        }
    }

    /** Collect the background bounds drawn by vanilla. Call this right where the original fill happens. */
    public static void scoreboardFill(int x1, int y1, int x2, int y2) {
        // Coordinates are taken in vanilla's own untransformed space with either corner order, so
        // sbX and sbY stay the unmoved position that scoreboardBegin subtracts.
        fx1 = Math.min(fx1, Math.min(x1, x2)); fy1 = Math.min(fy1, Math.min(y1, y2));
        fx2 = Math.max(fx2, Math.max(x1, x2)); fy2 = Math.max(fy2, Math.max(y1, y2));
    }

    public static void scoreboardEnd(net.minecraft.class_332 ctx) {
        if (sbPushed) { ctx.method_51448().method_22909(); sbPushed = false; }
        // Only a non-empty box replaces the stored bounds and refreshes the timestamp.
        if (fx2 > fx1 && fy2 > fy1) {
            sbX = fx1; sbY = fy1; sbW = fx2 - fx1; sbH = fy2 - fy1; sbSeen = System.currentTimeMillis();
        }
    }

    /** Colour of a sidebar background fill: with scoreboardCustom its alpha is the "Tło" opacity (0% = no background). */
    public static int scoreboardBg(int color) {
        pl.mc22.mod.config.ModConfig c = pl.mc22.mod.config.ModConfig.get();
        if (!c.scoreboardCustom) return color;
        // The opacity replaces the whole alpha byte; for example 0.5 gives round(127.5) = 128, so
        // 0x66000000 becomes 0x80000000.
        return (Math.round(c.scoreboardBgOpacity * 255) << 24) | (color & 0xFFFFFF);
    }

    /** Shadow of sidebar text: with scoreboardCustom it is the "Cień tekstu" setting. */
    public static boolean scoreboardShadow(boolean shadow) {
        pl.mc22.mod.config.ModConfig c = pl.mc22.mod.config.ModConfig.get();
        return c.scoreboardCustom ? c.scoreboardShadow : shadow;
    }

    /** Whether the red scores on the right are drawn: not with scoreboardCustom and "Ukryj czerwone liczby". */
    public static boolean scoreboardScores() {
        pl.mc22.mod.config.ModConfig c = pl.mc22.mod.config.ModConfig.get();
        return !(c.scoreboardCustom && c.scoreboardHideNumbers);
    }

    /** Translate + scale the boss bar: true means pop() is needed. */
    public static boolean bossBegin(net.minecraft.class_332 ctx, int count) {
        // The count is stored even when it is zero, so bossRecent turns false as soon as no bars
        // are drawn.
        bossCount = count;
        if (count > 0) bossSeen = System.currentTimeMillis();
        pl.mc22.mod.config.ModConfig c = pl.mc22.mod.config.ModConfig.get();
        if (c.bossBarMoved && count > 0) {
            int[] b = BOSS_BAR.bounds(ctx.method_51421(), ctx.method_51443(), false);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(b[0], b[1], 0);
            ctx.method_51448().method_22905(c.bossBarScale, c.bossBarScale, 1f);
            // Vanilla centres the 182 px bar, so its left edge is at half the width minus 91, and
            // the first bar is 3 px down; with a width of 427 this shifts by -122 and -3 before
            // the scale applies.
            ctx.method_51448().method_46416(-(ctx.method_51421() / 2 - 91), -3, 0);
            return true;
        }
        return false;
    }

    /**
     * The first bar takes 14 px and each further one 19 px; three bars give 14 + 38 = 52, and zero
     * is treated as one.
     */
    private static int bossHeight(int n) { return 14 + 19 * (Math.max(1, n) - 1); }

    // Scoreboard

    public static final HudElement SCOREBOARD = new HudElement() {
        @Override public String name() { return "Scoreboard"; }
        @Override public boolean enabled() { return true; }
        @Override public boolean hasContent() { return false; }
        @Override public int baseWidth(boolean preview) { return scoreboardRecent() ? sbW : 104; }
        // The 82 px fallback matches the preview sample: a 10 px title strip plus eight 9 px
        // lines.
        @Override public int baseHeight(boolean preview) { return scoreboardRecent() ? sbH : 82; }
        @Override public float x() {
            var c = pl.mc22.mod.config.ModConfig.get();
            if (c.scoreboardMoved) return c.scoreboardX;
            // Converts the measured pixel position into a fraction of the free horizontal space; a
            // 100 px board at x 327 on a 427 px screen gives 327 / 327 = 1.0. Math.max guards a
            // board as wide as the screen.
            return scoreboardRecent() ? (float) sbX / Math.max(1, screenW() - sbW) : 1f;
        }
        @Override public float y() {
            var c = pl.mc22.mod.config.ModConfig.get();
            if (c.scoreboardMoved) return c.scoreboardY;
            return scoreboardRecent() ? (float) sbY / Math.max(1, screenH() - sbH) : 0.5f;
        }
        @Override public float scale() {
            var c = pl.mc22.mod.config.ModConfig.get();
            return c.scoreboardMoved ? c.scoreboardScale : 1f;
        }
        @Override public void setPosition(float x, float y) {
            var c = pl.mc22.mod.config.ModConfig.get(); c.scoreboardMoved = true; c.scoreboardX = x; c.scoreboardY = y;
        }
        @Override public void setScale(float s) {
            var c = pl.mc22.mod.config.ModConfig.get();
            // Without this, scale() would keep returning 1 because scoreboardMoved is still false,
            // and the stored scale would be ignored.
            if (!c.scoreboardMoved) setPosition(x(), y());   // anchor first so scaling happens in place
            c.scoreboardScale = s;
        }

        @Override protected void draw(net.minecraft.class_332 ctx, boolean preview) {
            // The sample is drawn only when no real sidebar was measured recently, so a live
            // scoreboard is never covered by fake lines.
            if (preview && !scoreboardRecent()) {
                net.minecraft.class_327 tr = net.minecraft.class_310.method_1551().field_1772;
                String[] lines = {"Gracz: Ty", "Ranga: VIP", "Monety: 1250", "Zabójstwa: 7", "Ping: 12 ms", "", "Online: 128", "play.example"};
                int w = 104;
                ctx.method_25294(0, 0, w, 10, 0x66000000);
                ctx.method_25294(0, 10, w, 10 + lines.length * 9, 0x4C000000);
                net.minecraft.class_2561 title = net.minecraft.class_2561.method_43470("PLAY.EXAMPLE");
                ctx.method_51439(tr, title, w / 2 - tr.method_27525(title) / 2, 1, 0xFFFFFFFF, true);
                for (int i = 0; i < lines.length; i++) ctx.method_51433(tr, lines[i], 2, 11 + i * 9, 0xFFFFFFFF, true);
                return;
            }
            // Real scoreboard content is drawn by Minecraft; scoreboardBegin moves it.
        }
    };

    // Boss bar

    public static final HudElement BOSS_BAR = new HudElement() {
        private final net.minecraft.class_2960 bg = net.minecraft.class_2960.method_60656("boss_bar/purple_background");
        private final net.minecraft.class_2960 progress = net.minecraft.class_2960.method_60656("boss_bar/purple_progress");

        @Override public String name() { return "Pasek bossa"; }
        @Override public boolean enabled() { return true; }
        @Override public boolean hasContent() { return false; }
        @Override public int baseWidth(boolean preview) { return 182; }
        @Override public int baseHeight(boolean preview) { return bossHeight(bossRecent() ? bossCount : 1); }
        @Override public float x() {
            var c = pl.mc22.mod.config.ModConfig.get();
            return c.bossBarMoved ? c.bossBarX : 0.5f;
        }
        @Override public float y() {
            var c = pl.mc22.mod.config.ModConfig.get();
            if (c.bossBarMoved) return c.bossBarY;
            // Puts the unmoved bar 3 px from the top as a fraction of the free height; one bar on
            // a 240 px screen gives 3 / 226.
            return 3f / Math.max(1, screenH() - baseHeight(false));
        }
        @Override public float scale() {
            var c = pl.mc22.mod.config.ModConfig.get();
            return c.bossBarMoved ? c.bossBarScale : 1f;
        }
        @Override public void setPosition(float x, float y) {
            var c = pl.mc22.mod.config.ModConfig.get(); c.bossBarMoved = true; c.bossBarX = x; c.bossBarY = y;
        }
        @Override public void setScale(float s) {
            var c = pl.mc22.mod.config.ModConfig.get();
            // Anchors the current default position first, for the same reason as the scoreboard's
            // setScale.
            if (!c.bossBarMoved) setPosition(x(), y());
            c.bossBarScale = s;
        }

        @Override protected void draw(net.minecraft.class_332 ctx, boolean preview) {
            // As with the scoreboard, the sample only appears in preview when no real bar was seen
            // within 1500 ms.
            if (preview && !bossRecent()) {
                net.minecraft.class_327 tr = net.minecraft.class_310.method_1551().field_1772;
                net.minecraft.class_2561 name = net.minecraft.class_2561.method_43470("Ender Dragon");
                ctx.method_27535(tr, name, 91 - tr.method_27525(name) / 2, 0, 0xFFFFFFFF);
                ctx.method_52706(net.minecraft.class_1921::method_62277, bg, 0, 9, 182, 5);
                // Draws the first 110 of the 182 px progress sprite over the full background,
                // showing a partly filled bar.
                ctx.method_52708(net.minecraft.class_1921::method_62277, progress, 182, 5, 0, 0, 0, 9, 110, 5);
                return;
            }
            // Real boss bars are rendered by vanilla and transformed in bossBegin.
        }
    };

}
