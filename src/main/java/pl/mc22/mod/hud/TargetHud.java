package pl.mc22.mod.hud;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Theme;

/**
 * Target card for the entity the player last hit.
 *
 * Notes on behaviour:
 *  - Some servers keep a player's health at a fixed full value. After several unchanged hits the
 *    card shows "?" instead, except for the player themselves, where we trust the real value.
 *  - A health objective on the scoreboard overrides the entity's own value when present.
 *    This is best-effort, not guaranteed.
 *  - Ghost bar lerps to the new health slower, so damage looks animated.
 *  - The bar pulses while the target is below a quarter of its health.
 */
public final class TargetHud extends HudElement {

    /**
     * Single shared card; onAttack and draw both work on this one instance, so only one target is
     * tracked at a time.
     */
    public static final TargetHud INSTANCE = new TargetHud();

    private static final int W = 150, H = 36;

    private net.minecraft.class_1309 target;
    private long lastHit;
    /**
     * -1 means "not seeded yet"; draw sets both to the first resolved health so a new target does
     * not animate up from zero.
     */
    private float shownHealth = -1, ghostHealth = -1;

    // fade in/out
    private long lastFrame;
    private float visibility;

    // server health-hiding detection: if a player's health stays exactly at max for several
    // counted hits in a row, the server is probably hiding it.
    private float healthAtLastHit = -1f;
    /**
     * Timestamp of the last hit that was judged by the hidden-health check, not of every hit.
     */
    private long lastCountedHit;
    private int unchangedHits;
    private boolean healthHidden;

    private TargetHud() {}

    /** Called from the attack event so we know who we just hit. */
    public void onAttack(net.minecraft.class_1297 e) {
        if (!(e instanceof net.minecraft.class_1309 living)) return;
        long now = System.currentTimeMillis();
        // Switching target clears the animation and detection state so one player's history never
        // carries over to another.
        if (living != target) {
            shownHealth = -1;
            ghostHealth = -1;
            healthAtLastHit = -1f;
            unchangedHits = 0;
            healthHidden = false;
        }
        float h = living.method_6032();
        // only judge one hit per 600 ms (avoids noise from spammed hits)
        if (living instanceof net.minecraft.class_1657 && now - lastCountedHit > 600) {
            lastCountedHit = now;
            // Counts only when health equals the last judged value and sits at max (within 0.001),
            // e.g. 20.0 three judged hits in a row sets healthHidden.
            if (healthAtLastHit >= 0 && Math.abs(h - healthAtLastHit) < 0.001f && h >= living.method_6063() - 0.001f) {
                unchangedHits++;
            } else if (h < living.method_6063() - 0.001f) {
                // health moves again: the server is sending raw values
                unchangedHits = 0;
                healthHidden = false;
            }
            healthAtLastHit = h;
            // Needs three unchanged judged hits; with the 600 ms gate that is at least about 1.2 s
            // after the first judged hit.
            if (unchangedHits >= 3) healthHidden = true;
        }
        target = living;
        lastHit = now;
    }

    /** Snapshot of what we know about a target's health. */
    private record Hp(float health, float absorption, float max, boolean known) {}

    /** Best-effort health + absorption and data about whether it's actually known. */
    private Hp resolve(net.minecraft.class_1309 e) {
        // Max is floored at 1 so later divisions by max never divide by zero.
        float max = Math.max(1f, e.method_6063());
        float abs = Math.max(0f, e.method_6067());
        // scoreboard health objective wins if present
        Float fromScoreboard = scoreboardHealth(e, max);
        // A scoreboard value counts as known even while healthHidden is set, so it also replaces
        // the "?" state.
        if (fromScoreboard != null) return new Hp(fromScoreboard, abs, max, true);
        var client = net.minecraft.class_310.method_1551();
        // hidden health: show "?" instead of the fixed fake value
        if (healthHidden && e == target && e != client.field_1724) {
            // Returns max with no absorption and known=false; draw shows "?" and a grey bar
            // instead of these numbers.
            return new Hp(max, 0f, max, false);
        }
        return new Hp(Math.max(0f, e.method_6032()), abs, max, true);
    }

    private static Float scoreboardHealth(net.minecraft.class_1309 e, float max) {
        if (!(e instanceof net.minecraft.class_1657) || e.method_37908() == null) return null;
        var sb = e.method_37908().method_8428();
        // Objectives are checked in this slot order and the first plausible score wins.
        for (var slot : new net.minecraft.class_8646[]{net.minecraft.class_8646.field_45158, net.minecraft.class_8646.field_45156}) {
            var o = sb.method_1189(slot);
            if (o == null || !looksLikeHealth(o)) continue;
            var s = sb.method_55430(e, o);
            if (s == null) continue;
            int v = s.method_55397();
            // Scores outside 0..max*4+40 are ignored as not health; for max 20 the upper limit is
            // 120.
            if (v >= 0 && v <= max * 4f + 40) return (float) v;
        }
        return null;
    }

    private static boolean looksLikeHealth(net.minecraft.class_266 o) {
        // A hearts-type objective counts as health regardless of its name.
        if (o.method_1118() == net.minecraft.class_274.class_275.field_1471) return true;
        // Name and display name are matched case-insensitively with the root locale so the result
        // does not depend on the system language.
        String s = (o.method_1113() + " " + o.method_1114().getString()).toLowerCase(java.util.Locale.ROOT);
        return s.contains("❤") || s.contains("♥") || s.contains("hp")
                || s.contains("health") || s.contains("zdrow") || s.contains("życi") || s.contains("zycie") || s.contains("serc");
    }

    private net.minecraft.class_1309 current() {
        var client = net.minecraft.class_310.method_1551();
        if (target != null) {
            boolean gone = target.method_31481() || !target.method_5805()
                    || client.field_1724 == null
                    || target.method_5858(client.field_1724) > 64 * 64;
            // A gone target is kept for 800 ms after the last hit so the card does not vanish the
            // instant a kill lands.
            if (gone && System.currentTimeMillis() - lastHit > 800) target = null;
        }
        // Even a valid target is only shown for targetShowMs after the last hit.
        if (target != null && System.currentTimeMillis() - lastHit < ModConfig.get().targetShowMs) {
            return target;
        }
        return null;
    }

    @Override public String name() { return "Karta celu"; }
    @Override public boolean enabled() { return ModConfig.get().targetHud; }
    @Override public boolean hasContent() {
        boolean has = current() != null;
        long now = System.currentTimeMillis();
        // Frame time is capped at 0.1 s so a stall does not jump the fade; the first frame assumes
        // about 60 fps.
        float dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Fade speed of 6 per second means a full fade in or out takes about 1/6 s.
        visibility = net.minecraft.class_3532.method_15363(visibility + (has ? dt : -dt) * 6f, 0f, 1f);
        // Content stays reported while fading out so the card can finish its fade after the target
        // expires.
        return visibility > 0.01f;
    }

    @Override public float x() { return ModConfig.get().targetX; }
    @Override public float y() { return ModConfig.get().targetY; }
    @Override public float scale() { return ModConfig.get().targetScale; }
    @Override public void setPosition(float x, float y) { ModConfig.get().targetX = x; ModConfig.get().targetY = y; }
    @Override public void setScale(float s) { ModConfig.get().targetScale = s; }
    @Override public int baseWidth(boolean preview) { return W; }
    @Override public int baseHeight(boolean preview) { return H; }

    @Override
    protected void draw(net.minecraft.class_332 ctx, boolean preview) {
        var client = net.minecraft.class_310.method_1551();
        net.minecraft.class_327 tr = client.field_1772;
        net.minecraft.class_1309 e = current();
        // Preview mode fakes the target - usually yourself - so the movable layout is obvious.
        // Fading is skipped here so placement is not hidden while the editor is open.
        if (e == null && preview && client.field_1724 != null) e = client.field_1724;
        float vis = preview ? 1f : Theme.easeOut(visibility);
        if (e == null || vis <= 0.04f) return;

        Hp info = resolve(e);
        float hp = info.health(), absorption = info.absorption();
        // Max is raised to hp so a scoreboard value above max still fits the bar width.
        float max = Math.max(info.max(), hp);
        if (shownHealth < 0) shownHealth = hp;
        if (ghostHealth < 0) ghostHealth = hp;
        // The shown value closes 25% of the gap each frame.
        shownHealth += (hp - shownHealth) * 0.25f;
        // Ghost drops by 4% of the gap per frame with a 0.02 floor so it always reaches the bar;
        // when health rises it snaps to it at once.
        ghostHealth = ghostHealth > shownHealth ? ghostHealth - Math.max(0.02f, (ghostHealth - shownHealth) * 0.04f) : shownHealth;

        ctx.method_51448().method_22903();
        // slide down slightly while fading
        ctx.method_51448().method_46416(0, (1f - vis) * 6f, 0);

        // panel opacity comes from the config
        int bgA = Math.round(ModConfig.get().targetBgOpacity * 255f);
        Theme.pill(ctx, 0, 0, W, H, Theme.withAlpha((bgA << 24) | 0x141418, vis));
        Theme.outlinePill(ctx, 0, 0, W, H, Theme.withAlpha(0x30FFFFFF, vis));

        // head
        int hx = 6, hy = 6, hs = 24;
        if (e instanceof net.minecraft.class_742 player) {
            net.minecraft.class_7532.method_52722(ctx, player.method_52814(), hx, hy, hs);
        } else {
            // Entity size is scaled against 1.8 so a 1.8-tall mob renders at 11 and larger mobs
            // shrink, never below 4.
            float sz = 11f / Math.max(1f, Math.max(e.method_17682(), e.method_17681()) / 1.8f);
            net.minecraft.class_490.method_2486(ctx, hx, hy, hx + hs, hy + hs, Math.max(4, Math.round(sz)), 0.0625f, hx + hs / 2f, hy, e);
        }

        // name + hp number
        int tx = hx + hs + 6;
        String name = e.method_5476().getString();
        String hpText = info.known() ? String.format(java.util.Locale.ROOT, "%.1f", hp) : "?";
        String absText = info.known() && absorption > 0.05f ? String.format(java.util.Locale.ROOT, " +%.0f", absorption) : "";
        int hpW = tr.method_1727(hpText) + tr.method_1727(absText) + 10;
        int nameMax = W - tx - hpW - 8;
        // Six pixels are reserved for the ".." suffix after trimming.
        if (tr.method_1727(name) > nameMax) name = tr.method_27523(name, nameMax - 6) + "..";
        // the name goes through the UI text style to match the rest of the client
        int textCol = Theme.withAlpha(0xFFFFFFFF, vis);
        ctx.method_51439(tr, Theme.ui(name), tx, 7, textCol, true);
        // Equals W - 8 - hpW + 10, cancelling the 10 px padding in hpW, which is left for the
        // heart icon drawn at sx.
        int hpX = W - 8 - hpW + 10;
        ctx.method_51433(tr, hpText, hpX, 7, textCol, true);
        if (!absText.isEmpty()) {
            // absorption is rendered in gold
            ctx.method_51433(tr, absText, hpX + tr.method_1727(hpText), 7, Theme.withAlpha(0xFFFFC93C, vis), true);
        }
        // small red heart before the number to emphasise what it is
        int hcol = Theme.withAlpha(0xFFFF5470, vis);
        int sx = W - 8 - hpW + 1, sy = 8;
        ctx.method_25294(sx, sy, sx + 2, sy + 1, hcol);
        ctx.method_25294(sx + 3, sy, sx + 5, sy + 1, hcol);
        ctx.method_25294(sx - 1, sy + 1, sx + 6, sy + 3, hcol);
        ctx.method_25294(sx, sy + 3, sx + 5, sy + 4, hcol);
        ctx.method_25294(sx + 1, sy + 4, sx + 4, sy + 5, hcol);
        ctx.method_25294(sx + 2, sy + 5, sx + 3, sy + 6, hcol);

        // health bar with a trailing ghost segment for recent damage
        int bx = tx, by = 22, bw = W - tx - 8, bh = 5;
        Theme.box(ctx, bx, by, bw, bh, Theme.withAlpha(0x90000000, vis));
        if (!info.known()) {
            // unknown health: solid grey bar instead of a value
            ctx.method_25294(bx, by, bx + bw, by + bh, Theme.withAlpha(0xFF55555E, vis));
        } else {
            int ghostW = Math.round(bw * net.minecraft.class_3532.method_15363(ghostHealth / max, 0f, 1f));
            int barW = Math.round(bw * net.minecraft.class_3532.method_15363(shownHealth / max, 0f, 1f));
            if (ghostW > barW) ctx.method_25294(bx + barW, by, bx + ghostW, by + bh, Theme.withAlpha(0xFFE8E8E8, vis * 0.7f));
            if (barW > 0) {
                // The pulse threshold uses the real max, not the hp-raised one, so a value above
                // max never pulses.
                float f = net.minecraft.class_3532.method_15363(hp / Math.max(1f, info.max()), 0f, 1f);
                int base = ModConfig.get().targetBarColor & 0xFFFFFF;
                float pulse = f < 0.25f ? 0.75f + 0.25f * (float) Math.sin(System.currentTimeMillis() / 120.0) : 1f;
                // Lighter top and darker bottom tint of the configured colour form the bar's
                // vertical gradient; alpha is forced opaque before withAlpha applies fading.
                int c1 = 0xFF000000 | Theme.lerpColor(0xFF000000 | base, 0xFFFFFFFF, 0.18f) & 0xFFFFFF;
                int c2 = 0xFF000000 | Theme.lerpColor(0xFF000000 | base, 0xFF000000, 0.28f) & 0xFFFFFF;
                ctx.method_25296(bx, by, bx + barW, by + bh, Theme.withAlpha(c1, vis * pulse), Theme.withAlpha(c2, vis * pulse));
            }
            // Absorption is drawn as a thin gold strip above the bar, clamped to the bar width.
            int absW = Math.round(bw * net.minecraft.class_3532.method_15363(absorption / max, 0f, 1f));
            if (absW > 0) {
                ctx.method_25294(bx, by - 3, bx + absW, by - 1, Theme.withAlpha(0xFFFFC93C, vis));
            }
        }

        // distance from you: small and muted so it does not compete with target info
        if (client.field_1724 != null && e != client.field_1724) {
            String dist = String.format(java.util.Locale.ROOT, "%.1fm", Math.sqrt(e.method_5858(client.field_1724)));
            ctx.method_51433(tr, dist, tx, 28, Theme.withAlpha(0xFF9A9AA6, vis), false);
        }

        // Pops the push made before the slide transform; every path past that push reaches this
        // pop.
        ctx.method_51448().method_22909();
    }
}
