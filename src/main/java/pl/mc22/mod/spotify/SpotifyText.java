package pl.mc22.mod.spotify;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

import pl.mc22.mod.config.ModConfig;

/**
 * Lyrics notifications - two lines at a time, animated, drawn either as 3D world space thing or a screen top-bar style notification.
 *
 * only one or two lines visible at once (current + next).
 */
public final class SpotifyText {
    public static final class_2960 FONT = class_2960.method_60655("mod22", "lyrics");

    /** minimum time a line stays before the next one may cut it short. */
    private static final long MIN_SHOW = 1700;
    private static final long FADE_IN = 320;
    private static final long FADE_OUT = 320;
    /** gap before a new line steps in while its predecessor is still
     * fading out of the same slot. */
    private static final long SWAP_DELAY = 200;

    private static final String[] PREVIEW = {"Lilac light is pouring through the sky", "hate me,", "szybki tekst", "pojawia się obok", "i płynnie znika"};
    private static final long[] PREVIEW_T = {0, 2300, 2900, 3500, 5700};
    private static final long PREVIEW_LEN = 7800;
    private static long previewStart = -1;

    /** a line currently inside the stack - its own clock, own lifetime. */
    private static final class Shown {
        final String text;
        final int slot; // 0 = current (bigger, first), 1 = next
        final long start;
        long end = Long.MAX_VALUE;

        Shown(String text, int slot, long start) {
            this.text = text;
            this.slot = slot;
            this.start = start;
        }
    }

    private static final List<Shown> SHOWN = new ArrayList<>();
    private static int curIndex = -1;
    private static boolean wasPreview;
    private static String posTrack;
    private static long lastPos;
    private static float anchorYaw = Float.NaN;
    private static boolean reanchor = true;
    private static long lastFrame;
    private static MediaWatcher.Track lastTrack;

    private SpotifyText() {}

    /** call every client tick - reloads lyrics when the track changes. */
    public static void tick() {
        ModConfig c = ModConfig.get();
        MediaWatcher.tick(c.spotify, c.spotifyOnlySpotify);
        MediaWatcher.Track t = c.spotify ? MediaWatcher.track() : null;
        // Compares by key so a changed Track object for the same song doesn't reload lyrics; a
        // null on either side counts as a change only against a non-null.
        if (!Objects.equals(t == null ? null : t.key(), lastTrack == null ? null : lastTrack.key())) {
            lastTrack = t;
            Lyrics.load(t);
        }
    }

    /** preview button: plays a short sample of the notification animation once. */
    public static void preview() {
        previewStart = System.currentTimeMillis();
        ModConfig c = ModConfig.get();
        for (String s : PREVIEW) LyricTextures.prefetch(s, c.spotifyColor, c.spotifyGlowColor);
    }

    private static boolean previewActive() {
        return previewStart >= 0 && System.currentTimeMillis() - previewStart < PREVIEW_LEN;
    }
    /** previewActive plus its fade-out tail - keeps the screen hooked so shown
     * lines can finish their exit animation. */
    private static boolean previewing() {
        // Extends past PREVIEW_LEN by FADE_OUT so the last preview line's exit still renders after
        // previewActive turns false.
        return previewStart >= 0 && System.currentTimeMillis() - previewStart < PREVIEW_LEN + FADE_OUT;
    }

    private static void update() {
        ModConfig c = ModConfig.get();
        long now = System.currentTimeMillis();
        int idx = -1;
        String text = null;

        boolean preview = previewActive();
        if (preview) {
            long t = now - previewStart;
            // Scans from the last timestamp back so idx is the latest line already reached;
            // PREVIEW_T must stay ascending and the same length as PREVIEW.
            for (int i = PREVIEW_T.length - 1; i >= 0; i--) {
                if (t >= PREVIEW_T[i]) { idx = i; break; }
            }
            text = idx >= 0 ? PREVIEW[idx] : null;
        } else if (c.spotify && MediaWatcher.track() != null && MediaWatcher.playing()) {
            String key = MediaWatcher.track().key();
            long pos = MediaWatcher.position() + c.spotifyOffsetMs;
            // no small jumps backward in time
            if (key.equals(posTrack) && pos < lastPos && lastPos - pos < 1500) pos = lastPos;
            posTrack = key;
            lastPos = pos;
            idx = Lyrics.indexAt(pos);
            text = Lyrics.textAt(idx);
            // Warms textures for the next two lines so they are ready when their turn comes and
            // get() doesn't return null then.
            LyricTextures.prefetch(Lyrics.textAt(idx + 1), c.spotifyColor, c.spotifyGlowColor);
            LyricTextures.prefetch(Lyrics.textAt(idx + 2), c.spotifyColor, c.spotifyGlowColor);
        }

        // entering/leaving the preview forces the current line to be re-evaluated
        if (preview != wasPreview) {
            wasPreview = preview;
            // -2 can never equal an index (real ones are -1 and up), so the next comparison always
            // fires onLine even when preview and live playback land on the same index.
            curIndex = -2;
        }

        if (idx != curIndex) {
            curIndex = idx;
            onLine(text, now);
        }

        // finished lines dropped once their fade has fully played
        SHOWN.removeIf(s -> s.end != Long.MAX_VALUE && now > s.end + FADE_OUT);

        LyricTextures.cleanup();
    }

    /**
     * a new line is on its way in. If the live line has been up for less than
     * MIN_SHOW, it stays until then and the new one takes the other slot;
     * otherwise the live line exits now and the new one takes slot 0.
     */
    private static void onLine(String text, long now) {
        Shown live = null;
        for (Shown s : SHOWN) {
            if (s.end == Long.MAX_VALUE) live = s; // at most one
        }
        int slot = 0;
        long start = now;
        if (live != null) {
            // A null text (lyrics ended or paused) never keeps the live line around for MIN_SHOW;
            // it exits at once.
            if (text != null && now - live.start < MIN_SHOW) {
                // too soon for it to exit - it stays until MIN_SHOW, the new line takes the other slot
                live.end = live.start + MIN_SHOW;
                slot = 1 - live.slot;
            } else {
                live.end = now;
                // Only a slot-0 exit delays the newcomer; if the live line sat in slot 1, the new
                // slot-0 line starts immediately since they don't overlap.
                if (live.slot == 0) start = now + SWAP_DELAY; // slot 0 fades first, the new line follows after a short gap
            }
        }
        if (text == null) return;
        // SHOWN is empty only when nothing is visible or fading, so the sky anchor resets to the
        // current view for the first line after silence.
        if (SHOWN.isEmpty()) reanchor = true; // fell silent - next line appears dead ahead
        // Any line still occupying the target slot is cut now and the newcomer waits at least
        // SWAP_DELAY, so two lines never draw over each other in one slot.
        for (Shown s : SHOWN) { // safety: never double up on a slot
            if (s.slot == slot && s.end > now) { s.end = now; start = Math.max(start, now + SWAP_DELAY); }
        }
        SHOWN.add(new Shown(text, slot, start));
    }

    /** entrance/exit animation of one line - returns {alpha, slide-up px}. */
    private static float[] anim(Shown s, long now) {
        // Before start (delayed by SWAP_DELAY) the ratio is negative, ease clamps it to 0, so the
        // line is invisible until its start time.
        float in = ease((now - s.start) / (float) FADE_IN);
        float alpha = in;
        // Enters from 7 units below and rises to 0; on exit it keeps rising to -7, so rise runs 7
        // down to -7 over a line's life.
        float rise = (1f - in) * 7f;
        if (now > s.end) {
            float out = class_3532.method_15363((now - s.end) / (float) FADE_OUT, 0f, 1f);
            alpha *= (1f - out);
            rise -= ease(out) * 7f; // eases out while flying up
        }
        return new float[]{alpha, rise};
    }

    private static float ease(float t) {
        // Cubic ease-out on t clamped to 0..1: t=0.5 gives 1-0.125 = 0.875.
        return 1f - (float) Math.pow(1f - class_3532.method_15363(t, 0f, 1f), 3);
    }

    /** one textured quad tinted white with the given alpha. */
    private static void quad(Matrix4f mat, class_2960 tex, float x0, float y0, float x1, float y1,
                             float v0, float v1, float alpha) {
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, tex);
        // Alpha goes in the top byte of an ARGB int with white RGB; clamping keeps an alpha above
        // 1 from spilling out of the byte.
        int col = (class_3532.method_15340(Math.round(alpha * 255), 0, 255) << 24) | 0xFFFFFF;
        class_287 b = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        b.method_22918(mat, x0, y0, 0).method_22913(0, v0).method_39415(col);
        b.method_22918(mat, x0, y1, 0).method_22913(0, v1).method_39415(col);
        b.method_22918(mat, x1, y1, 0).method_22913(1, v1).method_39415(col);
        b.method_22918(mat, x1, y0, 0).method_22913(1, v0).method_39415(col);
        class_286.method_43433(b.method_60800());
    }

    private static void beginState() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    private static void endState() {
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // ---- mode: SKY (in-world panels) ----------------------------------------

    /** draws the lines as panels in the world around the camera. */
    public static void renderSky(WorldRenderContext ctx) {
        ModConfig c = ModConfig.get();
        if ((!c.spotify && !previewing()) || !"SKY".equals(c.spotifyMode)) return;

        update();
        if (SHOWN.isEmpty()) return;

        class_4184 cam = ctx.camera();
        // frame delta (clamped - only matters while following, never huge)
        long nowNs = System.nanoTime();
        // First frame assumes about 60 fps; gaps longer than 0.1 s are clamped so a stall doesn't
        // snap the anchor in one jump.
        float dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (nowNs - lastFrame) / 1_000_000_000f);
        lastFrame = nowNs;

        float camYaw = cam.method_19330();
        if (Float.isNaN(anchorYaw) || reanchor) {
            anchorYaw = camYaw; // anchor to the current view direction
            reanchor = false;
        }
        // yaw relative to the anchor, -180..180 - always the shortest way around
        float diff = class_3532.method_15393(camYaw - anchorYaw);
        // follow: stay fixed, ease toward the view, or keep in front
        switch (c.spotifyFollow) {
            case 1: { // smart follow: chases larger turns faster, drifts slowly on small ones
                float rate = Math.abs(diff) > 40 ? 2.4f : 0.75f;
                // Exponential smoothing independent of frame rate: at dt 0.016 and rate 2.4 about
                // 3.8% of the gap closes per frame.
                anchorYaw += diff * (1f - (float) Math.exp(-dt * rate));
                break;
            }
            case 2: // always in front: eased follow
                anchorYaw += diff * (1f - (float) Math.exp(-dt * 3.5f));
                break;
            default: // STATIC/LOCKED: anchored once, never moves
                break;
        }

        float side = switch (c.spotifySide) { case "LEFT" -> -34f; case "CENTER" -> 0f; default -> 34f; };
        // next line sits off toward the side, a bit lower
        float slot2Yaw = switch (c.spotifySide) { case "LEFT" -> 26f; case "CENTER" -> -24f; default -> -26f; };
        long now = System.currentTimeMillis();
        float unit = 0.52f * c.spotifySize; // world scale of the rise offset
        // With spotifySize 1, unit is 0.52 and perPx is 0.0624 world units per texture pixel.
        float perPx = unit * 12f / 100f;

        beginState();
        try {
            for (Shown s : SHOWN) {
                float[] an = anim(s, now);
                float alpha = an[0] * c.spotifyOpacity;
                if (alpha <= 0.01f) continue;
                LyricTextures.Tex t = LyricTextures.get(s.text, c.spotifyColor, c.spotifyGlowColor);
                // A texture that is not ready yet is skipped for this frame only; the line stays
                // in SHOWN and draws once available.
                if (t == null) continue;

                double yaw = Math.toRadians(anchorYaw + side + (s.slot == 1 ? slot2Yaw : 0f));
                double elev = Math.toRadians(c.spotifyHeight + (s.slot == 1 ? -11 : 0));
                double d = 64;
                class_4587 m = new class_4587();
                // Places the panel 64 units from the camera at the given yaw and elevation; -sin
                // on x matches the game's yaw direction, and turning by the camera rotation makes
                // it face the viewer.
                m.method_22904(-Math.sin(yaw) * Math.cos(elev) * d, Math.sin(elev) * d, Math.cos(yaw) * Math.cos(elev) * d);
                m.method_22907(cam.method_23767());

                float sc = s.slot == 1 ? 0.88f : 1f;
                float w = t.width() * perPx * sc / 2f;
                float h = t.height() * perPx * sc / 2f;
                float dy = -an[1] * unit; // rises as it fades
                // v0 at +h = font top, v1 at -h = font bottom
                quad(m.method_23760().method_23761(), t.id(), -w, h + dy, w, -h + dy, 0f, 1f, alpha);
            }
        } finally {
            endState();
        }
    }

    // ---- mode: SCREEN (top-bar notification style) ---------------------------

    public static void renderScreen(class_332 ctx) {
        ModConfig c = ModConfig.get();
        if ((!c.spotify && !previewing()) || !"SCREEN".equals(c.spotifyMode)) return;

        update();
        if (SHOWN.isEmpty()) return;

        long now = System.currentTimeMillis();
        float sx = switch (c.spotifySide) { case "LEFT" -> 0.24f; case "CENTER" -> 0.50f; default -> 0.76f; };
        // next line sits off sideways, below the current one
        float slot2dx = "LEFT".equals(c.spotifySide) ? 0.16f : -0.16f;
        // Scaled GUI width and height, the same units the matrix below uses.
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();
        float perPx = 18f * c.spotifySize / 100f; // texture px → screen px

        // Flushes pending GUI draws first so these quads are drawn after, and on top of, the HUD.
        ctx.method_51452(); // drawn on top of the HUD
        beginState();
        try {
            Matrix4f mat = ctx.method_51448().method_23760().method_23761();
            for (Shown s : SHOWN) {
                float[] an = anim(s, now);
                float alpha = an[0] * c.spotifyOpacity;
                if (alpha <= 0.01f) continue;
                LyricTextures.Tex t = LyricTextures.get(s.text, c.spotifyColor, c.spotifyGlowColor);
                if (t == null) continue;

                float sc = s.slot == 1 ? 0.88f : 1f;
                float w = t.width() * perPx * sc;
                float h = t.height() * perPx * sc;
                float cx = sw * (sx + (s.slot == 1 ? slot2dx : 0f));
                // Screen y grows downward, so a positive rise puts the entering line lower and it
                // moves up into place.
                float cy = sh * (s.slot == 1 ? 0.31f : 0.17f) + an[1] * 1.5f * c.spotifySize;
                quad(mat, t.id(), cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, 0f, 1f, alpha);
            }
        } finally {
            endState();
        }
    }

    /** short status line. */
    public static String status() {
        ModConfig c = ModConfig.get();
        if (!MediaWatcher.supported()) return "Działa tylko na Windows 10/11.";
        if (!c.spotify) return "Wyłączone.";
        if (MediaWatcher.error() != null) return MediaWatcher.error();
        if (!MediaWatcher.available()) return "Uruchamianie...";
        MediaWatcher.Track t = MediaWatcher.track();
        if (t == null) return c.spotifyOnlySpotify ? "Nie wykryto Spotify - włącz piosenkę." : "Nic nie gra.";
        String lyr = switch (Lyrics.state()) {
            case LOADING -> "szukam tekstu...";
            case FOUND -> "tekst OK (" + Lyrics.lineCount() + " linii)";
            case NOT_FOUND -> "brak tekstu dla tej piosenki";
            case ERROR -> "błąd pobierania tekstu";
            default -> "";
        };
        return (MediaWatcher.playing() ? "Gra: " : "Pauza: ") + t.title() + " - " + lyr;
    }
}
