package pl.mc22.mod.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_642;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Theme;
import pl.mc22.mod.gui.UiDraw;
import pl.mc22.mod.gui.WaypointsScreen;

/**
 * Waypointy: punkt w świecie z promieniem (beam) widocznym zza ścian i etykietą
 * na ekranie. Etykiety zanikają z bliska i rozszerzają się przy celowaniu.
 * Beam w świecie: cienki promień + szerszy, słabszy halo + pierścień u podstawy.
 *
 * Zapis w waypoints.json w katalogu konfiguracji, klucz = serwer/singleplayer.
 * Każdy waypoint ma wymiar — w HUD są tylko te z bieżącego wymiaru.
 */
public final class Waypoints {
    private Waypoints() {}

    public static final class Waypoint {
        public String name = "Waypoint";
        public int x, y, z;
        public int color = 0x4FC3FF;
        public boolean visible = true;
        /** Wymiar, w którym leży waypoint (np. minecraft:overworld). */
        public String dim = "minecraft:overworld";
        /** true = waypoint-śmierć (zastępowany przy kolejnej śmierci). */
        public boolean death;

        public double distanceTo(class_243 pos) {
            // Measures to the centre of the block.
            double dx = x + 0.5 - pos.field_1352, dy = y + 0.5 - pos.field_1351, dz = z + 0.5 - pos.field_1350;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
    }

    /** Paleta domyślnych kolorów (wybierana po liczbie istniejących waypointów). */
    public static final int[] COLORS = {
        0x4FC3FF, 0x7CFF6B, 0xFFD54F, 0xFF6B9A, 0xB388FF, 0xFF8A3D, 0x5CFFE1, 0xFFFFFF
    };

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type TYPE = new TypeToken<LinkedHashMap<String, List<Waypoint>>>() {}.getType();

    private static Map<String, List<Waypoint>> data = new LinkedHashMap<>();
    private static boolean loaded;

    // Macierze i pozycja kamery z ostatniej klatki renderu świata.
    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJ = new Matrix4f();
    private static class_243 camPos = class_243.field_1353;
    private static boolean haveMatrices;

    private static boolean wasDead;
    private static boolean keyWasDown;
    private static boolean quickWasDown;

    // ---- persystencja -----------------------------------------------------

    private static Path file() {
        return ModConfig.dir().resolve("waypoints.json");
    }

    /**
     * The flag is set before reading, so a broken file is tried once per session and an empty map
     * is used from then on; the broken file is kept as waypoints.json.bak.
     */
    private static void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        try {
            Path f = file();
            if (Files.exists(f)) {
                Map<String, List<Waypoint>> map = GSON.fromJson(Files.readString(f, StandardCharsets.UTF_8), TYPE);
                // Gson returns null for an empty file; the previous map is kept then.
                if (map != null) data = map;
            }
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się wczytać waypointów", e);
            // The unreadable file is copied aside first, so the next save does not destroy the
            // stored waypoints.
            try {
                Files.copy(file(), file().resolveSibling("waypoints.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {
            }
        }
        // Defensywna normalizacja: ręcznie edytowany json (null w miejscu
        // waypointu/listy, brak pól) nie może wywalać HUD-a/edytora.
        data.values().removeIf(l -> l == null);
        for (List<Waypoint> l : data.values()) {
            l.removeIf(w -> w == null);
            for (Waypoint w : l) {
                if (w.name == null) w.name = "Waypoint";
                if (w.dim == null) w.dim = "minecraft:overworld";
            }
        }
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(data, TYPE), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Mod22Client.LOGGER.error("Nie udało się zapisać waypointów", e);
        }
    }

    // ---- klucz waypointów: serwer/singleplayer ----------------------------

    public static String context() {
        class_310 mc = class_310.method_1551();
        // Singleplayer key is the save's level name; multiplayer key is the server address in
        // lower case; otherwise everything shares "inne".
        if (mc.method_1496() && mc.method_1576() != null) {
            return "sp:" + mc.method_1576().method_27728().method_150();
        }
        class_642 si = mc.method_1558();
        if (si != null && si.field_3761 != null) return "mp:" + si.field_3761.toLowerCase(Locale.ROOT);
        return "inne";
    }

    /** Bieżący wymiar jako zwięzły klucz ("minecraft:overworld"). */
    public static String dimension() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return "minecraft:overworld";
        return mc.field_1687.method_27983().method_29177().toString();
    }

    /** Przyjazna nazwa wymiaru do UI. */
    public static String dimensionName(String dim) {
        return switch (dim) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            default -> dim.contains(":") ? dim.substring(dim.indexOf(':') + 1) : dim;
        };
    }

    public static List<Waypoint> all() {
        ensureLoaded();
        // Creates and keeps an empty list for a new context, so callers may change the returned
        // list in place.
        return data.computeIfAbsent(context(), k -> new ArrayList<>());
    }

    /** Waypointy z BIEŻĄCEGO wymiaru — jedyne, które renderują się w świecie i HUD. */
    public static List<Waypoint> here() {
        String dim = dimension();
        List<Waypoint> out = new ArrayList<>();
        // Returns a new list; removing from it does not remove waypoints.
        for (Waypoint w : all()) if (dim.equals(w.dim)) out.add(w);
        return out;
    }

    public static void add(Waypoint w) {
        List<Waypoint> l = all();
        // The same object is never added twice; Waypoint has no equals, so two equal-looking
        // waypoints are both kept.
        if (!l.contains(w)) l.add(w);
        save();
    }

    public static void remove(Waypoint w) {
        all().remove(w);
        save();
    }

    /** Szkic waypointu u gracza — bieżący wymiar; domyślna nazwa/kolor po liczbie istniejących. */
    public static Waypoint draftAtPlayer() {
        class_310 mc = class_310.method_1551();
        Waypoint w = new Waypoint();
        List<Waypoint> l = all();
        w.name = "Waypoint " + (l.size() + 1);
        // Colour cycles through the palette by count; the ninth waypoint gets the first colour
        // again.
        w.color = COLORS[l.size() % COLORS.length];
        w.dim = dimension();
        if (mc.field_1724 != null) {
            class_2338 p = mc.field_1724.method_24515();
            w.x = p.method_10263();
            w.y = p.method_10264();
            w.z = p.method_10260();
        }
        return w;
    }

    // ---- tick: klawisze + waypoint śmierci --------------------------------

    public static void tick(class_310 mc) {
        ModConfig c = ModConfig.get();
        if (mc.field_1724 == null || mc.field_1687 == null) {
            wasDead = false;
            return;
        }
        long win = mc.method_22683().method_4490();
        // Stan klawiszy i śmierci śledzony zawsze (nawet gdy sekcja wyłączona),
        // żeby po włączeniu nie wyzwolić fałszywego naciśnięcia.
        if (!c.waypoints) {
            // While the section is off, edge states are still refreshed; without this, a key held
            // when it is turned on would fire at once.
            keyWasDown = c.waypointKey >= 0 && class_3675.method_15987(win, c.waypointKey);
            quickWasDown = c.waypointQuickKey >= 0 && class_3675.method_15987(win, c.waypointQuickKey);
            wasDead = mc.field_1724.method_29504();
            return;
        }

        boolean down = c.waypointKey >= 0 && class_3675.method_15987(win, c.waypointKey);
        // Acts only on the press edge and only when no screen is open, so holding the key opens
        // the screen once.
        if (down && !keyWasDown && mc.field_1755 == null) {
            mc.method_1507(new WaypointsScreen(null));
        }
        keyWasDown = down;

        // Szybkie dodanie: waypoint z domyślną nazwą/kolorem od razu u gracza.
        boolean quick = c.waypointQuickKey >= 0 && class_3675.method_15987(win, c.waypointQuickKey);
        if (quick && !quickWasDown && mc.field_1755 == null) {
            Waypoint w = draftAtPlayer();
            add(w);
            mc.field_1724.method_7353(class_2561.method_43470("Dodano waypoint: ")
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(w.name).method_54663(w.color))
                    .method_10852(class_2561.method_43470("  " + w.x + " " + w.y + " " + w.z).method_27692(class_124.field_1063)), true);
        }
        quickWasDown = quick;

        boolean dead = mc.field_1724.method_29504();
        // Fires once on the alive-to-dead edge; wasDead is reset when there is no player or world
        // so a fresh world does not miss it.
        if (dead && !wasDead && c.waypoints && c.waypointDeath) {
            List<Waypoint> l = all();
            // Any earlier death waypoint in this context is dropped first, so at most one stays
            // per server or world.
            l.removeIf(w -> w.death); // zostaje tylko OSTATNIA śmierć
            Waypoint w = draftAtPlayer();
            w.name = "Śmierć";
            w.color = 0xFF4D5E;
            w.death = true;
            l.add(w);
            save();
        }
        wasDead = dead;
    }

    // ---- render świata (beam) ---------------------------------------------

    public static void renderWorld(WorldRenderContext ctx) {
        // Matrices and camera position are copied before any early return, so the HUD can project
        // labels even when beams are switched off.
        VIEW.set(ctx.positionMatrix());
        PROJ.set(ctx.projectionMatrix());
        camPos = ctx.camera().method_19326();
        haveMatrices = true;

        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        if (!c.waypoints || !c.waypointBeam || mc.field_1687 == null || mc.field_1690.field_1842) return;
        List<Waypoint> list = here();
        if (list.isEmpty()) return;

        // Render distance in chunks times 16 blocks, minus a 12 block margin, with at least 24; 8
        // chunks gives 116.
        double maxDist = Math.max(24, mc.field_1690.method_38521() * 16 - 12);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth test and depth writes are off so the beam shows through walls; all of it is
        // restored at the end of this method in reverse order.
        RenderSystem.disableDepthTest(); // widoczne zza ścian
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53876);
        class_287 bb = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        // Phase in 0..1 repeating every 4 s; it drives the ring growing from 0.3 to 1.2 while
        // fading out.
        float time = (System.currentTimeMillis() % 4000L) / 4000f;
        for (Waypoint w : list) {
            if (!w.visible) continue;
            double rx = w.x + 0.5 - camPos.field_1352;
            double ry = w.y - camPos.field_1351;          // stopa słupa
            double rz = w.z + 0.5 - camPos.field_1350;
            // Dalej niż maxDist (poziomo) → słup przesunięty na maxDist w tym
            // samym kierunku i proporcjonalnie powiększony.
            double hd = Math.sqrt(rx * rx + rz * rz);
            // Horizontal clamp: with maxDist 116 and a waypoint 232 m away, f = 0.5, so the beam
            // is drawn 116 m out in the same direction and stays inside the render distance.
            double f = hd > maxDist ? maxDist / hd : 1.0;
            float x = (float) (rx * f), y = (float) (ry * f), z = (float) (rz * f);
            // Scale grows 1 per 400 m beyond maxDist and is capped at 3, so a clamped distant beam
            // keeps some apparent width; e.g. 516 m past maxDist gives about 2.29.
            float s = 1.0f + (float) Math.min(2.0, Math.max(0.0, hd - maxDist) / 400.0);
            float height = 220f;
            // Zanik beama z bliskości — inaczej z bliska wypełnia pole widzenia.
            // Niewidoczny do ~2 m, pełny od ~10 m.
            double dist = w.distanceTo(camPos);
            // Beam fade: 0 at 2 m, 1 from 10 m; e.g. 6 m gives 0.5.
            float near = (float) class_3532.method_15350((dist - 2.0) / 8.0, 0.0, 1.0);
            if (near <= 0.01f) continue;

            int rgb = w.color & 0xFFFFFF;
            // Szerszy, słabszy halo + cienki wyraźny promień + pierścień u podstawy.
            float halo = 0.55f * s, core = 0.16f * s;
            beam(bb, x, y, z, halo, height, rgb, 0.14f * near);
            beam(bb, x, y, z, core, height, rgb, 0.55f * near);
            float ring = 0.3f + 0.9f * time;
            ringQuad(bb, x, y + 0.02f * s, z, ring * s, rgb, (1f - time) * 0.5f * near);
        }

        // The buffer may hold no vertices when every waypoint was skipped; draw only when
        // something was built.
        class_9801 built = bb.method_60794();
        if (built != null) class_286.method_43433(built);

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /** Dwa skrzyżowane płaty z gradientem wysokości (zanika KU GÓRZE). */
    private static void beam(class_287 bb, float x, float y, float z,
                             float r, float h, int rgb, float maxA) {
        // Each plane fades from maxA at the foot to fully transparent at height h; the two planes
        // cross at right angles so the beam has width from any horizontal view.
        int bottom = argb(rgb, maxA);
        int top = argb(rgb, 0f);
        bb.method_22912(x - r, y, z).method_39415(bottom);
        bb.method_22912(x + r, y, z).method_39415(bottom);
        bb.method_22912(x + r, y + h, z).method_39415(top);
        bb.method_22912(x - r, y + h, z).method_39415(top);
        bb.method_22912(x, y, z - r).method_39415(bottom);
        bb.method_22912(x, y, z + r).method_39415(bottom);
        bb.method_22912(x, y + h, z + r).method_39415(top);
        bb.method_22912(x, y + h, z - r).method_39415(top);
    }

    /** Pierścień u podstawy w jednolitym kolorze, widoczny zza ścian. */
    private static void ringQuad(class_287 bb, float x, float y, float z,
                                 float r, int rgb, float a) {
        if (a <= 0.01f) return;
        int seg = 24;
        // Inner radius is 82% of the outer one; each of the 24 segments is one quad between the
        // two circles.
        float in = r * 0.82f;
        int col = argb(rgb, a);
        for (int i = 0; i < seg; i++) {
            double a0 = Math.PI * 2.0 * i / seg, a1 = Math.PI * 2.0 * (i + 1) / seg;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            bb.method_22912(x + c0 * in, y, z + s0 * in).method_39415(col);
            bb.method_22912(x + c0 * r, y, z + s0 * r).method_39415(col);
            bb.method_22912(x + c1 * r, y, z + s1 * r).method_39415(col);
            bb.method_22912(x + c1 * in, y, z + s1 * in).method_39415(col);
        }
    }

    private static int argb(int rgb, float a) {
        // Alpha is rounded to 0..255 and placed in the top byte; rgb must already be masked to 24
        // bits or its upper bits would mix with the alpha.
        int ai = class_3532.method_15340(Math.round(a * 255.0f), 0, 255);
        return (ai << 24) | rgb;
    }

    // ---- render HUD (etykiety nad punktem) --------------------------------

    public static void renderHud(class_332 ctx) {
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();
        if (!c.waypoints || !c.waypointLabels || !haveMatrices || mc.field_1724 == null) return;
        List<Waypoint> list = here();
        if (list.isEmpty()) return;

        class_327 tr = mc.field_1772;
        int sw = ctx.method_51421(), sh = ctx.method_51443();
        // Projection times view, applied to camera-relative positions; the view matrix from the
        // world pass is used with camPos subtracted here, so both must come from the same frame,
        // which renderWorld guarantees by setting all of them together.
        Matrix4f m = new Matrix4f(PROJ).mul(VIEW);
        class_243 eye = mc.field_1724.method_33571();

        for (Waypoint w : list) {
            if (!w.visible) continue;
            double dist = w.distanceTo(eye);
            // A limit of 10000 or more means no limit.
            if (c.waypointMaxDistance < 10000 && dist > c.waypointMaxDistance) continue;
            Vector4f v = new Vector4f(
                    (float) (w.x + 0.5 - camPos.field_1352),
                    (float) (w.y + 1.4 - camPos.field_1351),
                    (float) (w.z + 0.5 - camPos.field_1350), 1f);
            m.transform(v);
            // Points behind the camera have w at or below zero; dividing by them would mirror the
            // label onto the screen. The 0.05 margin also drops points almost in the camera plane,
            // where the division blows up.
            if (v.w <= 0.05f) continue; // za kamerą
            // NDC to pixels: x in -1..1 maps to 0..sw; y is flipped because screen y grows
            // downwards. E.g. NDC (0,0) gives (sw/2, sh/2).
            float sx = (v.x / v.w * 0.5f + 0.5f) * sw;
            float sy = (1f - (v.y / v.w * 0.5f + 0.5f)) * sh;
            // A margin of 60 px sideways and 30 px vertically keeps a label drawn while its centre
            // is just off screen, so it does not pop at the edge.
            if (sx < -60 || sx > sw + 60 || sy < -30 || sy > sh + 30) continue;

            // Zanik z bliska + ROZSZERZENIE przy celowaniu: im bliżej środka
            // ekranu, tym pełniejsza etykieta (z koordynatami) i wyższa jasność.
            float dc = (float) Math.hypot(sx - sw / 2f, sy - sh / 2f);
            // Focus is 1 within 18 px of the screen centre and falls to 0 at 88 px; e.g. 53 px
            // gives 0.5.
            float focus = class_3532.method_15363(1f - (dc - 18f) / 70f, 0f, 1f);
            // Fade with distance: 0 at 1.5 m, full from 4.5 m, then scaled between 0.75 and 1 by
            // focus.
            float alpha = class_3532.method_15363((float) (dist - 1.5) / 3.0f, 0f, 1f)
                    * (0.75f + 0.25f * focus);
            if (alpha < 0.05f) continue;

            // Skala etykiety z konfiguracji.
            float sc = c.waypointLabelScale;

            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(sx, sy, 0f);
            ctx.method_51448().method_22905(sc, sc, 1f);

            String name = w.name;
            String d = c.waypointShowDistance ? formatDistance(dist) : "";
            String coords = w.x + "  " + w.y + "  " + w.z;
            int nw = tr.method_27525(Theme.ui(name));
            int dw = d.isEmpty() ? 0 : tr.method_27525(Theme.ui(d)) + 6;
            // Koordynaty rozwijają się z focusem — etykieta "rośnie" w stronę celu.
            int cw = Math.round(tr.method_27525(Theme.ui(coords)) * focus);
            // 22 px of slack covers the colour dot and padding; the coordinates line counts only
            // as far as focus widens it.
            int pillW = Math.max(nw + dw, cw) + 22;   // luz na kolorową kropkę
            int pillH = 15 + Math.round(10f * focus);  // wyższa od focusu (linia coords)
            float x0 = -pillW / 2f, y0 = -pillH;

            // Pill: tło + kolorowy kontur, kropka koloru przy krawędzi.
            int bg = Theme.withAlpha(0xFF121216, alpha * (0.55f + 0.25f * focus));
            UiDraw.round(ctx, x0, y0, pillW, pillH, 5f, bg);
            UiDraw.roundOutline(ctx, x0, y0, pillW, pillH, 5f,
                    Theme.withAlpha(0xFF000000 | w.color, alpha * 0.55f));
            UiDraw.circle(ctx, x0 + 9f, y0 + 7.5f, 3f, Theme.withAlpha(0xFF000000 | w.color, alpha));
            ctx.method_51439(tr, Theme.ui(name), Math.round(x0 + 16f),
                    Math.round(y0 + 3.5f), Theme.withAlpha(0xFFFFFFFF, alpha), false);
            if (!d.isEmpty()) {
                ctx.method_51439(tr, Theme.ui(d), Math.round(x0 + 16f + nw + 6f),
                        Math.round(y0 + 3.5f), Theme.withAlpha(0xFFB4B4BE, alpha), false);
            }
            // Coordinates are drawn only above a quarter of focus, so barely legible text is not
            // shown.
            if (focus > 0.25f) {
                ctx.method_51439(tr, Theme.ui(coords), Math.round(x0 + 16f),
                        Math.round(y0 + 14f), Theme.withAlpha(0xFF8C8C96, alpha * focus), false);
            }

            // Haczyk koloru pod pillem wskazujący punkt.
            UiDraw.round(ctx, -1f, 1f, 2f, 4f, 1f, Theme.withAlpha(0xFF000000 | w.color, alpha * 0.8f));
            ctx.method_51448().method_22909();
        }
    }

    public static String formatDistance(double d) {
        // From 1000 m one decimal in km, e.g. 1534 gives "1.5 km"; below that whole metres.
        if (d >= 1000) return String.format(Locale.ROOT, "%.1f km", d / 1000.0);
        return Math.round(d) + " m";
    }
}
